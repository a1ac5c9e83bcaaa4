/*
 * Translates customer-log operation codes to Chinese action labels and back, and turns stored log
 * content into display text. getAction and getType are exact inverses over the same fourteen
 * pairs. convertContent masks phone numbers embedded between marker tokens when the current user
 * has the hide-phone permission.
 */
package com.moor.cc.option.customer.utils;

import com.moor.cc.common.utils.UserInfoAuthUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerLogUtil {
	
	public static String getAction(String type){
		String action="";
		// A switch on a null String throws NullPointerException; an unknown code returns the empty
		// string.
		switch (type) {
		case "add":
			action = "增加客户";
			break;
		case "import":
			action = "导入客户";
			break;
		case "update":
			action = "更改客户";
			break;
		case "updateStatus":
			action = "修改状态";
			break;
		case "updateOwner":
			action = "修改归属";
			break;
		case "updateSource":
			action = "修改来源";
			break;
		case "assign":
			action = "分配客户";
			break;	
		case "batchUpdateStatus":
			action = "批量修改状态";
			break;	
		case "claim":
			action = "领取";
			break;	
		case "autoAssignPool":
			action = "自动分配";
			break;
		case "recyclePool":
			action = "自动回收";
			break;
		case "changePool":
			action = "转移客户";
			break;
		case "updateSysStatus":
			action = "变更跟进状态";
			break;
		case "mergeCust":
			action = "合并客户";
			break;
		}
		return action;
	}
	
	public static String getType(String action){
		String type="";
		// Same contract as getAction in the reverse direction: an unmatched label gives "" and a
		// null label throws.
		switch (action) {
		case "增加客户":
			type = "add";
			break;
		case "导入客户":
			type = "import";
			break;
		case "更改客户":
			type = "update";
			break;
		case "修改状态":
			type = "updateStatus";
			break;
		case "修改归属":
			type = "updateOwner";
			break;
		case "修改来源":
			type = "updateSource";
			break;
		case "分配客户":
			type = "assign";
			break;	
		case "批量修改状态":
			type = "batchUpdateStatus";
			break;	
		case "领取":
			type = "claim";
			break;	
		case "自动分配":
			type = "autoAssignPool";
			break;
		case "自动回收":
			type = "recyclePool";
			break;
		case "转移客户":
			type = "changePool";
			break;
		case "变更跟进状态":
			type = "updateSysStatus";
			break;
		case "合并客户":
			type = "mergeCust";
			break;
		}
		return type;
	}

	private static String getNum(String content){
		String num = "";
		Pattern p = Pattern.compile("$7moorTELStart(.*)$7moorTELEnd");
		Matcher m = p.matcher(content);
		
		if(m.find()){
			num = m.group(1);
		}

		return num;
	}
	
	public static String convertContent(String content){
		// Drops the last character of the content, so an empty string throws
		// StringIndexOutOfBoundsException.
		String text = content.substring(0,content.length()-1);
		// The pipe is escaped because a bare | in a regex is alternation; every separator becomes
		// a newline.
		text = text.replaceAll("\\|", "\n");
		getNum(text);
		// Each pass strips one start/end marker pair, so the loop ends once every pair is gone; a
		// start marker with no later end marker makes indexOf return -1 and substring throw.
		while(text.contains("$7moorTELStart")){
			int start=text.indexOf("$7moorTELStart");
			int end=text.indexOf("$7moorTELEnd");
			// 14 is the length of "$7moorTELStart", so tel is exactly the text between the
			// markers, e.g. "X;Y".
			String tel=text.substring(start+14,end);
			
			String[] nums = tel.split(";");
			String newNum = "";
			for(int i=0;i<nums.length;i++){
				if(UserInfoAuthUtils.hasHidePhone()){//是否具有手机隐藏权限
				    nums[i] = UserInfoAuthUtils.convertPhoneNumToHide(nums[i]);
				}
				if(i == 0){
					newNum += nums[i];
				}else{
					newNum += ";"+nums[i];
				}
			}
			
			// Replaces every occurrence of the original number text, then removes the first marker
			// pair; $ is escaped because it is a regex anchor. Example:
			// "a|$7moorTELStartX;Y$7moorTELEnd|" ends as "a\nX;Y", with X and Y masked if
			// permitted.
			text= text.replace(tel, newNum).replaceFirst("\\$7moorTELStart", "").replaceFirst("\\$7moorTELEnd", "");
		}
		return text;
	}	

}
