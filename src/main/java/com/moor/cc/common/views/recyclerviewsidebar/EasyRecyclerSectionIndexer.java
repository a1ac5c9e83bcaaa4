package com.moor.cc.common.views.recyclerviewsidebar;

import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;

import java.util.List;

/**
 * An adapter that groups its rows into sidebar sections.
 */
public interface EasyRecyclerSectionIndexer<T extends EasySection> {
    List<T> getSections();

    /**
     * These map between an index into getSections() and an adapter row position.
     */
    int getPositionForSection(int sectionIndex);

    int getSectionForPosition(int position);
}
