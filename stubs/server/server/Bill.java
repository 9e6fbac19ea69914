package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A bill row of a user, serialized as the app's BillEntity: type 0 out, 1 in. */
public class Bill {
	public long id;
	public String title, money, time;
	public int type;

	public Bill(long id, String title, BigDecimal money, int type) {
		this.id = id;
		this.title = title;
		this.money = money.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
		this.type = type;
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
