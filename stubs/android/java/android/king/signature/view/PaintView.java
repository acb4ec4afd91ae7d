// Stand-in for the android-signature pad library (android.king.signature.view.PaintView): not served.
package android.king.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signature board: finger strokes are drawn in black onto a board bitmap (of the size given to
 * init, or of the view), over an optional background image. The StepCallback is told whenever
 * the board turns empty or non-empty.
 */
public class PaintView extends View {

    /** Told when the board's state (empty or not) changes. */
    public interface StepCallback {
        void onOperateStatusChanged();
    }

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap board;
    private Canvas boardCanvas;
    private Bitmap background;
    private StepCallback stepCallback;
    private boolean empty = true;
    private float lastX, lastY;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setStepCallback(StepCallback callback) {
        this.stepCallback = callback;
    }

    /** Makes a board of width x height (the view's size when 0 or less) over the image at backgroundPath (if any). */
    public void init(int width, int height, String backgroundPath) {
        background = backgroundPath == null || backgroundPath.isEmpty() ? null : BitmapFactory.decodeFile(backgroundPath);
        if (width > 0 && height > 0) newBoard(width, height, null);
    }

    private void newBoard(int width, int height, Bitmap old) {
        board = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        boardCanvas = new Canvas(board);
        if (old != null) boardCanvas.drawBitmap(old, null, new Rect(0, 0, width, height), null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (board == null && w > 0 && h > 0) newBoard(w, h, null);
    }

    /** The board as drawn so far. */
    public Bitmap getLastBitmap() {
        return board;
    }

    /** A new board of width x height holding bitmap scaled onto it. */
    public void resize(Bitmap bitmap, int width, int height) {
        if (width > 0 && height > 0) newBoard(width, height, bitmap);
    }

    public boolean isEmpty() {
        return empty;
    }

    /** The strokes (whole board, or cropped to them when crop), or null when nothing is drawn. */
    public Bitmap buildAreaBitmap(boolean crop) {
        if (empty || board == null) return null;
        if (!crop) return board.copy(Bitmap.Config.ARGB_8888, false);
        RectF bounds = new RectF();
        strokeBounds.computeBounds(bounds, true);
        Rect r = new Rect((int) Math.max(0, bounds.left), (int) Math.max(0, bounds.top),
                (int) Math.min(board.getWidth(), bounds.right + 1), (int) Math.min(board.getHeight(), bounds.bottom + 1));
        return Bitmap.createBitmap(board, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    private final Path strokeBounds = new Path();

    /** Clears the board. */
    public void reset() {
        if (boardCanvas != null) boardCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        path.reset();
        strokeBounds.reset();
        setEmpty(true);
        invalidate();
    }

    public void release() {
        board = null;
        boardCanvas = null;
        background = null;
    }

    private void setEmpty(boolean value) {
        if (empty == value) return;
        empty = value;
        if (stepCallback != null) stepCallback.onOperateStatusChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (board == null) return false;
        float x = event.getX() * board.getWidth() / Math.max(1, getWidth());
        float y = event.getY() * board.getHeight() / Math.max(1, getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                boardCanvas.drawPath(path, strokePaint);
                strokeBounds.addPath(path);
                path.reset();
                setEmpty(false);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        if (background != null) canvas.drawBitmap(background, null, dst, null);
        if (board == null) return;
        canvas.drawBitmap(board, null, dst, null);
        canvas.save();
        canvas.scale(getWidth() / (float) board.getWidth(), getHeight() / (float) board.getHeight());
        canvas.drawPath(path, strokePaint);
        canvas.restore();
    }
}
