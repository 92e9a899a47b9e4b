/*
 * Holds one advertisement's id, image path, link and title as strings, set and read through plain
 * getters and setters; the fields are package-visible, so same-package code can also reach them
 * directly.
 */
package com.misavo.ricemillmachines;

public class Get_Ads {

	String AdId;
	String AdImagepath;
	String AdLink;
	String AdTitle;

	public String getAdId() {
		return AdId;
	}

	public void setAdId(String adId) {
		this.AdId = adId;
	}

	public String getAdImagepath() {
		return AdImagepath;
	}

	public void setAdImagepath(String adImagepath) {
		this.AdImagepath = adImagepath;
	}

	public String getAdLink() {
		return AdLink;
	}

	public void setAdLink(String adLink) {
		this.AdLink = adLink;
	}

	public String getAdTitle() {
		return AdTitle;
	}

	public void setAdTitle(String adTitle) {
		this.AdTitle = adTitle;
	}

}
