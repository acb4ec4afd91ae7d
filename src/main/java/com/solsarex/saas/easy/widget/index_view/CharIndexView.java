/*
 * The letters start as A–Z plus # and can be replaced by setNewChar. Drawing and touch both split
 * the view's height evenly among them. touchedIndex holds the row under the finger: that row is
 * drawn in fake bold, the listener hears only when the row changes, and the index resets to -1
 * when the gesture ends, so the next touch reports again.
 */
package com.solsarex.saas.easy.widget.index_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A vertical side bar of index letters (A–Z, #). Touching or sliding over it reports the letter
 * under the finger ({@link OnCharIndexChangedListener#onCharIndexChanged}) and the letter to show
 * as a hint, null when the finger lifts ({@link OnCharIndexChangedListener#onCharIndexSelected}).
 */
public class CharIndexView extends View {

    /** Told which index letter the finger is on. */
    public interface OnCharIndexChangedListener {
        void onCharIndexChanged(char currentIndex);

        void onCharIndexSelected(String currentIndex);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Character> chars = new ArrayList<>();
    private OnCharIndexChangedListener listener;
    /**
     * -1 matches no row, so the first DOWN of a gesture always reports.
     */
    private int touchedIndex = -1;

    public CharIndexView(Context context) {
        this(context, null);
    }

    public CharIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#888888"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        for (char c = 'A'; c <= 'Z'; c++) chars.add(c);
        chars.add('#');
    }

    /** Shows these letters (each once, in the order given) instead of A–Z. */
    public void setNewChar(List<Character> newChars) {
        chars.clear();
        // LinkedHashSet drops repeats but keeps first-seen order, so [C, A, C, B] gives C, A, B.
        // An empty list leaves the bar blank, and it then ignores touches.
        chars.addAll(new LinkedHashSet<>(newChars));
        invalidate();
    }

    public void setOnCharIndexChangedListener(OnCharIndexChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // 0 for no letters; onTouchEvent returns before dividing by it.
        return chars.isEmpty() ? 0 : (float) getHeight() / chars.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < chars.size(); i++) {
            // Ascent is negative, so the baseline sits below the row's centre by half the glyph
            // height, centring the letter.
            float baseline = itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2;
            // The paint is shared, so the bold flag is set for every row, not only the touched
            // one.
            paint.setFakeBoldText(i == touchedIndex);
            canvas.drawText(String.valueOf(chars.get(i)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chars.isEmpty()) return false;
        int index = (int) (event.getY() / itemHeight());
        // Clamped so a drag above or below the bar maps to the first or last letter. With 27
        // letters on 540 px, y 75 gives row 3 (D) and y 600 gives row 26 (#).
        index = Math.max(0, Math.min(chars.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moving within the same row sends nothing, and both callbacks fire together on a
                // row change.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onCharIndexChanged(chars.get(index));
                        listener.onCharIndexSelected(String.valueOf(chars.get(index)));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                // The null text ends the hint, and the redraw clears the bold row.
                if (listener != null) listener.onCharIndexSelected(null);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
