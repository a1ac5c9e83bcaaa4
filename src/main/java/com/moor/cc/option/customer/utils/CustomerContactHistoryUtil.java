/*
 * Maps contact-history type codes to their Chinese display labels; the constants define the
 * recognised type codes plus two status codes.
 */
package com.moor.cc.option.customer.utils;

public class CustomerContactHistoryUtil {
	public static final String TYPE_CALL_IN = "callin";
	public static final String TYPE_CALL_OUT = "callout";
	public static final String TYPE_CHAT = "chat";
	public static final String TYPE_EMAIL = "email";
	public static final String TYPE_NOTE = "note";
	public static final String TYPE_BUSINESS = "business";
	public static final String TYPE_APPROVAL= "approval";
	public static final String STATUS_CREATE = "create";
	public static final String STATUS_FINISH = "finish";	
	
	/**
	 * Compares as constant.equals(type), so a null or unrecognised type matches no branch and
	 * returns the empty string instead of throwing.
	 */
	public static String getTypeString(String type){
		String typeStr="";
		if(TYPE_CALL_IN.equals(type)){
		    typeStr = "来电呼入";
		}else if(TYPE_CALL_OUT.equals(type)){
			typeStr = "外呼去电";
		}else if(TYPE_CHAT.equals(type)){
			typeStr = "在线咨询";
		}else if(TYPE_EMAIL.equals(type)){
			typeStr = "邮件处理";
		}else if(TYPE_NOTE.equals(type)){
			typeStr = "制定联系计划";
		}else if(TYPE_BUSINESS.equals(type)){
			typeStr = "处理工单";
		}else if(TYPE_APPROVAL.equals(type)){
			typeStr = "审批";
		}
		return typeStr;
	}
}
