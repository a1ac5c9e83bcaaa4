/*
 * Binds a list of MAAgent contacts into rows with a name, avatar, group header and checkbox, and
 * builds the section index a sidebar uses to jump between groups. Checking or unchecking a row
 * records its position in checkPositionList and posts an ErpUserChecked or ErpUserUnCheck event
 * through RxBus, so other code learns of selection changes without holding the adapter.
 * getSections must run before getPositionForSection or getSectionForPosition, because it creates
 * and fills the two maps those lookups read. Row headers and sections compare each item only with
 * the one before it, so only adjacent items with equal header letters form one group.
 */
package com.moor.cc.options.mobileassistant.erp.adapter;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.views.easyrecyclerview.adapter.EasyRecyclerViewAdapter;
import com.moor.cc.common.views.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerSectionIndexer;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.common.views.roundimage.RoundImageView;
import com.moor.cc.options.mobileassistant.erp.event.ErpUserChecked;
import com.moor.cc.options.mobileassistant.erp.event.ErpUserUnCheck;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description   联系人列表数据适配器
 */

public class AllAgentAdapter extends EasyRecyclerViewAdapter implements EasyRecyclerSectionIndexer<EasySection> {
    /**
     * Sections in index order: one image section per top item and one letter section per run of
     * equal headers, rebuilt on each getSections call.
     */
    private List<EasySection> easySections;
    /**
     * Maps an adapter position to the index of the section that contains it.
     */
    private SparseIntArray sectionOfPosition;
    /**
     * Maps a section index to the position of its first item.
     */
    private SparseIntArray positionOfSection;
    /**
     * Positions whose checkbox is checked, read on every bind because a reused row view still
     * carries the box state of its previous item.
     */
    private List<Integer> checkPositionList = new ArrayList<>();


    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.item_all_user};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, final int position) {
        final MAAgent contacts = (MAAgent) getItem(position);

        final TextView contact_item_tv_name = (TextView) viewHolder.findViewById(R.id.section_name_tv);
        TextView headerTv = (TextView) viewHolder.findViewById(R.id.section_header_tv);
        RoundImageView sectionIv = (RoundImageView) viewHolder.findViewById(R.id.section_iv);
        // An empty displayName clears the text, so a recycled row never shows the name of an
        // earlier item.
        if (!TextUtils.isEmpty(contacts.displayName)) {
            contact_item_tv_name.setText(contacts.displayName);
        } else {
            contact_item_tv_name.setText("");
        }

        if (contacts.im_icon == null || "".equals(contacts.im_icon)) {
            GlideUtils.displayNative(sectionIv, R.drawable.img_default_head);
        } else {
            GlideUtils.displayNet(sectionIv, contacts.im_icon+ "?imageView2/0/w/100/h/100");
        }

        // A top item with a nonzero resId shows that local resource; any other item shows the
        // default head image when im_icon is null or empty, otherwise loads im_icon with a fixed
        // query suffix appended.
        if (contacts.top && contacts.resId != 0) {
            GlideUtils.displayNative(sectionIv, contacts.resId);
        } else {
            if (contacts.im_icon == null || "".equals(contacts.im_icon)) {
                GlideUtils.displayNative(sectionIv, R.drawable.img_default_head);
            } else {
                GlideUtils.displayNet(sectionIv, contacts.im_icon+ "?imageView2/0/w/100/h/100");
            }
        }
        setHeaderLogic(contacts, headerTv, viewHolder, position);

        final CheckBox section_cb = (CheckBox) viewHolder.findViewById(R.id.section_cb);
        // The tag holds the bound position, so the listener tests membership by the row's current
        // position.
        section_cb.setTag(new Integer(position));
        section_cb.setChecked(checkPositionList.contains(new Integer(position)));//判断是否勾选
        section_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The contains checks keep a repeated check or uncheck of the same row from adding
                // the position twice or sending a second event.
                if (b) {
                    if (!checkPositionList.contains(section_cb.getTag())) {
                        checkPositionList.add(new Integer(position));
                        RxBus.getInstance().send(new ErpUserChecked(contacts));
                    }
                } else {
                    if (checkPositionList.contains(section_cb.getTag())) {
                        // Boxing the position selects List.remove(Object), which removes that
                        // value; remove(int) would treat it as an index and drop another entry or
                        // throw.
                        checkPositionList.remove(new Integer(position));
                        RxBus.getInstance().send(new ErpUserUnCheck(contacts));
                    }
                }
            }
        });

    }

    /**
     * Shows the header letter on the first row, on any top row, and on a row whose previous item
     * is top or has a different header, otherwise hides it; headers A, A, B give rows A, hidden,
     * B.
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
        // For items [top, A, A, B] this yields sections [image, A, B], positionOfSection {0:0,
        // 1:1, 2:3} and sectionOfPosition {0:0, 1:1, 2:1, 3:2}.
        for (int i = 0; i < count; i++) {
            MAAgent contacts = (MAAgent) getItem(i);
            String letter = contacts.header;
            // Index of the last section built so far, or 0 while none exists.
            int currentSection = easySections.size() == 0 ? 0 : easySections.size() - 1;
            if (contacts.top) {
                // Past position 0 the new image section lands at index size, one past the last, so
                // the index is raised before it is recorded.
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

            // Stored after any new section is added, so an item that starts a section maps to the
            // new index.
            sectionOfPosition.put(i, currentSection);
        }

        return easySections;
    }

    /**
     * Creates the three structures on first use and empties them afterwards, so sections from an
     * earlier item list never remain.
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
        // SparseIntArray.get returns 0 for a missing key, so an unknown section index maps to
        // position 0.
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
