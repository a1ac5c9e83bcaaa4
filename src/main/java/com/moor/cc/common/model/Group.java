/*
 * Serializable data holder for a group, with its member and admin lists, plus timestamps stored
 * both raw and as display strings.
 */
package com.moor.cc.common.model;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {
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
	public List admin;
}
