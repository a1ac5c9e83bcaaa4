/*
 * A Toolbar subclass that writes titles, texts and an image into child views it looks up by id,
 * and caches each value so the getters return it. Setters return this so calls can be chained.
 * Click callbacks for the right text and the right image are attached through the two listener
 * setters. Every lookup uses findViewById, so the toolbar's layout must already contain
 * toolbar_title, toolbar_right_text, toolbar_right_img and toolbar_back before any setter runs.
 */
package com.moor.cc.common.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;

public class AppToolbar extends Toolbar implements IToolBar {
    /**
     * These hold the last values passed to the setters; the getters return them and never read the
     * child views back.
     */
    private String mTitle;
    private String mRightText;
    private String mLeftText;
    private RightActionListener mRightActionListner;
    private RightImageActionListener rightImageActionListener;

    /**
     * 0 means no image; setRightImg still stores 0 but skips loading a drawable for it.
     */
    private int mRightImg;

    public AppToolbar(Context context) {
        super(context);
    }

    public AppToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AppToolbar setTitleName(String title) {
        this.mTitle = title;
        // A null lookup here, meaning no toolbar_title child, makes setText throw a
        // NullPointerException.
        TextView mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(title);
        return this;
    }

    @Override
    public AppToolbar setRightText(String action) {
        this.mRightText = action;
        // This local shadows the field of the same name, which was already assigned through
        // this.mRightText on the line above.
        TextView mRightText = findViewById(R.id.toolbar_right_text);
        mRightText.setText(action);
        return this;
    }

    @Override
    public AppToolbar setRightImg(int resId) {
        this.mRightImg = resId;
        // With resId 0 the ImageView keeps whatever it already shows.
        if (resId != 0) {
            ImageView img = findViewById(R.id.toolbar_right_img);
            img.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        }
        return this;
    }

    @Override
    public AppToolbar setLeftText(String desc) {
        this.mLeftText = desc;
        TextView mTVLeft = findViewById(R.id.toolbar_back);
        mTVLeft.setText(mLeftText);
        return this;
    }

    @Override
    public String getRightText() {
        return mRightText;
    }

    @Override
    public String getTitleName() {
        return this.mTitle;
    }

    @Override
    public int getRightImg() {
        return this.mRightImg;
    }

    @Override
    public String getLeftText() {
        return this.mLeftText;
    }

    @Override
    public AppToolbar setRightImgVisibility(int visibility) {
        // The int is passed straight to View.setVisibility (VISIBLE, INVISIBLE or GONE) and is not
        // cached.
        findViewById(R.id.toolbar_right_img).setVisibility(visibility);
        return this;
    }

    @Override
    public AppToolbar setRightTextVisibility(int visibility) {
        findViewById(R.id.toolbar_right_text).setVisibility(visibility);
        return this;
    }

    @Override
    public AppToolbar setTitleVisibility(int visiable) {
        findViewById(R.id.toolbar_title).setVisibility(visiable);
        return this;
    }

    @Override
    public AppToolbar setBackBtnVisibility(int visibility) {
        findViewById(R.id.toolbar_back).setVisibility(visibility);
        return this;
    }

    public void setRightActionListner(RightActionListener rightActionListner) {
        this.mRightActionListner = rightActionListner;
        // Only a non-null listener installs a click handler; the handler reads the field when
        // clicked, so a later non-null call takes effect without re-registering.
        if (mRightActionListner != null) {
            findViewById(R.id.toolbar_right_text).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRightActionListner.onRightAction(v);

                }
            });
        }
    }

    public void setRightImageActionListner(RightImageActionListener rightImageActionListner) {
        this.rightImageActionListener = rightImageActionListner;
        // Works like setRightActionListner, but for the right image view.
        if (rightImageActionListener != null) {
            findViewById(R.id.toolbar_right_img).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightImageActionListener.onRightImageAction(v);

                }
            });
        }
    }


    /**
     * Callback that receives the clicked right-text view.
     */
    public interface RightActionListener {
        void onRightAction(View v);
    }

    public interface RightImageActionListener {
        void onRightImageAction(View v);
    }


}
