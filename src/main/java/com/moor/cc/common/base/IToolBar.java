/*
 * Toolbar contract whose setters return AppToolbar for chaining and whose getters return the last
 * value set. The visibility setters take View visibility constants.
 */
package com.moor.cc.common.base;

public interface IToolBar {
    AppToolbar setTitleName(String title);

    AppToolbar setRightText(String action);

    AppToolbar setRightImg(int resId);

    AppToolbar setLeftText(String desc);

    String getRightText();

    String getTitleName();

    int getRightImg();

    String getLeftText();

    AppToolbar setRightImgVisibility(int visibility);

    AppToolbar setRightTextVisibility(int visibility);

    AppToolbar setTitleVisibility(int visiable);

    AppToolbar setBackBtnVisibility(int visibility);
}
