/*
 * The rv_* attributes are read once, in the constructor. setBgSelector then replaces the host's
 * background with a new StateListDrawable built from the current fields. The delegate stays
 * inactive, leaving the host's own background alone, until an rv_* attribute is present or a
 * setter or setBgSelector runs. After that, each onLayout the host forwards on a bounds change
 * rebuilds the background as well.
 */
package com.solsarex.saas.easy.widget.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.solsarex.saas.easy.R;

/**
 * Draws the rounded background of a round view: fill colour (and pressed fill), stroke, one radius
 * for all corners or one per corner, or half the height for a pill. Attributes {@code rv_*}
 * (res/values/attrs.xml); every setter redraws. Sizes are in pixels.
 */
public class RoundViewDelegate {

    /**
     * The host whose background gets replaced.
     */
    private final View view;
    private int backgroundColor;
    private int backgroundPressColor;
    private int cornerRadius;
    private int cornerRadius_TL;
    private int cornerRadius_TR;
    private int cornerRadius_BL;
    private int cornerRadius_BR;
    private int strokeWidth;
    private int strokeColor;
    private boolean isRadiusHalfHeight;
    /** Whether this delegate draws the background: once an rv_* attribute or a setter asks it to. */
    private boolean active;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        // Integer.MAX_VALUE marks "no pressed colour" and is tested in setBgSelector, so a colour
        // of exactly 0x7FFFFFFF counts as unset.
        backgroundPressColor = ta.getColor(R.styleable.RoundView_rv_backgroundPressColor, Integer.MAX_VALUE);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        isRadiusHalfHeight = ta.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        cornerRadius_TL = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TL, 0);
        cornerRadius_TR = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TR, 0);
        cornerRadius_BL = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BL, 0);
        cornerRadius_BR = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BR, 0);
        // getIndexCount counts only the RoundView attributes actually given, so a view with none
        // keeps its normal background.
        active = ta.getIndexCount() > 0;
        ta.recycle();
        if (active) setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Like every setter, this switches the delegate on even when no rv_* attribute was given.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public int getCornerRadius_TL() {
        return cornerRadius_TL;
    }

    public void setCornerRadius_TL(int cornerRadius_TL) {
        this.cornerRadius_TL = cornerRadius_TL;
        setBgSelector();
    }

    public int getCornerRadius_TR() {
        return cornerRadius_TR;
    }

    public void setCornerRadius_TR(int cornerRadius_TR) {
        this.cornerRadius_TR = cornerRadius_TR;
        setBgSelector();
    }

    public int getCornerRadius_BL() {
        return cornerRadius_BL;
    }

    public void setCornerRadius_BL(int cornerRadius_BL) {
        this.cornerRadius_BL = cornerRadius_BL;
        setBgSelector();
    }

    public int getCornerRadius_BR() {
        return cornerRadius_BR;
    }

    public void setCornerRadius_BR(int cornerRadius_BR) {
        this.cornerRadius_BR = cornerRadius_BR;
        setBgSelector();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        setBgSelector();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (isRadiusHalfHeight) {
            // Pill shape: 40 px of height gives 20 px corners. Before the first layout the height
            // is 0, which is why the rebuild in onLayout matters.
            drawable.setCornerRadius(view.getHeight() / 2f);
        } else if (cornerRadius_TL > 0 || cornerRadius_TR > 0 || cornerRadius_BR > 0 || cornerRadius_BL > 0) {
            // Any per-corner radius above 0 replaces cornerRadius for all four corners, and
            // corners left at 0 stay square. setCornerRadii takes an x and y radius per corner,
            // clockwise from top-left: TL, TR, BR, BL.
            drawable.setCornerRadii(new float[]{cornerRadius_TL, cornerRadius_TL, cornerRadius_TR, cornerRadius_TR,
                    cornerRadius_BR, cornerRadius_BR, cornerRadius_BL, cornerRadius_BL});
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        // The same stroke goes on both the pressed and the normal shape.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** Redraws after the view's size changed (a pill's radius follows its height). */
    void onLayout() {
        // An inactive delegate skips the rebuild, so a host without rv_* settings keeps its own
        // background through layout.
        if (active) setBgSelector();
    }

    /** Sets the view's background from the current values (pressed fill when one is set). */
    public void setBgSelector() {
        // Calling this, directly or through a setter, switches the delegate on for later layouts.
        active = true;
        StateListDrawable background = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE) {
            background.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        }
        // The empty state set matches every state, and StateListDrawable takes the first match, so
        // this entry must come after the pressed one.
        background.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(background);
    }
}
