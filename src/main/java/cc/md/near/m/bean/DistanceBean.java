package cc.md.near.m.bean;

/** An entry of the distance filter. */
public class DistanceBean {

	private String distance;
	private String name;
	private boolean selected;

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

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
