/*
 * Builds an editable form from a layout of step rows, columns and field references, then reads
 * that form back into maps for submission. createFlowCustomFields resolves each referenced field
 * against the business-field list and inflates one row per field type into the pane, with
 * attachment rows going into a separate container. Each row's root tag names its type, and tags on
 * the name and value views carry the field id, the required flag and any chosen options. Tapping a
 * row opens a picker or selection dialog that writes its result back into the value view's text
 * and tag, which is the state submission reads. submitFlowCustomerFields walks the pane's children
 * in order, switches on the same type tags, stops at the first empty required value, and otherwise
 * fills a string map and a JSON-array map. The attachment container is kept in a static field, so
 * createFlowCustomFields must run before submission reaches a file row.
 */
package com.moor.cc.option.customer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.moor.cc.R;
import com.moor.cc.common.views.bottomselect.CheckBottomSelect;
import com.moor.cc.common.views.bottomselect.DropdownSelectView;
import com.moor.cc.common.views.bottomselect.RadioBottonSelect;
import com.moor.cc.common.views.pickerview.newTimePickerView;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MABusinessField;
import com.moor.cc.options.mobileassistant.model.MACol;
import com.moor.cc.options.mobileassistant.model.MAFields;
import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.MAStepFields;
import com.moor.cc.options.mobileassistant.model.Option;
import com.vincent.filepicker.FilePickeMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, and each call to createFlowCustomFields overwrites the shared static
 * views, so only the most recently built form is tracked at a time.
 */
public class CustomerErpAddViewUtil {

    /**
     * Attachment list inside the most recent file row; every initFileView call replaces it, so
     * with several file fields only the last one built is held here.
     */
    static LinearLayout erp_field_file_ll_already;
    /**
     * Activity passed to the latest createFlowCustomFields call.
     */
    private static Activity activity;
    /**
     * Container that receives file rows; the file case of submitFlowCustomerFields reads its first
     * child, so it stays null until createFlowCustomFields has run.
     */
    private static LinearLayout customer_edit_ll_file;

    /**
     * 创建自定义字段
     */
    public static void createFlowCustomFields(Activity context, List<MAStepFields> fields, final List<MABusinessField> flowFields, LinearLayout pane, LinearLayout customer_ll_file) {
        // The activity and file container are saved before any row is built because submission
        // later reads the container without receiving it as an argument.
        activity = context;
        customer_edit_ll_file = customer_ll_file;

        // Walks rows, then columns, then field references, so views are appended to the pane in
        // that reading order, which is also the order submission visits and validates them.
        for (int i = 0; i < fields.size(); i++) {
            MAStepFields row = fields.get(i);

            for (int j = 0; j < row.cols.size(); j++) {
                MACol col = row.cols.get(j);
                /**循环拿field*/
                for (int k = 0; k < col.fields.size(); k++) {
                    MAFields maField = col.fields.get(k);
                    // Resolves the full field definition by the reference's id in flowFields; a
                    // reference with no match is skipped and produces no view.
                    MABusinessField cacheField = CustomerUtils.getFieldById(flowFields, maField._id);
                    if (null == cacheField)
                        continue;
                    // A type string not listed here matches no case and the field is dropped
                    // without a view; matching is exact and case-sensitive, so a type must be
                    // spelled like "dropdownTree".
                    switch (cacheField.type) {
                        case "single": {
                            LinearLayout singleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_edit, null);
                            // The root tag is the key submission switches on, so each case must
                            // tag its row with the same spelling that submission reads it back
                            // under.
                            singleView.setTag("single");
                            TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_detail_field_name);
                            erp_field_single_tv_name.setText(cacheField.name);
                            // The name view's plain tag carries the field id, which becomes the
                            // key in the datas map on submission.
                            erp_field_single_tv_name.setTag(cacheField._id);
                            EditText erp_field_single_et_value = (EditText) singleView.findViewById(R.id.customer_detail_field_value);
                            // The value view's plain tag holds the required flag string;
                            // submission compares it with "required" and treats any other value,
                            // including null, as optional.
                            erp_field_single_et_value.setTag(cacheField.required);

                            ImageView erp_field_single_iv_required = (ImageView) singleView.findViewById(R.id.customer_detail_field_required);
                            // cacheField.required is dereferenced here, so each field definition
                            // needs a non-null required value; only the exact string "required"
                            // shows the marker.
                            if (cacheField.required.equals("required")) {
                                erp_field_single_iv_required.setVisibility(View.VISIBLE);

                            } else {
                                erp_field_single_iv_required.setVisibility(View.GONE);
                            }
                            pane.addView(singleView);
                            break;
                        }
                        case "multi": {
                            // The multi row uses its own layout whose ids start with
                            // ecustomer_edit_field, and submission looks up those ids rather than
                            // the customer_detail ones.
                            LinearLayout multiView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_newmutli, null);
                            multiView.setTag("multi");
                            TextView erp_field_multiView_tv_name = (TextView) multiView.findViewById(R.id.ecustomer_edit_field_tv_name);
                            erp_field_multiView_tv_name.setText(cacheField.name);
                            erp_field_multiView_tv_name.setTag(cacheField._id);

                            EditText erp_field_multiView_et_value = (EditText) multiView.findViewById(R.id.ecustomer_edit_field_et_value);
                            erp_field_multiView_et_value.setTag(cacheField.required);
                            ImageView erp_field_single_iv_required_multi = (ImageView) multiView.findViewById(R.id.customer_detail_field_required);
                            if (cacheField.required.equals("required")) {
                                erp_field_single_iv_required_multi.setVisibility(View.VISIBLE);

                            } else {
                                erp_field_single_iv_required_multi.setVisibility(View.GONE);
                            }
                            pane.addView(multiView);
                            break;
                        }
                        case "number": {
                            LinearLayout numberView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_edit, null);
                            numberView.setTag("number");
                            TextView erp_field_number_tv_name = (TextView) numberView.findViewById(R.id.customer_detail_field_name);
                            erp_field_number_tv_name.setText(cacheField.name);
                            erp_field_number_tv_name.setTag(cacheField._id);

                            EditText erp_field_number_et_value = (EditText) numberView.findViewById(R.id.customer_detail_field_value);
                            erp_field_number_et_value.setTag(cacheField.required);
                            // TYPE_CLASS_NUMBER with no extra flags gives a digits-only keyboard,
                            // so signs and decimal points cannot be typed; the value is still
                            // submitted as text.
                            erp_field_number_et_value.setInputType(InputType.TYPE_CLASS_NUMBER);

                            ImageView erp_field_single_iv_required_number = (ImageView) numberView.findViewById(R.id.customer_detail_field_required);
                            if (cacheField.required.equals("required")) {
                                erp_field_single_iv_required_number.setVisibility(View.VISIBLE);

                            } else {
                                erp_field_single_iv_required_number.setVisibility(View.GONE);
                            }
                            pane.addView(numberView);
                            break;
                        }

                        // Date, time and datetime rows share one layout and set-up and differ only
                        // in which picker a tap opens and the text format it writes.
                        case "date": {
                            initDateView(context, cacheField, pane);
                            break;
                        }

                        case "time": {
                            initTimeView(context, cacheField, pane);
                            break;
                        }

                        case "datetime": {
                            initDateTimeView(context, cacheField, pane);
                            break;
                        }

                        // Both dropdown kinds share one builder; the passed string becomes the
                        // row's root tag, and submission handles both tags in one combined case.
                        case "dropdown": {
                            initDropDownView(context, "dropdown", cacheField, pane);
                            break;
                        }
                        case "dropdownTree": {
                            initDropDownView(context, "dropdownTree", cacheField, pane);
                            break;
                        }

                        case "checkbox": {
                            initCheckBoxView(context, cacheField, pane);
                            break;
                        }

                        case "radio": {
                            initRadioView(context, cacheField, pane);
                            break;
                        }

                        // Unlike every other type, the file row is added to customer_ll_file
                        // rather than to pane.
                        case "file": {
                            initFileView(context, cacheField, pane, customer_ll_file);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建自定义字段,提交
     */
    public static boolean submitFlowCustomerFields(Context context, HashMap<String, String> datas, HashMap<String, JSONArray> jadatas, LinearLayout pane) {
        // Returns false at the first required row whose value text is exactly empty, after showing
        // a short toast naming the field; entries already written to datas or jadatas stay there.
        // Values are not trimmed, so text made only of spaces passes. Returns true once every
        // child has been read.
        int childSize = pane.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View childView = pane.getChildAt(i);
            // Every child must carry a String tag: any other tag type fails the cast, and
            // switching on a null String throws NullPointerException. Children with an unlisted
            // tag string are passed over.
            String type = (String) childView.getTag();
            switch (type) {
                case "single": {
                    // The name view's text supplies the label used in the required-field toast,
                    // and its tag supplies the id used as the map key.
                    TextView et = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                    String id = (String) et.getTag();
                    String fieldName = et.getText().toString().trim();

                    TextView tv_single_required = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                    // Taken as typed; an optional field left blank is still put as an empty string
                    // under its id.
                    String value = tv_single_required.getText().toString();
                    String required = (String) tv_single_required.getTag();
                    if ("required".equals(required)) {
                        if ("".equals(value)) {
                            Toast.makeText(context, fieldName + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    datas.put(id, value);
                    break;
                }
                case "multi": {
                    TextView et_multi = (TextView) childView.findViewById(R.id.ecustomer_edit_field_tv_name);
                    String id_multi = (String) et_multi.getTag();
                    String fieldName_multi = et_multi.getText().toString().trim();

                    // Multi rows are read through the same ecustomer_edit_field ids they were
                    // built with; using the customer_detail ids here would find no view.
                    TextView tv_multi_required = (TextView) childView.findViewById(R.id.ecustomer_edit_field_et_value);
                    String value_multi = tv_multi_required.getText().toString();
                    String required_multi = (String) tv_multi_required.getTag();
                    if ("required".equals(required_multi)) {
                        if ("".equals(value_multi)) {
                            Toast.makeText(context, fieldName_multi + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    datas.put(id_multi, value_multi);
                    break;
                }

                case "number": {
                    TextView et_number = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                    String id_number = (String) et_number.getTag();
                    String fieldName_number = et_number.getText().toString().trim();

                    TextView tv_number_required = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                    String value_number = tv_number_required.getText().toString();
                    String required_number = (String) tv_number_required.getTag();
                    if ("required".equals(required_number)) {
                        if ("".equals(value_number)) {
                            Toast.makeText(context, fieldName_number + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    datas.put(id_number, value_number);
                    break;
                }

                // Date, datetime and time values are the formatted text the pickers wrote, such as
                // yyyy-MM-dd for a date row; a row never tapped submits an empty string unless it
                // is required.
                case "date": {
                    TextView et_data = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                    String id_data = (String) et_data.getTag();
                    String fieldName_data = et_data.getText().toString().trim();

                    TextView tv_data_required = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                    String value_data = tv_data_required.getText().toString();
                    String required_data = (String) tv_data_required.getTag();
                    if ("required".equals(required_data)) {
                        if ("".equals(value_data)) {
                            Toast.makeText(context, fieldName_data + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    datas.put(id_data, value_data);
                    break;
                }

                case "datetime": {
                    TextView et_datetime = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                    String id_datetime = (String) et_datetime.getTag();
                    String fieldName_datetime = et_datetime.getText().toString().trim();

                    TextView tv_datetime_required = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                    String value_datetime = tv_datetime_required.getText().toString();
                    String required_datetime = (String) tv_datetime_required.getTag();
                    if ("required".equals(required_datetime)) {
                        if ("".equals(value_datetime)) {
                            Toast.makeText(context, fieldName_datetime + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    datas.put(id_datetime, value_datetime);
                    break;
                }

                case "time": {
                    TextView et_time = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                    String id_time = (String) et_time.getTag();
                    String fieldName_time = et_time.getText().toString().trim();

                    TextView tv_time_required = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                    String value_time = tv_time_required.getText().toString();
                    String required_time = (String) tv_time_required.getTag();
                    if ("required".equals(required_time)) {
                        if ("".equals(value_time)) {
                            Toast.makeText(context, fieldName_time + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    datas.put(id_time, value_time);
                    break;
                }

                case "radio": {
                    TextView cd_name = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                    String cd_id = (String) cd_name.getTag();
                    TextView cd_value = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                    // Radio rows keep the required flag under the R.id.requred key so that the
                    // plain tag can hold the chosen Option, which stays null until a choice is
                    // saved.
                    String required_radio = (String) cd_value.getTag(R.id.requred);
                    Option option_cd = (Option) cd_value.getTag();
                    if ("required".equals(required_radio)) {
                        if ("".equals(cd_value.getText().toString())) {
                            Toast.makeText(context, cd_name.getText().toString() + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    // Nothing is put when no option was chosen, so an optional unanswered radio
                    // leaves its id out of datas. With a choice, the id maps to getCityId() and id
                    // + "_default" to getCityName(); for id "f1" the keys are "f1" and
                    // "f1_default".
                    if (option_cd != null) {
                        datas.put(cd_id, option_cd.getCityId());
                        datas.put(cd_id + "_default", option_cd.getCityName());
                    }
                    break;
                }

                case "checkbox": {
                    JSONArray jsonArray = new JSONArray();
                    JSONArray jsonArray_default = new JSONArray();

                    TextView cb_name = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                    String cb_id = (String) cb_name.getTag();
                    TextView cb_value = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                    String required_checkbox = (String) cb_value.getTag(R.id.requred);
                    // The required check tests the label text the dialog wrote, not the tagged
                    // list.
                    if ("required".equals(required_checkbox)) {
                        if ("".equals(cb_value.getText().toString())) {
                            Toast.makeText(context, cb_name.getText().toString() + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    // The plain tag holds the List<Option> saved by the checkbox dialog. Keys go
                    // into one array and names into a second array at matching indexes, stored
                    // under the id and id + "_default". A saved empty selection still puts two
                    // empty arrays.
                    List<Option> options_cb = (List<Option>) cb_value.getTag();
                    if (options_cb != null) {
                        for (int k = 0; k < options_cb.size(); k++) {
                            Option o = options_cb.get(k);
                            jsonArray.put(o.key);
                            jsonArray_default.put(o.name);
                        }
                        jadatas.put(cb_id, jsonArray);
                        jadatas.put(cb_id + "_default", jsonArray_default);
                    }
                    break;
                }

                case "dropdown":
                case "dropdownTree": {
                    TextView drop_tv_tv = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                    // Dropdown rows keep both the id and the required flag as keyed tags on the
                    // name view, whereas the other rows put the id in the name view's plain tag.
                    String drop_id = (String) drop_tv_tv.getTag(R.id.key);
                    TextView drop_tv_tv2 = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                    String required_dropdown = (String) drop_tv_tv.getTag(R.id.requred);
                    List<Option> selectOptions = (List<Option>) drop_tv_tv2.getTag();
                    if ("required".equals(required_dropdown)) {
                        if ("".equals(drop_tv_tv2.getText().toString())) {
                            Toast.makeText(context, drop_tv_tv.getText().toString() + "是必填项", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    // Only option keys are submitted, with no "_default" array; if nothing was
                    // ever chosen the tag is null and the id is absent from jadatas.
                    if (selectOptions != null) {
                        JSONArray array = new JSONArray();
                        for (int j = 0; j < selectOptions.size(); j++) {
                            array.put(selectOptions.get(j).key);
                        }
                        jadatas.put(drop_id, array);
                    }
                    break;
                }

                case "file": {
                    /**判断文件是否为空*/
                    RelativeLayout ll_file = (RelativeLayout) customer_edit_ll_file.getChildAt(0);
                    LinearLayout filell = (LinearLayout) ll_file.getChildAt(1);
                    if (filell != null) {
                        int fileCount = filell.getChildCount();
                        JSONArray ja = new JSONArray();
                        for (int f = 0; f < fileCount; f++) {
                            JSONObject jb = new JSONObject();
                            // Each attachment entry is a RelativeLayout whose tag is the file type
                            // and whose child at index 1 is a TextView holding the display name as
                            // text and the file key as tag.
                            RelativeLayout rl = (RelativeLayout) filell.getChildAt(f);
                            String filetype = (String) rl.getTag();
                            TextView fileNameTv = (TextView) rl.getChildAt(1);
                            String fileName = fileNameTv.getText().toString().trim();
                            String fileKey = (String) fileNameTv.getTag();
                            try {
                                jb.put("id", fileKey);
                                jb.put("name", fileName);
                                jb.put("type", filetype);
                                ja.put(jb);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Stored under the fixed key "attachs" rather than a field id, so each
                        // file row writes the same list to the same key.
                        jadatas.put("attachs", ja);
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * 文件类型
     */
    private static void initFileView(final Activity context, final MABusinessField cacheField, final LinearLayout pane, LinearLayout customer_edit_ll_file) {
        // Builds the attachment row and adds it to the container parameter, which shadows the
        // static field of the same name; when called from createFlowCustomFields both refer to the
        // same view. The title is always 附件, and neither cacheField nor pane is used for the row.
        final RelativeLayout fileView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.erp_field_file, null);
        fileView.setTag("file");
        ((TextView) fileView.findViewById(R.id.erp_field_file_tv_name)).setText("附件");
        // Overwritten on every call, so the static field points at the attachment list of the last
        // file row built.
        erp_field_file_ll_already = (LinearLayout) fileView.findViewById(R.id.erp_field_file_ll_already);
        Button erp_field_file_btn_uploadfile = (Button) fileView.findViewById(R.id.erp_field_file_btn_uploadfile);
        erp_field_file_btn_uploadfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FilePickeMainActivity.class);
                // Request code 1280 identifies this picker's result; the hosting activity receives
                // it in onActivityResult and has to match this number to handle the chosen files.
                context.startActivityForResult(intent, 1280);
            }
        });
        customer_edit_ll_file.addView(fileView);
    }

    /**
     * 日期时间
     */
    private static void showDateTimePiker(Context context, final TextView erp_field_data_et_value) {
        // Opens a six-column picker that writes "yyyy-MM-dd HH:mm:ss" into the given view, for
        // example "2018-05-03 14:07:09". Selection is limited to the range from 2013-01-23 to ten
        // years from now. Calendar months are zero-based, so 0 means January and 11 means December.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 10);
        //时间选择器 （含 日期）
        newTimePickerView pvTime = new newTimePickerView.Builder(context, new newTimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // SimpleDateFormat without a Locale uses the device's default locale and time
                // zone, and HH is the 24-hour clock, so a 2 pm pick shows 14.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                erp_field_data_et_value.setText(format.format(date));
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
        pvTime.show();
    }

    /**
     * 单选
     */
    private static void initRadioView(Context context, final MABusinessField cacheField, LinearLayout pane) {
        // The row starts with empty text so an unanswered radio reads as empty on submission; the
        // required flag goes under a keyed tag because the plain tag is later replaced by the
        // chosen Option.
        LinearLayout radioView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
        radioView.setTag("radio");
        TextView privince_name = (TextView) radioView.findViewById(R.id.customer_detail_field_name);
        privince_name.setText(cacheField.name);
        privince_name.setTag(cacheField._id);
        final TextView privince_value = (TextView) radioView.findViewById(R.id.customer_detail_field_value);
        privince_value.setText("");
        privince_value.setTag(R.id.requred, cacheField.required);
        ImageView erp_field_single_iv_required = (ImageView) radioView.findViewById(R.id.customer_detail_field_required);
        if (cacheField.required.equals("required")) {
            erp_field_single_iv_required.setVisibility(View.VISIBLE);
        } else {
            erp_field_single_iv_required.setVisibility(View.GONE);
        }
        radioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option list is fetched from MobileAssitantCache by the field's dic on each
                // tap; with no dic or no cached entry the tap does nothing and the row stays
                // empty.
                if (cacheField.dic != null) {
                    final MAOption maoption = MobileAssitantCache.getInstance().getMAOption(cacheField.dic);
                    if (maoption != null) {
                        RadioBottonSelect cv = new RadioBottonSelect(context, maoption.options);
                        cv.setOnClickListent(new RadioBottonSelect.OnClickListent() {
                            @Override
                            public void save(int status) {
                                // status is an index into maoption.options; the Option itself is
                                // stored as the tag so submission can read its id and name, and
                                // each save replaces the previous choice.
                                Option o = maoption.options.get(status);
                                privince_value.setText(o.name);
                                privince_value.setTag(o);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        cv.show();
                    }
                }
            }
        });
        pane.addView(radioView);
    }

    /**
     * 多选
     */
    private static void initCheckBoxView(Context context, final MABusinessField cacheField, LinearLayout pane) {
        LinearLayout checkDropdown = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
        checkDropdown.setTag("checkbox");
        TextView privince_name = (TextView) checkDropdown.findViewById(R.id.customer_detail_field_name);
        privince_name.setText(cacheField.name);
        privince_name.setTag(cacheField._id);
        final TextView privince_value = (TextView) checkDropdown.findViewById(R.id.customer_detail_field_value);
        // As with radio rows, the required flag uses the keyed tag because the plain tag will hold
        // the list of chosen options.
        privince_value.setTag(R.id.requred, cacheField.required);
        ImageView erp_field_single_iv_required = (ImageView) checkDropdown.findViewById(R.id.customer_detail_field_required);
        if (cacheField.required.equals("required")) {
            erp_field_single_iv_required.setVisibility(View.VISIBLE);
        } else {
            erp_field_single_iv_required.setVisibility(View.GONE);
        }
        checkDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cacheField.dic != null) {
                    // Looked up again on each tap, so the dialog reflects whatever the cache holds
                    // at that moment.
                    final MAOption maoption = MobileAssitantCache.getInstance().getMAOption(cacheField.dic);
                    if (maoption != null) {
                        CheckBottomSelect cv = new CheckBottomSelect(context, maoption.options);
                        cv.setOnClickListent(new CheckBottomSelect.OnClickListent() {
                            @Override
                            public void save(List<Integer> list) {
                                StringBuffer sb = new StringBuffer("");
                                List<Option> options = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {

                                    // Each chosen index is looked up in maoption.options and its
                                    // getCityName() is appended with a trailing slash: picks at
                                    // indexes 0 and 2 named A and C give "A/C/". An empty pick
                                    // gives empty text, which fails a required check.
                                    sb.append(maoption.options.get(list.get(i)).getCityName() + "/");
                                    options.add(maoption.options.get(list.get(i)));
                                }
                                privince_value.setText(sb.toString());
                                // The whole list is replaced on each save rather than merged with
                                // earlier picks.
                                privince_value.setTag(options);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        cv.show();
                    }
                }
            }
        });
        pane.addView(checkDropdown);
    }

    /**
     * 下拉框
     */
    private static void initDropDownView(final Context context, final String typeString, final MABusinessField cacheField, LinearLayout pane) {
        // The typeString argument becomes the root tag, which is how one builder serves both
        // dropdown and dropdownTree rows.
        LinearLayout dropDownSelect = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
        dropDownSelect.setTag(typeString);
        TextView drown_select_name = (TextView) dropDownSelect.findViewById(R.id.customer_detail_field_name);
        drown_select_name.setText(cacheField.name);
        // Unlike other rows, the id goes under the R.id.key keyed tag and the required flag under
        // R.id.requred, both on the name view; submission reads them from there.
        drown_select_name.setTag(R.id.requred, cacheField.required);
        drown_select_name.setTag(R.id.key, cacheField._id);


        ImageView erp_field_single_iv_required = (ImageView) dropDownSelect.findViewById(R.id.customer_detail_field_required);
        if (cacheField.required.equals("required")) {
            erp_field_single_iv_required.setVisibility(View.VISIBLE);
        } else {
            erp_field_single_iv_required.setVisibility(View.GONE);
        }

        final TextView drown_select_value = (TextView) dropDownSelect.findViewById(R.id.customer_detail_field_value);

        dropDownSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cacheField.dic != null) {
                    final MAOption maoption = MobileAssitantCache.getInstance().getMAOption(cacheField.dic);
                    if (maoption != null) {
                        // Unlike the radio and checkbox dialogs, this one receives the whole
                        // MAOption and returns the chosen Option objects instead of indexes.
                        DropdownSelectView dropdownSelectView = new DropdownSelectView(context, maoption);
                        dropdownSelectView.setOnClickListent(new DropdownSelectView.OnClickItemListent() {
                            @Override
                            public void save(List<Option> options) {

                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < options.size(); i++) {
                                    Option o = options.get(i);
                                    // Same label scheme as the checkbox row: each name is followed
                                    // by a slash, so one choice "B" shows "B/".
                                    sb.append(o.getCityName() + "/");
                                }

                                drown_select_value.setText(sb);
                                // The list returned by the dialog is kept as the plain tag, and
                                // submission turns it into an array of option keys.
                                drown_select_value.setTag(options);

                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        dropdownSelectView.show();
                    }
                }
            }
        });
        pane.addView(dropDownSelect);
    }

    /**
     * 日期
     */
    private static void initDateView(final Context context, final MABusinessField cacheField, LinearLayout pane) {
        // The date row uses the shared line layout, and its value view is filled by the picker
        // when the row is tapped.
        LinearLayout dateView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
        dateView.setTag("date");

        TextView erp_field_single_tv_name = (TextView) dateView.findViewById(R.id.customer_detail_field_name);
        erp_field_single_tv_name.setText(cacheField.name);
        erp_field_single_tv_name.setTag(cacheField._id);
        final TextView erp_field_single_et_value = (TextView) dateView.findViewById(R.id.customer_detail_field_value);
        // Here the required flag is the plain tag on the value view, matching how the date case of
        // submission reads it.
        erp_field_single_et_value.setTag(cacheField.required);
        ImageView erp_field_single_iv_required = (ImageView) dateView.findViewById(R.id.customer_detail_field_required);
        if (cacheField.required.equals("required")) {
            erp_field_single_iv_required.setVisibility(View.VISIBLE);

        } else {
            erp_field_single_iv_required.setVisibility(View.GONE);
        }

        // A tap anywhere on the row opens a new picker each time, preset to the current moment
        // rather than to the date already shown.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePiker(context, erp_field_single_et_value);
            }
        });

        pane.addView(dateView);
    }

    /**
     * Writes "yyyy-MM-dd", for example "2015-07-01". Selection is limited to 2013-01-23 through
     * ten years from now.
     */
    private static void showDatePiker(Context context, final TextView et) {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 10);
        //时间选择器 （含 日期）
        newTimePickerView pvTime = new newTimePickerView.Builder(context, new newTimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The pattern keeps only year, month and day, so any time part of the chosen Date
                // is dropped.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                et.setText(format.format(date));
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
        pvTime.show();
    }

    /**
     * 时间
     */
    private static void initTimeView(final Context context, final MABusinessField cacheField, LinearLayout pane) {
        // Same set-up as the date row; only the tap opens the time picker instead.
        LinearLayout timeView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
        timeView.setTag("time");

        TextView erp_field_single_tv_name = (TextView) timeView.findViewById(R.id.customer_detail_field_name);
        erp_field_single_tv_name.setText(cacheField.name);
        erp_field_single_tv_name.setTag(cacheField._id);
        final TextView erp_field_single_et_value = (TextView) timeView.findViewById(R.id.customer_detail_field_value);
        // Plain-tag required flag, read back by the time case of submission.
        erp_field_single_et_value.setTag(cacheField.required);

        ImageView erp_field_single_iv_required = (ImageView) timeView.findViewById(R.id.customer_detail_field_required);
        if (cacheField.required.equals("required")) {
            erp_field_single_iv_required.setVisibility(View.VISIBLE);
        } else {
            erp_field_single_iv_required.setVisibility(View.GONE);
        }

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePiker(context, erp_field_single_et_value);
            }
        });
        pane.addView(timeView);
    }

    /**
     * Opens an hour-minute-second picker and writes "HH:mm:ss" on the 24-hour clock, for example
     * "14:07:09". The date columns are hidden and the pattern drops the date part of the picked
     * Date, so only the time of day reaches the view.
     */
    private static void showTimePiker(Context context, final TextView erp_field_data_et_value) {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // This start bound is 2014-01-23, a year later than the date and datetime pickers use;
        // with the date columns hidden it only limits the hidden date.
        startDate.set(2014, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 10);
        //时间选择器
        newTimePickerView pvTime = new newTimePickerView.Builder(context, new newTimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                erp_field_data_et_value.setText(format.format(date));
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{false, false, false, true, true, true})
                .setLabel("", "", "", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
        pvTime.show();
    }

    /**
     * 日期时间
     */
    private static void initDateTimeView(final Context context, final MABusinessField cacheField, LinearLayout pane) {
        // Same set-up as the date row, but a tap opens the six-column date-and-time picker.
        LinearLayout dateTimeView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
        dateTimeView.setTag("datetime");
        TextView erp_field_single_tv_name = (TextView) dateTimeView.findViewById(R.id.customer_detail_field_name);
        erp_field_single_tv_name.setText(cacheField.name);
        erp_field_single_tv_name.setTag(cacheField._id);
        final TextView erp_field_single_et_value = (TextView) dateTimeView.findViewById(R.id.customer_detail_field_value);
        // Plain-tag required flag, read back by the datetime case of submission.
        erp_field_single_et_value.setTag(cacheField.required);
        ImageView erp_field_single_iv_required = (ImageView) dateTimeView.findViewById(R.id.customer_detail_field_required);
        if (cacheField.required.equals("required")) {
            erp_field_single_iv_required.setVisibility(View.VISIBLE);
        } else {
            erp_field_single_iv_required.setVisibility(View.GONE);
        }

        dateTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes its "yyyy-MM-dd HH:mm:ss" text into the value view, and
                // submission submits that text unchanged.
                showDateTimePiker(context, erp_field_single_et_value);
            }
        });
        pane.addView(dateTimeView);
    }
}
