/*
 * Takes every touch event away from its children, so all of them reach this layout's own
 * onTouchEvent.
 */
package com.solsarex.saas.easy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {

  public TouchLinearLayout(Context context) {
    super(context);
    init();
  }

  public TouchLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
  }

  /**
   * Returning true even for ACTION_DOWN means no child ever receives the gesture.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return true;
  }
}
