/*
 * Serializable data bean for one department; DeptRootActivity fills a list of them with Gson from
 * the response's depList array and passes on _id and name.
 */
package com.moor.cc.options.ma.dept;

import java.io.Serializable;
import java.util.List;

public class Dept implements Serializable{

    public String _id;
    public String account;
    public String name;
    public String pId;
    public String treePath;
    public String createUser;
    public String createTime;
    public String lastUpdater;
    public String lastTime;
    public int order;
    public String note;
    public List<String> observer;
}
