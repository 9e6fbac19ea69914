package server;

import com.google.gson.annotations.SerializedName;

/**
 * A home module of the backend replacement, serialized as the app's TypeBean (answer of typeList).
 * layer > 0 means it opens a sub list (typeList&layer=layer&id=i); opentype "1" web page, "3" goods list
 * (opentypetxt K5 forum, K6 big goods list), "7" web view, others as ParentMainActivity/MainActivity read them.
 * Strings must hold no '%' or '+' (the app URL-decodes them) and not the word "package".
 */
public class Module {
	public int i;
	public String name, details, image;
	public int layer;
	public String opentype, openurl, opentypetxt;
	@SerializedName("package")
	public String pack = "";
	/** i of the parent module, 0 on the top list; not sent. */
	public transient int parent;

	public Module(int i, int parent, String name, String details, String image, int layer, String opentype,
			String openurl, String opentypetxt) {
		this.i = i;
		this.parent = parent;
		this.name = name;
		this.details = details;
		this.image = image;
		this.layer = layer;
		this.opentype = opentype;
		this.openurl = openurl;
		this.opentypetxt = opentypetxt;
	}
}
