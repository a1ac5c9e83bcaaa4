/*
 * Plain data holder for a discussion: creator, title, member list, and timestamps kept both as
 * Long values and as display strings.
 */
package com.moor.cc.common.model;

import java.util.List;

public class Discussion {
	private static final long serialVersionUID = 1L;
	public String _id;
	public String account;
	public String creator;
	public String title;
	public Long create_date;
	public String curete_date_display;
	public Long last_update;
	public String last_update_display;
	public List member;
}
