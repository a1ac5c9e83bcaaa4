/*
 * Builds a vertical layout of header indicator, a weighted FrameLayout holding the subclass's
 * scrollable view, and footer indicator, then turns vertical drags into refresh requests. Both
 * onInterceptTouchEvent and onTouchEvent run detectPull. It stores the touch's start Y and sets
 * mPulling once a drag passes the touch slop in a direction that the Mode allows and the
 * subclass's readiness check accepts. While pulling, moves update the matching indicator's text.
 * Lifting at least 48dp from the start sets mRefreshing and calls the listener, and mRefreshing
 * blocks new pulls until onRefreshComplete clears it.
 */
package com.moor.cc.common.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * A view that wraps a scrollable view and lets the user pull it down at its start or up at its
 * end to ask for a refresh; which pulls are allowed is the Mode. The listener is told on release
 * and the owner calls onRefreshComplete when the data is in.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Which edge the current gesture pulls from, held in mPulling; PULL_NONE means no pull has
     * been decided yet.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private Mode mMode = Mode.PULL_FROM_START;
    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private TextView mHeaderIndicator;
    private TextView mFooterIndicator;
    private OnRefreshListener2<T> mOnRefreshListener;
    private final int mTouchSlop;
    /**
     * Drag distance in pixels at which a release starts a refresh; e.g. at density 2 it is 96 px.
     */
    private final int mRefreshDistance;
    /**
     * Y of the last ACTION_DOWN; every pull distance is measured from here.
     */
    private float mDownY;
    private int mPulling = PULL_NONE;
    /**
     * Set by a release past mRefreshDistance and cleared only by onRefreshComplete or a cancel;
     * while it is set, detectPull rejects every touch.
     */
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (48 * getResources().getDisplayMetrics().density);
        mHeaderIndicator = createIndicator(context);
        mFooterIndicator = createIndicator(context);
        // This runs inside the superclass constructor, before subclass fields are initialized, and
        // must precede addHeaderIndicator, whose ListView override calls getRefreshableView().
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addHeaderIndicator(mHeaderIndicator);
        // Height 0 with weight 1 makes the wrapper take all the height the two indicators leave.
        addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        indicator.setVisibility(GONE);
        return indicator;
    }

    /**
     * Places the pull-down indicator; by default above the refreshable view.
     */
    protected void addHeaderIndicator(TextView indicator) {
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * The frame around the refreshable view, where subclasses may add an empty view.
     */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.mOnRefreshListener = listener;
    }

    /**
     * Hides the indicator and lets the user pull again.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mPulling = PULL_NONE;
        mHeaderIndicator.setVisibility(GONE);
        mFooterIndicator.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return detectPull(event);
    }

    /**
     * Records where a touch starts and decides, once it has moved far enough, whether it is a pull
     * from the start or the end that the mode allows and the view is ready for.
     */
    private boolean detectPull(MotionEvent event) {
        // Returning false leaves the gesture with the child, so no pull can start while disabled
        // or while a refresh runs.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Each new touch clears any earlier pull decision.
                mPulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // dy is positive for a downward drag; e.g. with a 16 px slop, a drag from y=100 to
                // y=120 (dy 20) becomes a start pull if the view is at its top. The PULL_NONE test
                // keeps the first decision for the rest of the gesture.
                if (mPulling == PULL_NONE && dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPulling = PULL_START;
                } else if (mPulling == PULL_NONE && -dy > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPulling = PULL_END;
                }
                break;
            default:
                break;
        }
        // Returning true from interception takes the rest of the gesture from the child, so
        // onTouchEvent gets the later events.
        return mPulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events also arrive here when no child consumed them, so detectPull must run here too for
        // such a drag to become a pull.
        if (mPulling == PULL_NONE && !detectPull(event)) {
            // Keeps the gesture coming from its start so a later move can still become a pull.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED && !mRefreshing;
        }
        // Distance counts in either direction; e.g. with a 96 px threshold, a 100 px drag shows
        // the release label and a 60 px drag shows the pull label.
        float distance = Math.abs(event.getY() - mDownY);
        TextView indicator = mPulling == PULL_START ? mHeaderIndicator : mFooterIndicator;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                indicator.setVisibility(VISIBLE);
                indicator.setText(distance >= mRefreshDistance ? R.string.ptr_release_label
                        : (mPulling == PULL_START ? R.string.ptr_pull_down_label : R.string.ptr_pull_up_label));
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= mRefreshDistance) {
                    mRefreshing = true;
                    indicator.setVisibility(VISIBLE);
                    indicator.setText(R.string.ptr_refreshing_label);
                    if (mOnRefreshListener != null) {
                        if (mPulling == PULL_START) {
                            mOnRefreshListener.onPullDownToRefresh(this);
                        } else {
                            mOnRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    // A short release hides the indicator and resets state without telling the
                    // listener.
                    onRefreshComplete();
                }
                // Clears only the pull; mRefreshing stays set until the owner calls
                // onRefreshComplete.
                mPulling = PULL_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides both indicators and never notifies the listener.
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }
}
