/*
 * Draws a round play or pause control. A filled circle fits the view's smaller side, and on it
 * sits either a right-pointing triangle or two bars. The choice comes from the flag that
 * setIsPlaying stores; that call also switches the circle colour and asks for a redraw.
 */
package com.lorvenex.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button: a play triangle on green, or pause bars on orange while playing.
 */
public class PlayPauseButton extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean isPlaying;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.rgb(0, 121, 107));
        iconPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        circlePaint.setColor(isPlaying ? Color.rgb(216, 67, 21) : Color.rgb(0, 121, 107));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, circlePaint);
        // s is half the icon's height. For a 100 px square view, cx = cy = r = 50, so s = 20 and
        // the icon is 40 px tall.
        float s = r / 2.5f;
        if (isPlaying) {
            // Each bar is 2s/3 wide with a 2s/3 gap between them. For s = 20 the bars span cx-20
            // to cx-6.7 and cx+6.7 to cx+20.
            canvas.drawRect(cx - s, cy - s, cx - s / 3, cy + s, iconPaint);
            canvas.drawRect(cx + s / 3, cy - s, cx + s, cy + s, iconPaint);
        } else {
            path.reset();
            // The triangle runs from x = cx-0.7s to cx+s, so its 1.7s width sits a little right of
            // centre.
            path.moveTo(cx - s * 0.7f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.7f, cy + s);
            path.close();
            canvas.drawPath(path, iconPaint);
        }
    }
}
