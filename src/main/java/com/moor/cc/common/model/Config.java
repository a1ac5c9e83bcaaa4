/*
 * ORMLite entity mapped to the "config" table, holding push settings for new messages and for the
 * erp channel.
 */
package com.moor.cc.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "config")
public class Config {
	/**
	 * String primary key; ORMLite uses it to identify rows for update and lookup.
	 */
	@DatabaseField(id = true, unique = true)
	public String _id;

	@DatabaseField
	public String newmsg_push_voice;
	@DatabaseField
	public String newmsg_push_virbate;
	@DatabaseField
	public String newmsg_push_open;
	@DatabaseField
	public String erp_push_voice;
	@DatabaseField
	public String erp_push_virbate;
	@DatabaseField
	public String erp_push_open;
	
}
