/*
 * Draws a grey track ring, a blue arc sweeping clockwise from 12 o'clock in proportion to the
 * progress, and the percentage centred in white. setProgress clamps the value and triggers a
 * redraw.
 */
package com.mf.col.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the progress (0 to 100) and shows the percentage.
 */
public class CircleProgressBar extends View {
    /**
     * Always kept within 0 to 100 by setProgress.
     */
    private int progress;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        // 6 dp stroke, converted to pixels with the display density.
        ring.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.WHITE);
        text.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int percent) {
        // Clamps out-of-range input: 150 draws as 100 and -5 as 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by its full width keeps the ring
        // inside the view's bounds.
        float inset = ring.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ring.setColor(Color.DKGRAY);
        canvas.drawArc(oval, 0, 360, false, ring);
        ring.setColor(Color.rgb(0x2D, 0x7B, 0xE5));
        // -90 degrees is 12 o'clock, and each percent sweeps 3.6 degrees: 25% gives 90 degrees, a
        // quarter ring.
        canvas.drawArc(oval, -90, progress * 3.6f, false, ring);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // until the text is centred vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
