package server;

import java.math.BigDecimal;

/** A user of the backend replacement: one per device (`pc`), created on first sight. */
public class User {
	public final long id;
	public final String pc;
	public String name, phone = "", addr = "", password = "", mac = "";
	public BigDecimal balance = new BigDecimal("0.00");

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
}
