package cc.md.near.m.bean;

/** A customer-service line of "more&type=sevices": a 4-character label followed by the number; kept in FinalDb. */
public class PhoneBean {

	private int id; // FinalDb's key
	private String details;

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
