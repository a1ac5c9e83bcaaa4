/*
 * Describes a flow through its metadata, its form fields as MABusinessField items and its steps as
 * MABusinessStep items.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MABusinessFlow implements Serializable {
    public String _id;
    public String lastUpdateTime;
    public String name;// 流程名字
    public String createUser;
    public String account;
    public String status;
    public List<MABusinessField> fields;//表单数据
    public List<MABusinessStep> steps;//流程数据;
}
