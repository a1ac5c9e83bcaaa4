package com.moor.cc.common.views.recyclerviewsidebar.sections;

/**
 * A sidebar entry for the rows whose index letter is letter.
 */
public class EasySection {
    /**
     * This may be null. The sidebar then draws nothing in this section's slot.
     */
    public String letter;

    public EasySection(String letter) {
        this.letter = letter;
    }
}
