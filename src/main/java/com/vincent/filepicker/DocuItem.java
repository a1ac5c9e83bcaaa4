package com.vincent.filepicker;

/** One document file of the pick page: its name, path and whether it is picked. */
public class DocuItem {
    private String name;
    private String path;
    /**
     * The picked state is kept on the item, not the view, so it survives row recycling; the
     * adapter flips it on tap.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
