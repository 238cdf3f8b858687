/*
 * A two-state switch built on CompoundButton: it draws one drawable as a fixed frame at the right
 * edge and a second drawable clipped inside it and shifted by thumbOffset, which runs from 0
 * (unchecked) to getThumbTravel() (checked). onMeasure records the drawables' intrinsic sizes,
 * onLayout stores the frame bounds and resets the offset from the checked state, and onDraw uses
 * both. onTouchEvent turns a tap into performClick and turns a drag into a moving offset that is
 * committed to a checked state on release; setChecked keeps the offset matching the state. The
 * velocity tracker is released on detach and obtained again on attach.
 */
package com.mivaro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

import com.mivaro.resources.AttrIds;
import com.mivaro.resources.DrawableIds;
import com.mivaro.resources.StyleableIds;

/**
 * 一个带开关效果的滑动按钮控件
 * 
 */
public class SlidingButton extends CompoundButton {

    /**
     * checked state
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * track drawable
     */
    private Drawable trackDrawable;
    /**
     * thumb drawable
     */
    private Drawable thumbDrawable;
    /**
     * track width
     */
    private int trackWidth;
    /**
     * thumb height
     */
    private int thumbHeight;
    /**
     * thumb width
     */
    private int thumbWidth;
    /**
     * thumb left bound
     */
    private int thumbLeft;
    /**
     * thumb right bound
     */
    private int thumbRight;
    /**
     * thumb top bound
     */
    private int thumbTop;
    /**
     * thumb bottom bound
     */
    private int thumbBottom;
    /**
     * thumb offset
     */
    private float thumbOffset;
    /**
     * temp rect
     */
    private final Rect paddingRect = new Rect();
    /**
     * min fling velocity
     */
    private int minFlingVelocity;
    /**
     * touch slop
     */
    private int touchSlop;
    /**
     * current touch mode: 0 idle, 1 pressed, 2 dragging
     */
    private int touchState;
    /**
     * touch x
     */
    private float lastX;
    /**
     * touch y
     */
    private float lastY;
    /**
     * velocity tracker
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();

    /*
     * (non-Javadoc)
     * @see android.view.View#onAttachedToWindow
     */
    @Override
    protected void onAttachedToWindow() {
        // A tracker recycled in onDetachedFromWindow is replaced here, since onTouchEvent feeds
        // every event into it.
        super.onAttachedToWindow();
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow
     */
    @Override
    protected void onDetachedFromWindow() {
        // Recycling hands the tracker back to the shared pool; nulling the field tells
        // onAttachedToWindow to obtain a new one.
        super.onDetachedFromWindow();
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * is pressed down
     */
    private boolean touchDown = false;

    /**
     * 是否拖拽过
     */
    private boolean dragged = false;

    /**
     * @param context
     */
    public SlidingButton(Context context) {
        this(context, null);
    }

    /**
     * @param context
     * @param attrs
     */
    public SlidingButton(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.slidingButtonStyle);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SlidingButton(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);

        TypedArray a = mContext.obtainStyledAttributes(
                attrs,
                StyleableIds.slidingButton,
                defStyle,
                0);

        // Indices 0 and 1 follow the order of StyleableIds.slidingButton; a style that supplies
        // neither gets the built-in drawables loaded below.
        this.trackDrawable = a.getDrawable(0);
        this.thumbDrawable = a.getDrawable(1);

        a.recycle();

        // Missing drawables fall back to defaults, and requestLayout makes the next measure pass
        // read their sizes.
        if (this.thumbDrawable == null) {
            this.thumbDrawable = this.getContext().getResources()
                    .getDrawable(DrawableIds.slidingButtonThumb);
            this.requestLayout();
        }

        if (this.trackDrawable == null) {
            this.trackDrawable = this.getContext().getResources()
                    .getDrawable(DrawableIds.slidingButtonTrack);
            this.requestLayout();
        }

        ViewConfiguration config = ViewConfiguration.get(mContext);

        // touchSlop widens the hit area in ACTION_DOWN and is the distance a finger must move
        // before a drag starts; minFlingVelocity decides on release whether the direction or the
        // position sets the state.
        this.touchSlop = config.getScaledTouchSlop();
        this.minFlingVelocity = config.getScaledMinimumFlingVelocity();
        this.refreshDrawableState();
        // Calling the override with the current state places thumbOffset for that state and
        // invalidates; onLayout recomputes the offset once sizes are known.
        this.setChecked(this.isChecked());
    }

    /**
     * Distance the inner drawable can slide: thumbWidth minus trackWidth minus the frame
     * drawable's left and right padding, for example 100 - 60 - 4 - 4 = 32 pixels. paddingRect is
     * scratch space that other methods also overwrite.
     */
    private int getThumbTravel() {

        int travel = 0;

        if (this.thumbDrawable != null) {
            this.thumbDrawable.getPadding(this.paddingRect);
            travel = this.thumbWidth - this.trackWidth - this.paddingRect.left - this.paddingRect.right;
        }

        return travel;
    }

    private void setThumbPosition(boolean isChecked) {
        // Unchecked sits at offset 0 and checked at the full travel, so with the numbers above a
        // checked button has offset 32.
        this.thumbOffset = isChecked ? this.getThumbTravel() : 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.CompoundButton#drawableStateChanged
     */
    @Override
    protected void drawableStateChanged() {

        super.drawableStateChanged();

        // Pressed, enabled and checked states are copied into both drawables so state-list
        // drawables change with the view, then a redraw is requested.
        int[] myDrawableState = this.getDrawableState();

        // Set the state of the Drawable
        if (this.trackDrawable != null) {
            this.trackDrawable.setState(myDrawableState);
        }

        if (this.thumbDrawable != null) {
            this.thumbDrawable.setState(myDrawableState);
        }

        this.invalidate();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#getCompoundPaddingLeft
     */
    @Override
    public int getCompoundPaddingLeft() {
        return super.getCompoundPaddingLeft();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#getCompoundPaddingRight
     */
    @Override
    public int getCompoundPaddingRight() {
        // Reserves the frame's width on the right so the button text laid out by TextView does not
        // run under the switch that onLayout places there.
        return super.getCompoundPaddingRight() + this.thumbWidth;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#jumpDrawablesToCurrentState
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        this.trackDrawable.jumpToCurrentState();
        this.thumbDrawable.jumpToCurrentState();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onCreateDrawableState
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        // One extra slot is requested so mergeDrawableStates has room to add state_checked when
        // the button is checked.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);

        if (this.isChecked()) {
            mergeDrawableStates(states, CHECKED_STATE_SET);
        }

        return states;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onDraw
     */
    @Override
    protected void onDraw(Canvas mCanvas) {

        super.onDraw(mCanvas);

        int mThumbLeft = this.thumbLeft;
        int mThumbTop = this.thumbTop;
        int mThumbRight = this.thumbRight;
        int mThumbBottom = this.thumbBottom;

        // The frame is drawn first at the bounds fixed by onLayout; thumbOffset never moves it.
        this.thumbDrawable.setBounds(
                mThumbLeft,
                mThumbTop,
                mThumbRight,
                mThumbBottom);

        this.thumbDrawable.draw(mCanvas);
        // The save/restore pair limits the clip below to drawing the inner drawable, so later
        // drawing by the view is not clipped.
        mCanvas.save();

        this.thumbDrawable.getPadding(this.paddingRect);

        int mThumbPadLeft = mThumbLeft + this.paddingRect.left;
        int mThumbPadTop = this.paddingRect.top;
        int mThumbPadRight = mThumbRight - this.paddingRect.right;
        int mThumbPadBottom = this.paddingRect.bottom;

        // The clip is the frame's inner area with its left and right padding removed, so the part
        // of the sliding drawable outside the frame is hidden.
        mCanvas.clipRect(mThumbPadLeft, mThumbTop, mThumbPadRight,
                mThumbBottom);

        this.trackDrawable.getPadding(this.paddingRect);

        // The float offset is rounded to the nearest pixel: 12.4 becomes 12 and 12.5 becomes 13.
        int thumbOffset = (int) (this.thumbOffset + 0.5f);

        // The inner drawable starts at the frame's padded left edge, moved left by its own left
        // padding and right by the offset; with a padded left of 204, own padding 3 and offset 16
        // it spans from 217 to 204 + 16 + trackWidth + its right padding.
        int mTrackLeft = mThumbPadLeft - this.paddingRect.left + thumbOffset;
        int mTrackRight = mThumbPadLeft + thumbOffset + this.trackWidth + this.paddingRect.right;

        this.trackDrawable.setBounds(
                mTrackLeft,
                mThumbTop,
                mTrackRight,
                mThumbBottom);

        this.trackDrawable.draw(mCanvas);
        mCanvas.restore();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onInitializeAccessibilityEvent
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        // Reports this class name to accessibility services instead of the superclass's.
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SlidingButton.class.getName());
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onInitializeAccessibilityNodeInfo
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SlidingButton.class.getName());
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onLayout
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        int mThumbRight = 0;
        int mThumbLeft = 0;
        int mThumbBottom = 0;
        int mThumbTop = 0;

        int mPaddingTop = this.getPaddingTop();
        int mVPaddingText = 0;

        // The offset is reset from the checked state on every layout, so an unfinished drag
        // position is not kept across a relayout.
        this.setThumbPosition(this.isChecked());

        // The frame is always right-aligned inside the padding; its vertical position follows the
        // vertical gravity, with top alignment for anything other than BOTTOM or CENTER_VERTICAL.
        int thumbRight = this.getWidth() - this.getPaddingRight();
        int thumbLeft = thumbRight - this.thumbWidth;

        switch (this.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {

            case Gravity.BOTTOM:
                mThumbBottom = this.getHeight() - this.getPaddingBottom();
                mThumbTop = mThumbBottom - this.thumbHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Centers on the padded area: top padding 10, height 100 and bottom padding 10
                // give a center of 50, so a 40-pixel-high frame spans 30 to 70.
                mVPaddingText = (this.getPaddingTop()
                        + this.getHeight()
                        - this.getPaddingBottom()) / 2;
                mThumbTop = mVPaddingText - this.thumbHeight / 2;
                mThumbBottom = mThumbTop + this.thumbHeight;
                break;

            default:
                mThumbTop = mPaddingTop;
                mThumbBottom = mThumbTop + this.thumbHeight;
                break;
        }

        mThumbLeft = thumbLeft;
        mThumbRight = thumbRight;

        this.thumbLeft = mThumbLeft;
        this.thumbTop = mThumbTop;
        this.thumbRight = mThumbRight;
        this.thumbBottom = mThumbBottom;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onMeasure
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        this.thumbDrawable.getPadding(this.paddingRect);

        // trackWidth comes from the inner drawable's intrinsic width, and thumbWidth and
        // thumbHeight from the frame's intrinsic size; they are stored before super.onMeasure so
        // getCompoundPaddingRight, which TextView consults while measuring, already includes
        // thumbWidth.
        int mMaxHeight = this.trackDrawable.getIntrinsicWidth();
        int mSwitchWidth = this.thumbDrawable.getIntrinsicWidth();
        int mSwitchHeight = this.thumbDrawable.getIntrinsicHeight();

        this.trackWidth = mMaxHeight;
        this.thumbWidth = mSwitchWidth;
        this.thumbHeight = mSwitchHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is raised to the frame's height when the text alone measured shorter, for example
        // 30 becomes 40; getMeasuredWidthAndState keeps the width's state bits.
        if (this.getMeasuredHeight() < mSwitchHeight) {
            this.setMeasuredDimension(this.getMeasuredWidthAndState(), mSwitchHeight);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onTouchEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent mEvent) {

        // Every event, including ones outside the frame, goes into the tracker so the release
        // velocity covers the whole gesture.
        this.velocityTracker.addMovement(mEvent);

        switch (mEvent.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                float x = mEvent.getX();
                float y = mEvent.getY();

                // The hit box is the inner drawable's current span plus touchSlop on every side; a
                // press inside it arms dragging (state 1) and records the start point.
                if (this.isEnabled()) {

                    this.trackDrawable.getPadding(this.paddingRect);

                    int mThumbTop = this.thumbTop - this.touchSlop;

                    // The hit box moves with the offset: thumbLeft 200, offset 16 and slop 8 give
                    // a left edge of 208, and the right edge adds trackWidth, the inner drawable's
                    // padding and another 8.
                    int mThumbPadLeft = this.thumbLeft + (int) (this.thumbOffset + 0.5f);

                    int mTrackLeft = mThumbPadLeft - this.touchSlop;
                    int mTrackRight = this.trackWidth + mTrackLeft + this.paddingRect.left + this.paddingRect.right
                            + this.touchSlop;
                    int mThumbBottom = this.thumbBottom + this.touchSlop;

                    // 按在滑块范围内时进入按下状态
                    if (x > mTrackLeft && x < mTrackRight && y > mThumbTop && y < mThumbBottom) {
                        this.touchState = 1;
                        this.lastX = x;
                        this.lastY = y;
                    }
                }

                // touchDown is set for any press on an enabled button, even outside the hit box,
                // so a tap anywhere can reach performClick on release.
                if (this.isEnabled()) {
                    this.touchDown = true;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                switch (this.touchState) {

                    case 2:
                        // 拖动滑块，位置限制在可移动范围内
                        float touchX = mEvent.getX();
                        // The new offset is the old one plus the finger's movement since lastX,
                        // clamped to 0..getThumbTravel(); with travel 32, offset 30 and a 5-pixel
                        // move right, it stops at 32.
                        float newPos = Math
                                .max(0, Math.min(touchX - this.lastX + this.thumbOffset, this.getThumbTravel()));
                        // lastX advances only when the offset changes, so while the drawable is
                        // pinned at an end the finger must come back past the point where it
                        // stopped before the drawable moves again.
                        if (newPos != this.thumbOffset) {
                            this.thumbOffset = newPos;
                            this.lastX = touchX;
                            this.invalidate();
                        }

                        // dragged keeps the release from being treated as a click even if the
                        // offset never changed.
                        this.dragged = true;
                        return true;

                    case 1:
                        // 移动超过 touchSlop 后开始拖动
                        x = mEvent.getX();
                        y = mEvent.getY();

                        // Moving more than touchSlop on either axis starts the drag and asks the
                        // parent not to intercept, so a scrolling container does not take over the
                        // gesture; a smaller move falls through to return true and stays in state
                        // 1.
                        if (Math.abs(x - this.lastX) > this.touchSlop || Math.abs(y - this.lastY) > this.touchSlop) {

                            this.touchState = 2;
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                            this.lastX = x;
                            this.lastY = y;

                            return true;
                        }

                    default:
                        return true;
                }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Only a drag in progress decides the state from the offset; other gestures fall
                // to the click branch.
                if (this.touchState == 2) {

                    this.touchState = 0;

                    // A cancel, or a button disabled mid-drag, keeps the current state; only an
                    // enabled ACTION_UP picks a new one.
                    boolean mAnimatingToCheckedState = mEvent.getAction() == MotionEvent.ACTION_UP && this.isEnabled();

                    // The superclass gets a copy of the event turned into ACTION_CANCEL, so it
                    // ends its own press handling without a click; the copy is recycled and the
                    // original event is left unchanged.
                    mEvent = MotionEvent.obtain(mEvent);
                    mEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(mEvent);
                    mEvent.recycle();

                    if (mAnimatingToCheckedState) {
                        // Velocity is in pixels per second. A fling faster than minFlingVelocity
                        // sets the state by direction (rightward means checked); otherwise the
                        // halfway point decides, so with travel 32 an offset of 16 or more means
                        // checked.
                        this.velocityTracker.computeCurrentVelocity(1000);

                        float xVel = this.velocityTracker.getXVelocity();

                        // 快速滑动时按方向决定状态，否则按滑块位置决定
                        boolean newState = Math.abs(xVel) > this.minFlingVelocity ? (xVel > 0) : this.thumbOffset >= this
                                .getThumbTravel() / 2;

                        this.setChecked(newState);
                    } else {
                        // Re-applying the current state moves the drawable back to 0 or to full
                        // travel.
                        this.setChecked(this.isChecked());
                    }

                    this.touchDown = false;
                    this.dragged = false;

                } else {
                    // A tap is an ACTION_UP with touchDown set and no drag; performClick toggles
                    // the state through CompoundButton and runs click listeners.
                    if (this.touchDown && !this.dragged && mEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        super.performClick();
                    }
                    this.touchDown = false;
                    this.dragged = false;
                    this.touchState = 0;
                    // The tracker is reset after each gesture that did not drag.
                    this.velocityTracker.clear();
                }

                break;
        }

        // Returning true for every event keeps the whole gesture coming to this view, whether it
        // is enabled or not.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.CompoundButton#setChecked
     */
    @Override
    public void setChecked(boolean checked) {

        super.setChecked(checked);

        // Reads isChecked() after super.setChecked rather than the argument, so the offset matches
        // whatever state the superclass ended with.
        this.setThumbPosition(this.isChecked());
        this.invalidate();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#verifyDrawable
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidations scheduled by the two drawables redraw this view.
        return super.verifyDrawable(who) || who == this.trackDrawable || who == this.thumbDrawable;
    }
}
