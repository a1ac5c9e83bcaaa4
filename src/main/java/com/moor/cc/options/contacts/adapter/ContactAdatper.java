/*
 * Binds the address-book rows and builds the sidebar index from the same item order.
 * onBindRecycleViewHolder shows an icon for top rows and a letter header on the first row of each
 * letter run. getSections walks all items, creates the sections and fills two maps. The position
 * and section lookups read those maps, so they reflect the data as of the last getSections call.
 */
package com.moor.cc.options.contacts.adapter;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.views.easyrecyclerview.adapter.EasyRecyclerViewAdapter;
import com.moor.cc.common.views.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerSectionIndexer;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book: fixed rows on top (with their icon, e.g. the organisation row), then the
 * contacts under their letter headers. Each top row is an image section of the sidebar and each
 * run of one letter a letter section.
 */
public class ContactAdatper extends EasyRecyclerViewAdapter implements EasyRecyclerSectionIndexer<EasySection> {

    /**
     * Rebuilt from scratch on each getSections call, together with the two maps below.
     */
    private final List<EasySection> easySections = new ArrayList<>();
    /**
     * sectionOfPosition maps every row to its section index; positionOfSection maps each section
     * to its first row.
     */
    private final SparseIntArray sectionOfPosition = new SparseIntArray();
    private final SparseIntArray positionOfSection = new SparseIntArray();

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.contacts_item};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, int position) {
        Contacts contact = (Contacts) getItem(position);
        TextView nameTv = (TextView) viewHolder.findViewById(R.id.section_name_tv);
        TextView headerTv = (TextView) viewHolder.findViewById(R.id.section_header_tv);
        ImageView iconIv = (ImageView) viewHolder.findViewById(R.id.section_icon_iv);
        nameTv.setText(TextUtils.isEmpty(contact.displayName) ? "" : contact.displayName);
        // Top rows return early, so they never show a letter header. Both branches set visibility
        // explicitly because a recycled holder keeps the previous row's state.
        if (contact.top) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setImageResource(contact.resId);
            headerTv.setVisibility(View.GONE);
            return;
        }
        iconIv.setVisibility(View.GONE);
        // A letter header shows on the first row of each letter.
        Contacts previous = position == 0 ? null : (Contacts) getItem(position - 1);
        // For the rows top, Alice A, Andy A and Bob B, Alice shows A (her previous row is top),
        // Andy shows nothing and Bob shows B. Non-top rows need a non-null header.
        if (previous == null || previous.top || !contact.header.equals(previous.header)) {
            headerTv.setText(contact.header);
            headerTv.setVisibility(View.VISIBLE);
        } else {
            headerTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getRecycleViewItemType(int position) {
        // There is a single view type, matching the one layout in getItemLayouts.
        return 0;
    }

    @Override
    public List<EasySection> getSections() {
        easySections.clear();
        sectionOfPosition.clear();
        positionOfSection.clear();
        for (int i = 0; i < getItemCount(); i++) {
            Contacts contact = (Contacts) getItem(i);
            EasySection last = easySections.isEmpty() ? null : easySections.get(easySections.size() - 1);
            if (contact.top) {
                easySections.add(new EasyImageSection(contact.resId, 2602, i));
                positionOfSection.put(easySections.size() - 1, i);
            } else if (last == null || last instanceof EasyImageSection || !last.letter.equals(contact.header)) {
                easySections.add(new EasySection(contact.header));
                positionOfSection.put(easySections.size() - 1, i);
            }
            sectionOfPosition.put(i, easySections.size() - 1);
        }
        return easySections;
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for an unknown key, so an out-of-range section or position
        // maps to 0.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }
}
