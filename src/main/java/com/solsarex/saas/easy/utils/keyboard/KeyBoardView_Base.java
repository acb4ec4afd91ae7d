/*
 * Custom number-pad view that first draws the keyboard normally and then repaints the function
 * keys whose first code is one of five KeyboardHelper_Base codes. Each of these keys gets a
 * rounded solid-colour background and a white label or icon. onDraw fetches the current keyboard's
 * keys on every pass. For each matching key, buildBGDrawable makes a fresh 4dp-corner
 * GradientDrawable, drawKeyBackgroundDrawable fits it to the key rectangle, and drawText centres
 * the label or icon on top. The label size comes by reflection from KeyboardView's private
 * mLabelTextSize field, so custom keys match the size of the framework-drawn keys.
 */
package com.solsarex.saas.easy.utils.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;

import com.chhd.customkeyboard.KeyboardUtils;
import com.solsarex.saas.easy.R;

import java.lang.reflect.Field;
import java.util.List;

public class KeyBoardView_Base extends KeyboardView {

    /**
     * Context from the constructor; drawKeyBackground uses it to load drawable resources.
     */
    private Context mContext;
    /**
     * Refreshed on every onDraw, so a keyboard swapped with setKeyboard is picked up on the next
     * draw.
     */
    private Keyboard mKeyBoard;


    public KeyBoardView_Base(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    /**
     * 绘制特殊按键的背景和文字
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The default key faces are drawn first so the custom backgrounds and labels cover them.
        super.onDraw(canvas);

        mKeyBoard = getKeyboard();
        List<Keyboard.Key> keys = null;

        if (mKeyBoard != null) {
            keys = mKeyBoard.getKeys();
        }

        // Shared background for the done and collect-money keys; the other three keys look up
        // their own colours.
        int groundColor = getContext().getResources().getColor(R.color.color_26);

        if (null != keys) {
            // Only codes[0] is compared, so a key matches by its primary code alone. Keys with
            // other codes keep the framework drawing.
            for (Keyboard.Key key : keys) {
                if (key.codes[0] == KeyboardHelper_Base.KEYCODE_DONE) {
                    drawKeyBackgroundDrawable(buildBGDrawable(groundColor), canvas, key);
                    drawText(canvas, key);
                }

                if (key.codes[0] == KeyboardHelper_Base.KEYCODE_OWED_ALL) {
                    drawKeyBackgroundDrawable(buildBGDrawable(getContext().getResources().getColor(R.color.color_63)), canvas, key);
                    drawText(canvas, key);
                }

                if (key.codes[0] == KeyboardHelper_Base.KEYCODE_COLLECT_MONEY) {
                    drawKeyBackgroundDrawable(buildBGDrawable(groundColor), canvas, key);
                    drawText(canvas, key);
                }

                if (key.codes[0] == KeyboardHelper_Base.KEYCODE_CUSTOMER_COLLECT_MONEY) {
                    drawKeyBackgroundDrawable(buildBGDrawable(getContext().getResources().getColor(R.color.color_d1d2d3)), canvas, key);
                    drawText(canvas, key);
                }

                if (key.codes[0] == KeyboardHelper_Base.KEYCODE_WITHDRAW) {
                    drawKeyBackgroundDrawable(buildBGDrawable(getContext().getResources().getColor(R.color.color_ef2505)), canvas, key);
                    drawText(canvas, key);
                }
            }
        }
    }

    /**
     * Returns a new drawable on each call, so setting state or bounds on one key never affects
     * another. dp2px converts 4dp into pixels for the screen density.
     */
    protected Drawable buildBGDrawable(int color) {
        int cornerRadius = KeyboardUtils.dp2px(getContext(), 4f);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(color);
        bgDrawable.setCornerRadius(cornerRadius);
        return bgDrawable;
    }

    /**
     * 绘制按键背景,如果不需要背景，这重写此方法即可
     */
    protected void drawKeyBackgroundDrawable(Drawable background, Canvas canvas, Keyboard.Key key) {
        // Drawable state is applied only to keys with a non-zero primary code.
        int[] drawableState = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            background.setState(drawableState);
        }
        // Bounds are the key rectangle in keyboard coordinates, the same space the canvas uses in
        // onDraw.
        background.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        background.draw(canvas);
    }

    /**
     * 绘制按键背景
     */
    private void drawKeyBackground(int drawableId, Canvas canvas, Keyboard.Key key) {
        Drawable npd = (Drawable) mContext.getResources().getDrawable(drawableId);
        int[] drawableState = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            npd.setState(drawableState);
        }
        npd.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        npd.draw(canvas);
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas, Keyboard.Key key) {
        Rect bounds = new Rect();

        // A new white, centred, anti-aliased paint is made for each key draw.
        Paint mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);

        if (key.label != null) {
            // Labels longer than one character on single-code keys are drawn bold, otherwise
            // normal weight. Example: a label of two or more characters with codes {-4} is bold;
            // "1" is normal.
            if (key.label.toString().length() > 1 && key.codes.length < 2) {

                int mLabelTextSize;
                try {
                    Field field;
                    // Reads KeyboardView's private label size through reflection; if that fails
                    // the size becomes 0.
                    field = KeyboardView.class.getDeclaredField("mLabelTextSize");
                    field.setAccessible(true);
                    mLabelTextSize = (int) field.get(KeyBoardView_Base.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    mLabelTextSize = 0;
                }
                mPaint.setTextSize(mLabelTextSize);
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                int mLabelTextSize;
                try {
                    Field field;
                    field = KeyboardView.class.getDeclaredField("mLabelTextSize");
                    field.setAccessible(true);
                    mLabelTextSize = (int) field.get(KeyBoardView_Base.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    mLabelTextSize = 0;
                }
                mPaint.setTextSize(mLabelTextSize);
                mPaint.setTypeface(Typeface.DEFAULT);
            }

            // Baseline equals key centre plus half the text height, which centres the glyphs
            // vertically. Example: y=0, height=100, text height 20 gives baseline 60.
            mPaint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
            canvas.drawText(key.label.toString(), key.x
                            + (key.width / 2), (key.y + key.height / 2)
                            + (bounds.height() / 2),
                    mPaint);
        } else if (key.icon != null) {
            // Centres the icon at its intrinsic size. Example: x=0, width=100, icon width 40 gives
            // left 30, right 70.
            int drawableX = (key.x + (key.width - key.icon.getIntrinsicWidth()) / 2);
            int drawableY = (key.y + (key.height - key.icon.getIntrinsicHeight()) / 2);
            int dRight = key.x + (key.width - key.icon.getIntrinsicWidth()) / 2
                    + key.icon.getIntrinsicWidth();
            int dBottom = key.y + (key.height - key.icon.getIntrinsicHeight()) / 2
                    + key.icon.getIntrinsicHeight();
            key.icon.setBounds(drawableX, drawableY, dRight, dBottom);

            //这里代码是改变图标的颜色值
            key.icon.draw(canvas);
            // The tint is set after this draw, so it shows on the icon's following draws.
            DrawableCompat.setTint(key.icon, Color.WHITE);
        }
    }
}
