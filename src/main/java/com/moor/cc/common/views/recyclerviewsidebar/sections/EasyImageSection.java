package com.moor.cc.common.views.recyclerviewsidebar.sections;

/**
 * A sidebar entry shown as an image (resId) for the row at position; imageType tells the floating
 * view how to shape it.
 */
public class EasyImageSection extends EasySection {
    public int resId;
    public int imageType;
    public int position;

    public EasyImageSection(int resId, int imageType, int position) {
        // There is no letter. The sidebar draws this section from resId alone.
        super(null);
        this.resId = resId;
        this.imageType = imageType;
        this.position = position;
    }
}
