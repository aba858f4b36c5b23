/*
 * Draws total five-pointed stars in a row, each in a square as tall as the view, and fills those
 * whose index is below selected. setStartTotalNumber also requests a new layout because the
 * measured width depends on the total.
 */
package com.mf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of stars: the total, with the first ones filled.
 */
public class MyRatingBar extends View {
    private int total;
    private int selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartTotalNumber(int total) {
        this.total = Math.max(total, 0);
        requestLayout();
        invalidate();
    }

    public void setSelectedNumber(int selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star takes 14dp, so at density 2 a total of 5 asks for 140x28 px, which resolveSize
        // limits to what the parent allows.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * total, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        for (int i = 0; i < total; i++) {
            star.reset();
            float cx = size * i + size / 2, cy = size / 2, r = size / 2 * 0.9f;
            for (int k = 0; k < 10; k++) {
                // Ten points alternate the outer radius r and the inner radius 0.45r, 36 degrees
                // apart, starting at the top (-90 degrees). At height 28 the third star is centred
                // at x 70 with radii 12.6 and 5.67.
                double a = Math.PI / 5 * k - Math.PI / 2;
                float rr = k % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
                if (k == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // A selected value above total fills every star; zero or below fills none.
            paint.setColor(i < selected ? Color.rgb(0xFF, 0xB4, 0x00) : Color.LTGRAY);
            canvas.drawPath(star, paint);
        }
    }
}
