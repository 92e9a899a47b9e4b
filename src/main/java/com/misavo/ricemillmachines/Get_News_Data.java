/*
 * Holds one news entry: id, date, title, file path, link and link type, all kept as strings. Only
 * the id, title and link have getters; the other three can only be set.
 */
package com.misavo.ricemillmachines;

public class Get_News_Data {

	String NewsId;
	String NewsDate;
	String NewsTitle;
	String Filepath;
	String NewsLink;
	String NewsLinkType;

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		this.NewsId = newsId;
	}

	public void setNewsDate(String newsDate) {
		this.NewsDate = newsDate;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.NewsTitle = newsTitle;
	}

	public void setFilepath(String filepath) {
		this.Filepath = filepath;
	}

	public String getNewsLink() {
		return NewsLink;
	}

	public void setNewsLink(String newsLink) {
		this.NewsLink = newsLink;
	}

	public void setNewsLinkType(String newsLinkType) {
		this.NewsLinkType = newsLinkType;
	}

}
