package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A user of the backend replacement: one per device (`pc`), created on first sight. */
public class User {
	public final long id;
	public final String pc;
	public String name, phone = "", addr = "", password = "";
	public BigDecimal balance = new BigDecimal("0.00");
	/** The user's bills, oldest first: every change of the balance goes through credit/debit. */
	public final List<Bill> bills = new ArrayList<>();

	public User(long id, String pc) {
		this.id = id;
		this.pc = pc;
		this.name = "用户" + id;
	}

	/** The account id shown by the app (UserBean.i). */
	public String account() {
		return String.valueOf(id);
	}

	/** The balance as the app shows it (UserBean.p), e.g. "12.50". */
	public String balanceText() {
		return balance.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/** Adds money to the balance with a bill row (type 1, income). */
	public void credit(String title, BigDecimal money) {
		balance = balance.add(money);
		bills.add(new Bill(bills.size() + 1, title, money, 1));
	}

	/** Takes money from the balance with a bill row (type 0, expense); false when the balance is short. */
	public boolean debit(String title, BigDecimal money) {
		if (balance.compareTo(money) < 0) {
			return false;
		}
		balance = balance.subtract(money);
		bills.add(new Bill(bills.size() + 1, title, money, 0));
		return true;
	}
}
