/*
 * Draws a grey full ring with a coloured arc over it. The arc starts at the top, and its sweep is
 * progress/max of a full turn. A touch calls the listener's start hook on down, sets the progress
 * from the finger's angle round the centre on down and move, reporting each change, and calls the
 * stop hook on up or cancel. setProgress clamps the value into 0..max, and both setters redraw.
 */
package com.lorvenex.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circular seek bar: the arc from the top, clockwise, shows progress of max, and the user drags
 * it round to change the progress.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * One full turn of the arc stands for max, so the progress runs from 0 to max.
     */
    private int max = 100;
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp turned into pixels: 18 px at density 3.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0, 121, 107));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps into 0..max. With max 100, -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        // The rectangle is inset by one stroke width. The stroke is centred on the path, so
        // without the inset it would be clipped at the view's edges.
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // -90 degrees is the top. Progress 25 of max 100 gives a 90 degree sweep, a quarter turn
        // clockwise.
        canvas.drawArc(arcRect, -90, 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                // Returning true claims the gesture, so the MOVE and UP events that follow come to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The touch's angle clockwise from the top of the arc sets the progress.
     */
    private void updateOnTouch(MotionEvent event) {
        // The arguments are (dx, -dy) because screen y grows downward, so the angle is measured
        // clockwise from straight up. A touch right of centre gives 90, one below gives 180, and
        // one to the left gives -90, which becomes 270 below.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        // For example, 270 degrees with max 100 gives 75. A touch just left of the top gives
        // nearly 360, which rounds to max. The listener is given the clamped value.
        setProgress((int) Math.round(angle / 360 * max));
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }
}
