/*
 * Binds a flat list of MAAgent rows into a sectioned recycler list and builds the sidebar index
 * from the same list. Each row shows a name, an optional header and a check box.
 * onBindRecycleViewHolder draws one row and calls setHeaderLogic, which compares the row with the
 * one before it to decide whether the header shows. getSections walks every item once and rebuilds
 * easySections and the two SparseIntArray maps that getPositionForSection and
 * getSectionForPosition read, so those lookups reflect the list only as of the last getSections
 * call. Ticked rows are tracked as agent ids in the list passed to setSelectedId, which must be
 * set before the first bind.
 */
package com.moor.cc.options.ma.business.adapter;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.views.easyrecyclerview.adapter.EasyRecyclerViewAdapter;
import com.moor.cc.common.views.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerSectionIndexer;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends EasyRecyclerViewAdapter implements EasyRecyclerSectionIndexer<EasySection> {

    /**
     * Sections in sidebar order: one EasyImageSection for each top row, and one EasySection for
     * each run of non-top rows that share a header.
     */
    private List<EasySection> easySections;

    /**
     * Maps item position to section index; filled by getSections.
     */
    private SparseIntArray sectionOfPosition;

    /**
     * Maps section index to the position of the first item in that section; filled by getSections.
     */
    private SparseIntArray positionOfSection;

    /**
     * Kept by reference, so ticks and unticks made here show up in the list the caller passed in.
     */
    private List<String> selectedId;//用来标识哪些item被勾选

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.item_attention};
    }

    @Override
    public void onBindRecycleViewHolder(final EasyRecyclerViewHolder viewHolder, int position) {
        final MAAgent contacts = (MAAgent) getItem(position);
        TextView contact_item_tv_name = (TextView) viewHolder.findViewById(R.id.section_name_tv);
        TextView headerTv = (TextView) viewHolder.findViewById(R.id.section_header_tv);
        if (!TextUtils.isEmpty(contacts.displayName)) {
            contact_item_tv_name.setText(contacts.displayName);
        }
        setHeaderLogic(contacts, headerTv, viewHolder, position);
        final CheckBox section_cb = (CheckBox) viewHolder.findViewById(R.id.section_cb);
        section_cb.setTag(contacts._id);
        // The tick comes from selectedId, not from the recycled view, so a reused row shows the
        // state of its own agent.
        section_cb.setChecked(selectedId.contains(contacts._id));
        section_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Adding only when the id is absent keeps each id in the list at most once, so a
                // single remove clears it.
                if (b) {
                    if (!selectedId.contains(section_cb.getTag())) {
                        selectedId.add(contacts._id);
                    }
                } else {
                    if (selectedId.contains(section_cb.getTag())) {
                        selectedId.remove(contacts._id);
                    }
                }
            }
        });
    }

    /**
     * 处理一些显示逻辑和隐藏逻辑
     *
     * @param contacts
     * @param headerTv
     * @param viewHolder
     * @param position
     */
    public void setHeaderLogic(MAAgent contacts, TextView headerTv, EasyRecyclerViewHolder viewHolder, int position) {
        // A header shows when the row is first, is a top row, follows a top row, or starts a new
        // header. For example, non-top rows with headers A, A, B show, hide and show. header must
        // be non-null because equals is called on it.
        if (position == 0 || contacts.top) {//首个item显示header
            setHeader(true, headerTv, contacts.header);
        } else {
            MAAgent pre;
            pre = (MAAgent) getItem(position - 1);//上一个item
            if (!pre.top) { //上条item不是top
                if (contacts.header.equals(pre.header)) { //同一个header下隐藏此条item的header
                    setHeader(false, headerTv, null);
                } else { //不在同一个header下显示此条item的header
                    setHeader(true, headerTv, contacts.header);
                }
            } else {
                setHeader(true, headerTv, contacts.header);
            }
        }
    }


    @Override
    public int getRecycleViewItemType(int position) {
        return 0;
    }

    public void setHeader(boolean visible, TextView headerTv, String header) {
        if (visible) {
            headerTv.setText(header);
            headerTv.setVisibility(View.VISIBLE);
        } else {
            headerTv.setVisibility(View.GONE);
        }
    }


    @Override
    public List<EasySection> getSections() {
        // Clears the earlier results first, so each call rebuilds from the current items instead
        // of appending to old ones.
        resetSectionCache();
        int itemCount = getItemCount();
        if (itemCount < 1)
            return easySections;
        for (int i = 0; i < itemCount; i++) {
            MAAgent contacts = (MAAgent) getItem(i);
            String letter = contacts.header;
            // Starts at the index of the last section added, or at 0 when none exist yet.
            int section = easySections.size() == 0 ? 0 : easySections.size() - 1;
            // easySections.size() == 0 说明还没有添加任何section
            if (contacts.top) {
                // A top row at position 0 takes section 0; any later top row opens the next index.
                if (i != 0) {
                    section += 1;
                }
                positionOfSection.put(section, i);
                easySections.add(new EasyImageSection(contacts.resId, getEasyImageSection(), i));
            } else {
                // Example with items top(0), A(1), A(2), B(3): item 0 adds an image section as
                // section 0. Item 1 finds an image section last, so it adds A as section 1 at
                // position 1. Item 2 matches A and stays in section 1. Item 3 differs, so it adds
                // B as section 2 at position 3.
                if (section < easySections.size()) {
                    EasySection easySection = easySections.get(section);
                    if (easySection instanceof EasyImageSection) {
                        easySections.add(new EasySection(letter));
                        section = section + 1;
                        positionOfSection.put(section, i);
                        // 自定义 section position = i
                    } else {
                        if (!easySections.get(section).letter.equals(letter)) {
                            easySections.add(new EasySection(letter));
                            section = section + 1;
                            positionOfSection.put(section, i);
                        }
                    }
                } else {
                    // Reached by the first item when it is not top: no section exists yet, so it
                    // opens section 0.
                    if (section == 0) {
                        easySections.add(new EasySection(letter));
                        positionOfSection.put(section, i);
                    }
                }
            }
            sectionOfPosition.put(i, section);
            //将position 与 section 的关系存入map
        }
        return easySections;
    }

    /**
     * 重置数据
     */
    private void resetSectionCache() {
        if (easySections == null) easySections = new ArrayList<>();
        if (easySections.size() > 0) easySections.clear();
        if (sectionOfPosition == null) sectionOfPosition = new SparseIntArray();
        if (sectionOfPosition.size() > 0) sectionOfPosition.clear();
        if (positionOfSection == null) positionOfSection = new SparseIntArray();
        if (positionOfSection.size() > 0) positionOfSection.clear();

    }

    /**
     * Id passed into every EasyImageSection that getSections creates.
     */
    public int getEasyImageSection() {
        // easyImageSectionId
        return 2602;
    }


    //根据section获取对应item的position
    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section maps to position
        // 0.
        return positionOfSection.get(section);
    }

    //根据item的position获取对应header（section）的position
    @Override
    public int getSectionForPosition(int position) {
        // Unknown positions likewise map to section 0.
        return sectionOfPosition.get(position);
    }

    public List<String> getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(List<String> selectedId) {
        this.selectedId = selectedId;
    }
}
