/*
 * Customer-screen helpers. One group decides whether the user may start a business flow by
 * matching the user's roles against the roles on the flow's begin step. Another finds actions and
 * fields by id. getDbType reads the cached customer JSON. showQueryItem builds a one-line query
 * summary, resolving each query value through the custom-field definitions in that cached JSON:
 * status map, source list, dictionaries, radio and checkbox choices, and cascading dropdown
 * options.
 */
package com.moor.cc.option.customer.utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.model.User;
import com.moor.cc.common.model.UserRole;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAction;
import com.moor.cc.options.mobileassistant.model.MABusinessField;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;
import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerUtils {
	
    /*
     * 判断流程是否启用且当前用户有权限发起
     * */
    public static boolean hasAccessForFlow(MABusinessFlow flow ,User user) {
		
		/*启用状态*/
		if(!"disable".equals(flow.status)) {
			//查找开始节点
			List<MABusinessStep> steps = flow.steps;
			MABusinessStep step = null;
			// Only the first step flagged isBegin is used; its actions' roles decide access.
			for(int j = 0; j < steps.size(); j++) {
				if(steps.get(j).isBegin) {
					step = steps.get(j);
					break;
				}
			}
			// A flow without a begin step cannot be started by anyone.
			if(step == null) {
				return false;
			}
			
			List<MAAction> actions = step.actions;
			List<String> actionRoles = new ArrayList<>();
			for (int i = 0; i < actions.size(); i++) {
				actionRoles.add(actions.get(i).actionRole);
			}
			
			Collection<UserRole> userRoles = user.userRoles;
			List<String> roles = new ArrayList<>();
			// A user with no roles leaves the list empty, so no action role can match and the
			// result is false.
			if (userRoles != null && userRoles.size() > 0) {
				for (UserRole ur : userRoles) {
					roles.add(ur.role);
				}
			}
			
			// A single shared role is enough to grant access.
			for (int i = 0; i < actionRoles.size(); i++) {
				if (arrayContainsStr(roles, actionRoles.get(i))) {
					return true;
				}
			}

		}
		
		return false;
	}
	
	/*
	 * 判断一个集合是否包含某字符串
	 * */
	private static boolean arrayContainsStr(List<String> arr, String str) {
		// A null action role or an empty role list never matches.
		if(arr != null && arr.size() > 0 && str != null) {
			for(int i = 0; i < arr.size();i++){
				if(arr.get(i).equals(str))
					return true;
			}
		}
		
		return false;
	}
	
	/*
	 * 根据actionId查找流程步骤下的一个动作
	 * */
	public static MAAction getFlowStepActionById(List<MAAction> actions, String actionId) {
		MAAction action;
		if(actions != null && actionId != null) {
			for (int i = 0; i < actions.size(); i++) {
				action = actions.get(i);
				// Calling equals on actionId means an action with a null _id is simply skipped;
				// the first match wins.
				if(actionId.equals(action._id)) {
					return action;
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据字段id在字段列表里找到对应的字段
	 */
	public static MABusinessField getFieldById(List<MABusinessField> flowFields, String id) {
		MABusinessField mbf;
		if(flowFields != null && flowFields.size() > 0 && id != null) {
			for (int i = 0; i < flowFields.size(); i++) {
				mbf = flowFields.get(i);
				if(mbf._id.equals(id)) {
					return mbf;
				}
			}
		}
		return null;
	}

	public static String getDbType(){
		String type = "";

		// Returns "" unless the agent map is non-empty and the "cache_cust" entry parses and has
		// an "_id"; parse errors are printed and also yield "".
		if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0) {
			String cust_cache = MobileApplication.cacheUtil.getAsString("cache_cust");
			if (cust_cache != null && !"".equals(cust_cache)) {
				try {
					JSONObject custCache = new JSONObject(cust_cache);
					type = custCache.getString("_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		return type;
	}

	public static void showQueryItem(JSONObject datas,JSONObject custCache,RelativeLayout query_re,TextView query_tv) {
		StringBuilder sb = new StringBuilder();
		sb.append("查询条件:");
		// Keys come in JSONObject iteration order, and a space is appended before each one, even
		// for keys skipped later.
		for(Iterator<String> iterator = datas.keys(); iterator.hasNext();){
			sb.append(" ");
			String s = iterator.next();
			String value = "" ;
			try {
				value = datas.getString(s);

				if ("status".equals(s)){
					// status
					JSONObject status = custCache.getJSONObject("status");
					// The query value is a status code used as a key into the cached status map; a
					// missing code throws, the outer catch prints it, and nothing is appended for
					// this key.
					value = status.getString(value);
					sb.append(value);
				}else if("name".equals(s)){
					// 客户姓名
					sb.append(value);
				}else if("phone.tel".equals(s)){
					// 手机号
					sb.append(value);
				}else if("batchNo".equals(s)){
					// 批次
					sb.append(value);
				}else if("custsource1".equals(s)){
					// 来源
					JSONArray sourceArray = null;
					try {
						sourceArray = custCache.getJSONArray("source");
						// Each miss sets "无来源" and a match overwrites it and stops, so the result
						// is the matched name or "无来源". An empty source array keeps the raw key,
						// and JSON errors here append nothing and are not logged.
						for (int i = 0; i < sourceArray.length() ; i++) {
							JSONObject source = sourceArray.getJSONObject(i) ;
							if (source.getString("key").equals(datas.getString("custsource1"))) {
								value = source.getString("name");
								break;
							}else{
								value = "无来源" ;
							}
						}
						sb.append(value);
					} catch (JSONException e) {
					}
				}else if("province".equals(s) || "city".equals(s)){
					// 地址
					value = MobileAssitantCache.getInstance().getDicById(value) ;
					sb.append(value);
				}else if("radio".equals(getTypeByKey(custCache,s))){
					value = getValue(custCache,s,value);
					sb.append(value);
				}else if("checkbox".equals(getTypeByKey(custCache,s))){
					value = getCheckBoxValue(custCache,s,value);
					sb.append(value);
				}else if("dropdown".equals(getTypeByKey(custCache,s))){
					// A dropdown value is a JSON array string of chosen keys, one per cascade
					// level, e.g. ["a","b"].
					JSONArray array = new JSONArray(value);
					value = getDropdown(custCache,s,array);
					sb.append(value);
				}else{
					if (s.equals("menu") || s.equals("page") || s.equals("limit") || s.equals("dbType")){
						continue;
					}else {
						sb.append(value);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		query_re.setVisibility(View.VISIBLE);
		query_tv.setText(sb.toString());
	}
	
	/**
	 * Finds the custom field whose _id is key and loads its dictionary option tree. It then walks
	 * min(cascade, array length, 5) levels, joining matched names with "-". Example: cascade 2,
	 * array ["a","b"], option a named A with child b named B gives "A-B".
	 */
	private static String getDropdown(JSONObject custCache,String key,JSONArray array){
		StringBuffer value = new StringBuffer("");
		try {
			JSONArray ja = custCache.getJSONArray("custom_fields");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				String _id = jo.getString("_id");
				if (_id.equals(key)) {

				/*下拉列表*/
					String dicId = jo.getJSONObject("dic").getString("dicId");
					MAOption maoption = MobileAssitantCache.getInstance().getMAOption(dicId);

					List<Option> firstOptions = new ArrayList<Option>();
					List<Option> secondOptions = new ArrayList<Option>();
					List<Option> thirdOptions = new ArrayList<Option>();
					List<Option> fourOptions = new ArrayList<Option>();
					List<Option> fiveOptions = new ArrayList<Option>();

					/*是否有级联*/

					/*一级*/
					if (maoption.cascade > 0 && array.length()>0) {
						firstOptions = maoption.options;
						for (Option first : firstOptions) {
							if (first.key.equals(array.get(0).toString())) {
								value.append(first.name);
							}
						}
					}
    /*二级*/
					if (maoption.cascade > 1 && array.length()>1) {
						// Children come from the previous level's full list, keyed by the previous
						// selection, so an unmatched earlier key yields an empty level.
						secondOptions = CustomerUtils.getOptionsByKey(firstOptions, array.get(0).toString());
						for (Option second : secondOptions) {
							if (second.key.equals(array.get(1).toString())) {
								value.append("-" + second.name);
							}
						}
					}
    /*三级*/
					if (maoption.cascade > 2 && array.length()>2) {
						thirdOptions = CustomerUtils.getOptionsByKey(secondOptions, array.get(1).toString());
						for (Option third : thirdOptions) {
							if (third.key.equals(array.get(2).toString())) {
								value.append("-" + third.name);
							}
						}
					}
    /*四级*/
					if (maoption.cascade > 3 && array.length()>3) {
						fourOptions = CustomerUtils.getOptionsByKey(thirdOptions, array.get(2).toString());
						for (Option four : fourOptions) {
							if (four.key.equals(array.get(3).toString())) {
								value.append("-" + four.name);
							}
						}
					}
    /*五级*/
					if (maoption.cascade > 4 && array.length()>4) {
						fiveOptions = CustomerUtils.getOptionsByKey(fourOptions, array.get(3).toString());
						for (Option five : fiveOptions) {
							if (five.key.equals(array.get(4).toString())) {
								value.append("-" + five.name);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value.toString();
	}

	/**
	 * 获取下一级级联的option
	 * */
	private static List<Option> getOptionsByKey(List<Option> o, String key) {
		// An empty key, a key with no match, or a match without child options yields an empty
		// list.
		if (!"".equals(key)) {
			for (int i = 0; i < o.size(); i++) {
				if (key.equals(o.get(i).key)) {
					return o.get(i).options != null ? o.get(i).options : new ArrayList<Option>();
				}
			}
		} else {
			return new ArrayList<Option>();
		}
		return new ArrayList<Option>();
	}
	
	private static String getCheckBoxValue(JSONObject custCache,String id,String keys){
		String value = "";
		try {
			JSONArray ja = custCache.getJSONArray("custom_fields");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				String _id = jo.getString("_id");
				if (_id.equals(id)) {
					JSONObject choices = jo.getJSONObject("choices");
					// keys is a JSON array string of choice keys; each label is followed by a
					// space, e.g. ["1","3"] gives "L1 L3 ".
					JSONArray keysArray = new JSONArray(keys);
					for(int k = 0; k < keysArray.length(); k ++){
						// A missing choice key throws mid-loop, and the partial text built so far
						// is still returned from the end of the method.
						value += choices.getString(keysArray.getString(k)) + " ";
					}
					return value;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Resolves a radio key to its label from the field's choices; no matching field or a missing
	 * key gives "".
	 */
	private static String getValue(JSONObject custCache,String id,String key){
		String value = "";
		try {
			JSONArray ja = custCache.getJSONArray("custom_fields");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				String _id = jo.getString("_id");
				if (_id.equals(id)) {
					JSONObject choices = jo.getJSONObject("choices");
					value = choices.getString(key);
					return value;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Returns the type of the first custom field with this _id, or "" when none matches, which
	 * sends the key to the default branch of showQueryItem.
	 */
	private static String getTypeByKey(JSONObject custCache,String key){
		String type = "";
		try {
			JSONArray ja = custCache.getJSONArray("custom_fields");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				String _id = jo.getString("_id");
				if (_id.equals(key)) {
					type = jo.getString("type");
					return type;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return type;
	}
}
