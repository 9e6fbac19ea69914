package cc.md.near.m.bean;

/** A "more&type=..." text; details come URL-encoded. */
public class MoreBean {

	private String details;

	public String getDetails() {
		return details;
	}
}
