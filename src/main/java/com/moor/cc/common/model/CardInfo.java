/*
 * Serializable value holder for a card's icon, title, name, text and link, all public strings.
 */
package com.moor.cc.common.model;

import java.io.Serializable;

public class CardInfo implements Serializable {
	public String icon;
	public String title;
	public String name;
	public String concent;
	public String url;
	public CardInfo(String icon, String title, String name, String concent, String url) {
		this.icon = icon;
		this.title = title;
		this.name = name;
		this.concent = concent;
		this.url = url;
	}
	/**
	 * Leaves every field null for callers that fill fields afterwards.
	 */
	public CardInfo() {
	}
}
