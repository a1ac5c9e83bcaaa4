/*
 * Serializable notification record carrying type, creation time, title, content, read flag, and
 * the ids of the linked business and customer. Fields are public, and bean-style getters and
 * setters expose the same values.
 */
package com.moor.cc.common.model;

import java.io.Serializable;

public class NotificationItem implements Serializable{
	public String stype;
	/**
	 * A primitive int, so it is 0 until set.
	 */
	public int notiType;
	public String createTime;
	public String titlename;
	public String Content;
	/**
	 * A boxed Boolean, so it may be null when unset. Unboxing a null value from getRead in a
	 * condition would throw NullPointerException.
	 */
	public Boolean isRead;
	public String _id;
	public String businessId;
	public String customerId;
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getBusinessId() {
		return businessId;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public int getNotiType() {
		return notiType;
	}
	public void setNotiType(int notiType) {
		this.notiType = notiType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTitlename() {
		return titlename;
	}
	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	/**
	 * Returns the wrapper as stored, including null.
	 */
	public Boolean getRead() {
		return isRead;
	}
	public void setRead(Boolean read) {
		isRead = read;
	}
}
