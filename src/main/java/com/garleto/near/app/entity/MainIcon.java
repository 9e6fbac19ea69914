package com.garleto.near.app.entity;

/** An icon with its title, a cell of the share and tool grids. */
public class MainIcon {

	private String title;
	private int drawable;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
}
