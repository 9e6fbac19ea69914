package com.garleto.near.app.model;

import java.io.Serializable;

/** A 秒赚 task of miaozhuan_list: viewing the page apkaddress earns money; pic holds comma-separated picture URLs. */
public class MiaoZhuanEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String pic;
	private String apkaddress;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getApkaddress() {
		return apkaddress;
	}
}
