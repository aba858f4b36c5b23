/*
 * A bar chart that scales every bar against the largest value of the first series and draws each
 * day in an equal-width slot across the view. The optional second series is drawn as a grey bar
 * beside each main bar, and labels sit in a strip at the bottom. A tap only reports the tapped
 * index to the SelectItem listener. The caller has to set select or selectbottom and call ShowView
 * to change what is highlighted.
 */
package com.mf.col.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A step bar chart: one bar a day (the first series), a thinner bar beside it (the second
 * series), the day's label below, and the touched bar selected.
 */
public class WXSportStatistics extends View {
    /** The selected bar and the selected label. */
    public int select = -1;
    /**
     * The label drawn in black; -1 highlights no label.
     */
    public int selectbottom = -1;
    /**
     * Copies of the caller's lists, so later changes to those lists do not affect the chart.
     */
    private final List<Integer> values = new ArrayList<>();
    private final List<Integer> values2 = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * When false, the main bar widens to fill the space the second series would take.
     */
    private boolean showSecond;
    private SelectItem listener;
    /**
     * Passed back in onSelectItem, so one listener can serve several charts.
     */
    private int viewId;
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface SelectItem {
        void onSelectItem(int viewId, int idx);
    }

    public WXSportStatistics(Context context) {
        this(context, null);
    }

    public WXSportStatistics(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setTextSize(10 * getResources().getDisplayMetrics().density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param values2    the second series
     * @param values     the bars
     * @param showSecond whether the second series is drawn
     * @param selectLast whether the last bar starts selected
     */
    public void setValue(List<Integer> values2, List<Integer> values, boolean showSecond, boolean selectLast,
                         List<String> labels, SelectItem listener, int viewId) {
        // Replaces the data completely instead of appending to it.
        this.values.clear();
        this.values.addAll(values);
        this.values2.clear();
        this.values2.addAll(values2);
        this.labels.clear();
        this.labels.addAll(labels);
        this.showSecond = showSecond;
        this.listener = listener;
        this.viewId = viewId;
        // Empty values give -1, meaning no selection; when selectLast is false, select and
        // selectbottom keep their earlier values.
        if (selectLast) {
            select = selectbottom = values.size() - 1;
        }
        ShowView();
    }

    public void ShowView() {
        invalidate();
    }

    /**
     * Each value gets an equal share of the width; 0 when there is no data, which blocks touch
     * handling.
     */
    private float slotWidth() {
        return values.isEmpty() ? 0 : (float) getWidth() / values.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift selects a bar, and only when there is data and the view has width.
        if (event.getAction() == MotionEvent.ACTION_UP && !values.isEmpty() && slotWidth() > 0) {
            // The slot under the finger: with width 700 and 7 values each slot is 100 px, so x =
            // 350 gives 3; the min keeps the right edge inside range.
            int idx = Math.min((int) (event.getX() / slotWidth()), values.size() - 1);
            if (listener != null) {
                listener.onSelectItem(viewId, idx);
            }
            return true;
        }
        // Claiming ACTION_DOWN is needed for the view to receive the ACTION_UP that follows.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        // Starting at 1 prevents division by zero; if every value is 0, all bars are flat.
        int max = 1;
        for (int v : values) {
            max = Math.max(max, v);
        }
        // The bottom 1.5 text heights are kept for labels, and bars grow upward from above that
        // strip.
        float labelHeight = text.getTextSize() * 1.5f;
        float chartHeight = getHeight() - labelHeight;
        float slot = slotWidth();
        for (int i = 0; i < values.size(); i++) {
            // Each main bar starts 20% into its slot and ends at 55% when the second series is
            // shown, otherwise at 80%.
            float left = i * slot + slot * 0.2f;
            float right = i * slot + slot * (showSecond ? 0.55f : 0.8f);
            bar.setColor(i == select ? Color.rgb(0xFF, 0x8A, 0x00) : Color.rgb(0x2D, 0x7B, 0xE5));
            // Top edge = chartHeight × (1 − value / max): with max 10000, value 5000 and
            // chartHeight 300, the bar spans from 150 down to 300.
            canvas.drawRect(left, chartHeight * (1 - values.get(i) / (float) max), right, chartHeight, bar);
            // A second series shorter than the first leaves the later days without a grey bar.
            if (showSecond && i < values2.size()) {
                bar.setColor(Color.LTGRAY);
                // Second-series values above max are clamped to max, so the grey bar never rises
                // above the chart.
                canvas.drawRect(right, chartHeight * (1 - Math.min(values2.get(i), max) / (float) max),
                        i * slot + slot * 0.8f, chartHeight, bar);
            }
            if (i < labels.size()) {
                text.setColor(i == selectbottom ? Color.BLACK : Color.GRAY);
                // Each label is centred in its slot, with its baseline a quarter of the label
                // strip above the bottom edge.
                canvas.drawText(labels.get(i), i * slot + slot / 2, getHeight() - labelHeight / 4, text);
            }
        }
    }
}
