package cc.md.near.m.bean;

/** The server's answer to an action: {"code":1|0,"msg":"..."}. */
public class PostBean {

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
