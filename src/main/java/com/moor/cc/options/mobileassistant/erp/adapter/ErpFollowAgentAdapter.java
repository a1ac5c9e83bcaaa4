/*
 * Binds MAAgent contacts into follow-list rows with a name, avatar and group header, and builds
 * the section index a sidebar uses to jump between groups. setEditMode switches every row between
 * hiding and showing a check icon whose drawable follows the item's isSelect flag; this adapter
 * reads isSelect but never changes it. Headers and sections compare each item only with the one
 * before it, so only adjacent items with equal header letters share a group. getSections must run
 * before the two position lookups because it creates the maps they read.
 */
package com.moor.cc.options.mobileassistant.erp.adapter;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.views.easyrecyclerview.adapter.EasyRecyclerViewAdapter;
import com.moor.cc.common.views.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerSectionIndexer;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.common.views.roundimage.RoundImageView;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description   联系人列表数据适配器
 */

public class ErpFollowAgentAdapter extends EasyRecyclerViewAdapter implements EasyRecyclerSectionIndexer<EasySection> {
    /**
     * Sections in index order: one image section per top item and one letter section per run of
     * equal headers.
     */
    private List<EasySection> easySections;
    /**
     * Maps an adapter position to the index of its section.
     */
    private SparseIntArray sectionOfPosition;
    /**
     * Maps a section index to the position of its first item.
     */
    private SparseIntArray positionOfSection;

    /**
     * 0 hides the check icon on every row; any other value shows it.
     */
    int mEditMode = 0;


    // 设置编辑状态
    public void setEditMode(int editMode) {
        mEditMode = editMode;
        // Rebinds all rows so the check icons appear or disappear at once.
        notifyDataSetChanged();
    }

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.erp_follow_list_item};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, int position) {
        final MAAgent contacts = (MAAgent) getItem(position);

        // A null item leaves the row as it is.
        if (contacts != null) {
            // RecyclerView will not reuse this holder for other positions.
            viewHolder.setIsRecyclable(false);

            TextView headerTv = (TextView) viewHolder.findViewById(R.id.section_header_tv);
            RoundImageView sectionIv = (RoundImageView) viewHolder.findViewById(R.id.section_iv);
            TextView nameTv = (TextView) viewHolder.findViewById(R.id.section_name_tv);
            ImageView contacts_list_enter = (ImageView) viewHolder.findViewById(R.id.contacts_list_enter);
            ImageView erp_follow_item_iv_check = (ImageView) viewHolder.findViewById(R.id.erp_follow_item_iv_check);
            contacts_list_enter.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(contacts.displayName)) {
                nameTv.setText(contacts.displayName);
            } else {
                nameTv.setText("");
            }

            // A top item with a nonzero resId shows that local resource; otherwise the default
            // head image is shown when im_icon is null or empty, else im_icon is loaded with a
            // fixed query suffix.
            if (contacts.top && contacts.resId != 0) {
                GlideUtils.displayNative(sectionIv, contacts.resId);
            } else if (contacts.im_icon == null || "".equals(contacts.im_icon)) {
                GlideUtils.displayNative(sectionIv, R.drawable.img_default_head);
            } else {
                GlideUtils.displayNet(sectionIv, contacts.im_icon+ "?imageView2/0/w/100/h/100");
            }


            setHeaderLogic(contacts, headerTv, viewHolder, position);

            if (mEditMode == 0) {
                erp_follow_item_iv_check.setVisibility(View.GONE);
            } else {
                erp_follow_item_iv_check.setVisibility(View.VISIBLE);
                // isSelect chooses the pressed or normal checkbox drawable.
                if (contacts.isSelect) {
                    erp_follow_item_iv_check.setBackgroundResource(R.drawable.ic_checkbox_pressed);
                } else {
                    erp_follow_item_iv_check.setBackgroundResource(R.drawable.ic_checkbox_normal);
                }
            }
        }

    }

    /**
     * The header shows on row 0, on any top row, and on a row whose previous item is top or has
     * another header; headers B, B, C give B, hidden, C.
     */
    public void setHeaderLogic(MAAgent contacts, TextView headerTv, EasyRecyclerViewHolder viewHolder, int position) {
        if (position == 0 || contacts.top) {
            setHeader(true, headerTv, contacts.header);
        } else {
            MAAgent pre = (MAAgent) getItem(position - 1);
            if (!pre.top && contacts.header.equals(pre.header)) {
                setHeader(false, headerTv, null);
            } else {
                setHeader(true, headerTv, contacts.header);
            }
        }
    }

    @Override
    public int getRecycleViewItemType(int position) {
        return 0;
    }

    public void setHeader(boolean show, TextView headerTv, String letter) {
        if (show) {
            headerTv.setText(letter);
            headerTv.setVisibility(View.VISIBLE);
        } else {
            headerTv.setVisibility(View.GONE);
        }
    }

    /**
     * Required for implementing EasyRecyclerSectionIndexer
     *
     * @return returns a List of easysections which this class is implementing all ready made:)
     */
    @Override
    public List<EasySection> getSections() {
        resetSectionCache();
        int count = getItemCount();
        if (count < 1)
            return easySections;
        // For items [A, B, top, B] this yields sections [A, B, image, B]: the image section breaks
        // the B run, so the last item opens a second B section at index 3.
        for (int i = 0; i < count; i++) {
            MAAgent contacts = (MAAgent) getItem(i);
            String letter = contacts.header;
            // Index of the last section so far, or 0 while none exists.
            int currentSection = easySections.size() == 0 ? 0 : easySections.size() - 1;
            if (contacts.top) {
                if (i != 0) {
                    currentSection++;
                }
                positionOfSection.put(currentSection, i);
                EasyImageSection easyImageSection = new EasyImageSection(contacts.resId, getEasyImageSection(), i );
                easySections.add(easyImageSection );
            } else if (currentSection < easySections.size()) {
                EasySection easySection = easySections.get(currentSection);
                if (easySection instanceof EasyImageSection) {
                    easySections.add(new EasySection(letter));
                    currentSection++;
                    positionOfSection.put(currentSection, i);

                } else if (!easySections.get(currentSection).letter.equals(letter)) {
                    easySections.add(new EasySection(letter));
                    currentSection++;
                    positionOfSection.put(currentSection, i);
                }
            } else if (currentSection == 0) {
                easySections.add(new EasySection(letter));
                positionOfSection.put(currentSection, i);
            }

            // Stored after any new section is added, so an item that opens a section maps to the
            // new index.
            sectionOfPosition.put(i, currentSection);
        }

        return easySections;
    }

    /**
     * Creates the structures on first use and empties them afterwards, so each getSections call
     * starts from nothing.
     */
    private void resetSectionCache() {
        if (easySections == null) {
            easySections = new ArrayList<>();
        }
        if (easySections.size() > 0) {
            easySections.clear();
        }
        if (sectionOfPosition == null) {
            sectionOfPosition = new SparseIntArray();
        }
        if (sectionOfPosition.size() > 0) {
            sectionOfPosition.clear();
        }
        if (positionOfSection == null) {
            positionOfSection = new SparseIntArray();
        }
        if (positionOfSection.size() > 0) {
            positionOfSection.clear();
        }

    }

    /**
     * Constant passed as the second EasyImageSection argument for every top item.
     */
    public int getEasyImageSection() {
        return 2602;
    }

    /**
     * Required for implementing EasyRecyclerSectionIndexer
     *
     * @param sectionIndex for which you want the position of
     * @return A position (item number) in your adapter
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section maps to position
        // 0.
        return positionOfSection.get(sectionIndex);
    }

    /**
     * Required for implementing EasyRecyclerSectionIndexer
     *
     * @param position for which you want the corresponding section
     * @return A section for which the item in the given position
     * belongs
     */
    @Override
    public int getSectionForPosition(int position) {
        // A position not covered by the last getSections call maps to section 0.
        return sectionOfPosition.get(position);
    }

}
