package cc.md.near.m.bean;

import java.net.URLDecoder;

/** A home module ("功能模块") from typeList, kept in FinalDb with the local "shown" flag. */
public class TypeBean {

	private int id; // FinalDb's key
	private int i;
	private String name;
	private String details;
	private String image;
	private int layer;
	private String opentype;
	private String openurl;
	private String opentypetxt;
	private String mypack;
	private boolean itemCheck;

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getLayer() {
		return layer;
	}

	public String getOpentype() {
		return opentype;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public String getOpenurl() {
		return openurl;
	}

	public String getOpentypetxt() {
		return opentypetxt;
	}

	public String getMypack() {
		return mypack;
	}

	public boolean isItemCheck() {
		return itemCheck;
	}

	public void setItemCheck(boolean itemCheck) {
		this.itemCheck = itemCheck;
	}

	/** The server sends the text fields URL-encoded. */
	public void decode() {
		name = decode(name);
		details = decode(details);
		image = decode(image);
		openurl = decode(openurl);
		opentypetxt = decode(opentypetxt);
		mypack = decode(mypack);
	}

	private static String decode(String s) {
		try {
			return s == null ? null : URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The same module: the same server id and name (the cache lookup in ParentMainActivity relies on it). */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TypeBean)) {
			return false;
		}
		TypeBean other = (TypeBean) o;
		return i == other.i && (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		return i * 31 + (name == null ? 0 : name.hashCode());
	}
}
