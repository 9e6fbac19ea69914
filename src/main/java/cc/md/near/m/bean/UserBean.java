package cc.md.near.m.bean;

/** The device's account from "info": account id and balance. */
public class UserBean {

	private int id; // FinalDb's key
	private String i;
	private String p;

	public String getI() {
		return i;
	}

	public String getP() {
		return p;
	}
}
