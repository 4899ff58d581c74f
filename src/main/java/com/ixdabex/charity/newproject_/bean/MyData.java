/*
 * Groups one advertisement with a list of hot projects and a list of hot activities, and both
 * lists use the HP type.
 */
package com.ixdabex.charity.newproject_.bean;

import java.util.List;

public class MyData {

	private ADV adv;
	/**
	 * The setters store the given list reference as is, so later changes the caller makes to that
	 * list show through these getters.
	 */
	private List<HP> hotproject;
	private List<HP> hotactivity;
	@Override
	public String toString() {
		return "MyData [adv=" + adv + ", hotproject=" + hotproject + ", hotactivity="
				+ hotactivity + "]";
	}
	public List<HP> getHotactivity() {
		return hotactivity;
	}
	public void setHotactivity(List<HP> hotactivity) {
		this.hotactivity = hotactivity;
	}
	public ADV getAdv() {
		return adv;
	}
	public void setAdv(ADV adv) {
		this.adv = adv;
	}
	public List<HP> getHotproject() {
		return hotproject;
	}
	public void setHotproject(List<HP> hotproject) {
		this.hotproject = hotproject;
	}

	
	

}
