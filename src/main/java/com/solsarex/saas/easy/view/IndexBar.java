/*
 * The letters live in indexDatas. The list starts as the default A–Z and # and is rebuilt only
 * when real-index mode is on and setmSourceDatas gets a non-null list. setNeedRealIndex and
 * setSourceDatasAlreadySorted are read only inside setmSourceDatas, so they must be called before
 * it. onDraw and onTouchEvent both split the view's height evenly among the current letters, so
 * the row drawn at an index is the row that a touch at that height reports. Each setter returns
 * this for chaining.
 */
package com.solsarex.saas.easy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A vertical index bar (A–Z, #). With {@link #setNeedRealIndex(boolean)} it shows only the index
 * tags found in the source data ({@link #setmSourceDatas(List)}), in the data's order when it is
 * already sorted, else sorted with "#" last. Touching it reports the index and tag under the finger.
 */
public class IndexBar extends View {

    /** Told which index the finger is on, and when the finger lifts. */
    public interface onIndexPressedListener {
        void onIndexPressed(int index, String text);

        void onMotionEventEnd();
    }

    /**
     * Arrays.asList is fixed-size, so it is copied into indexDatas before anything is cleared or
     * added.
     */
    private static final List<String> DEFAULT_INDEX = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> indexDatas = new ArrayList<>(DEFAULT_INDEX);
    private boolean needRealIndex;
    private boolean sourceDatasAlreadySorted;
    private onIndexPressedListener mOnIndexPressedListener;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#888888"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setSourceDatasAlreadySorted(boolean sourceDatasAlreadySorted) {
        this.sourceDatasAlreadySorted = sourceDatasAlreadySorted;
        return this;
    }

    /** The rows the index stands for; with a real index their tags become the bar's letters. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (needRealIndex && sourceDatas != null) {
            indexDatas.clear();
            for (BaseIndexPinyinBean bean : sourceDatas) {
                String tag = bean.getBaseIndexTag();
                // Null tags are skipped, and each tag is kept once at the position of its first
                // row, so already sorted rows give their tags in order.
                if (tag != null && !indexDatas.contains(tag)) indexDatas.add(tag);
            }
            if (!sourceDatasAlreadySorted) {
                // "#" goes after every other tag, and the rest follow String.compareTo: [#, C, A]
                // becomes [A, C, #].
                Collections.sort(indexDatas, (a, b) -> a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b));
            }
        }
        // Redraws in every case, including when real-index mode is off and the letters stay
        // unchanged.
        invalidate();
        return this;
    }

    public IndexBar setmOnIndexPressedListener(onIndexPressedListener listener) {
        this.mOnIndexPressedListener = listener;
        return this;
    }

    private float itemHeight() {
        // With no letters the row height would divide by zero, so 0 is returned; onTouchEvent
        // returns before reaching this in that case.
        return indexDatas.isEmpty() ? 0 : (float) getHeight() / indexDatas.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < indexDatas.size(); i++) {
            // Centres each letter in its row. Ascent is negative, so subtracting half of ascent
            // plus descent moves the baseline below the row centre by half the glyph height. A
            // height of 540 with 27 letters gives 20 px rows, so row 3 is centred at 70.
            float baseline = itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(indexDatas.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexDatas.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The row is y divided by the row height, clamped so a finger above or below the
                // bar still reports the first or last tag. With 20 px rows, y 75 gives index 3 and
                // y -10 gives 0. The listener hears every DOWN and MOVE, even within the same row.
                int index = Math.max(0, Math.min(indexDatas.size() - 1, (int) (event.getY() / itemHeight())));
                if (mOnIndexPressedListener != null) {
                    mOnIndexPressedListener.onIndexPressed(index, indexDatas.get(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both lift and cancel end the gesture, so the listener can hide whatever it
                // showed during the press.
                if (mOnIndexPressedListener != null) mOnIndexPressedListener.onMotionEventEnd();
                return true;
        }
        // Any other action gets the default View handling.
        return super.onTouchEvent(event);
    }
}
