package cc.md.near.m.bean;

/** An entry of the distance filter. */
public class DistanceBean {

	private String distance;
	private String name;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 没有界面显示选中项，不保存 */
	public void setSelected(boolean selected) {
	}
}
