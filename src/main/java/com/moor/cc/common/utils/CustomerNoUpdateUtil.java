/*
 * Reads the cached "userLimit" JSON array of permission codes and answers whether particular
 * customer edits are forbidden. notUpdateCustomer checks the general fields code. The increase,
 * status and owner checks each look for their own code, but return true only when the general code
 * is also present, because each then calls notUpdateCustomer. Every call reloads the array from
 * the cache, so results follow the latest cached list.
 */
package com.moor.cc.common.utils;

import com.moor.cc.app.MobileApplication;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerNoUpdateUtil {
    /**
     * Overwritten at the start of every method, so no method relies on what a previous call left
     * here.
     */
    private static JSONArray userLimitArray;

    public static Boolean notUpdateCustomer(){
        boolean notUpdateCustomer = false;
        userLimitArray  =   MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (userLimitArray != null) {
            try {
                // The whole array is scanned with no early exit, so a code listed twice still
                // gives true; a JSONException stops the scan and keeps whatever was found before
                // it.
                for (int i = 0; i < userLimitArray.length();i++){
                    if ("func_not_update_customer_fields".equals(userLimitArray.getString(i))){
                        notUpdateCustomer = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return notUpdateCustomer;
    }
    public static Boolean notUpdateCustomerIncrease(){
        boolean notUpdateCustomerIncreace = false;
        //客户字段的修改权限
        userLimitArray  =   MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (userLimitArray != null) {
            try {
                for (int i = 0; i < userLimitArray.length();i++){
                    if ("func_not_update_customer_increase".equals(userLimitArray.getString(i))){
                        notUpdateCustomerIncreace = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Example: userLimit ["func_not_update_customer_increase"] alone gives false here, while
        // adding "func_not_update_customer_fields" to it makes the result true.
        if (!notUpdateCustomer()){
            notUpdateCustomerIncreace = false;
        }
        return notUpdateCustomerIncreace;
    }
    /**
     * 是否允许更改客户状态
     * @return
     */
    public static Boolean notUpdateCustomerState(){
        boolean notUpdateCustomerState = false;
        //客户字段的修改权限
        userLimitArray  =   MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (userLimitArray != null) {
            try {
                for (int i = 0; i < userLimitArray.length();i++){
                    if ("func_not_update_customer_status".equals(userLimitArray.getString(i))){
                        notUpdateCustomerState = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!notUpdateCustomer()){
            notUpdateCustomerState = false;
        }
        return notUpdateCustomerState;
    }
    /**
     * 是否允许更改客户所有者
     * @return
     */
    public static Boolean notUpdateCustomerOwner(){
        boolean notUpdateCustomerOwner = false;
        //客户字段的修改权限
        userLimitArray  =   MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (userLimitArray != null) {
            try {
                for (int i = 0; i < userLimitArray.length();i++){
                    if ("func_not_allow_user_edit_owner".equals(userLimitArray.getString(i))){
                        notUpdateCustomerOwner = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!notUpdateCustomer()){
            notUpdateCustomerOwner = false;
        }
        return notUpdateCustomerOwner;
    }
}
