package com.moor.cc.common.views.easypopup;

/**
 * The popup the chat tab uses: {@code EasyPopup.create().setContentView(...)...apply()}.
 */
public class EasyPopup extends BasePopup<EasyPopup> {

    public static EasyPopup create() {
        return new EasyPopup();
    }

    @Override
    protected EasyPopup self() {
        return this;
    }
}
