package server;

/** Goods (or a forum thread) on the backend replacement, serialized as the app's GoodsEntity. */
public class Goods {
	public long id;
	public String pic = "", name = "", title = "", adurl = "", adimage = "";
	public float price;
	public int num;
	public String distance = "", type = "", type1 = "", type2 = "", user = "", content = "", jianjie = "", item = "";
	public String time = "", buttontxt = "", addr = "", bbsnum = "0", phone = "";
	public float price2;
	public int star;
	public String[] pics = new String[0];
	public double lon_s, lat_s, lon_g, lat_g;
	/** The module (TypeBean.i) it is listed under, and the owner's pc; not sent. */
	public transient int module;
	public transient String owner;
}
