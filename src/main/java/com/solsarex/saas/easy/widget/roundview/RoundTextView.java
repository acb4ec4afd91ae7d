package com.solsarex.saas.easy.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a rounded, stroked background drawn by {@link RoundViewDelegate} ({@code rv_*}
 * attributes; {@link #getDelegate()} changes it at run time).
 */
public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    /** Sets the fill colour of the rounded background. */
    public void setRvBackgroundColor(int color) {
        delegate.setBackgroundColor(color);
    }

    /** Sets the stroke colour of the rounded background. */
    public void setRvStrokeColor(int color) {
        delegate.setStrokeColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) delegate.onLayout();
    }
}
