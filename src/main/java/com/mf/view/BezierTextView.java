/*
 * Draws a cubic Bezier curve as a white stroke and writes a text along it. The four points and the
 * text come from layout attributes read once in init. onDraw rebuilds the path each time and picks
 * a font size on the first draw through getOffX. It then places the text along the path at the
 * view's width minus the text width.
 */
package com.mf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.mf.col.R;
import com.mf.utils.StatusBarUtil;

public class BezierTextView extends View {

	private Paint mPaint;
	// 起点坐标
	private PointF start;
	// 终点坐标
	private PointF end;
	// 控制点坐标
	private PointF control1;
	// 控制点坐标
	private PointF control2;
	private int centerX, centerY;

	private String mText = "";
	private float textSize  = 0 ;

	public BezierTextView(Context context) {
		super(context);
		init(context, null);
	}

	public BezierTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BezierTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Attributes are read by index in the BizerCurve styleable: 0–3 are the two control points,
	 * 4–5 the end, 6–7 the start and 8 the text. Absent values stay 0 and the text stays empty.
	 */
	private void init(Context context, AttributeSet attrs) {
		float controlX1 = 0, controlY1 = 0, controlX2 = 0, controlY2 = 0, endX = 0,
				endY = 0, startX = 0, startY = 0;


		if (attrs != null) {
			TypedArray type = context.obtainStyledAttributes(attrs,
					R.styleable.BizerCurve);
			controlX1 = type.getDimension(0, 0);
			controlY1 = type.getDimension(1, 0);
			controlX2 = type.getDimension(2, 0);
			controlY2 = type.getDimension(3, 0);
			startX = type.getDimension(6, 0);
			startY = type.getDimension(7, 0);
			endX = type.getDimension(4, 0);
			endY = type.getDimension(5, 0);

			if (type.getText(8) != null) {
				mText = type.getText(8).toString();
			}

			type.recycle();

		}
		setWillNotDraw(false);
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setTextSize(14);
		Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		mPaint.setTypeface(font);
		start = new PointF(startX, startY);
		end = new PointF(endX, endY);
		control1 = new PointF(controlX1, controlY1);
		control2 = new PointF(controlX2, controlY2);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		Path path = new Path();
		mPaint.setStrokeWidth(4);
		// 起始点
		path.moveTo(start.x, start.y);
		// 绘制贝塞尔曲线
		path.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
		mPaint.setColor(Color.WHITE);
		// 设置画笔样式
		mPaint.setStyle(Paint.Style.STROKE);
		c.drawPath(path, mPaint);
		mPaint.setStrokeWidth(1);

		// This runs only once, because getOffX leaves the chosen size on mPaint and later draws
		// keep using that paint state.
		if (textSize == 0) {
			textSize = getOffX(mPaint, mText, getWidth(), 11, 15);
		}

		mPaint.setStyle(Paint.Style.FILL);
		final float textW = mPaint.measureText(mText);
		// A width of 600 and a text width of 200 put the text at 400 along the path; text wider
		// than the view starts at 0.
		float hOff = getWidth() - textW;
		if (hOff <= 0.f)
			hOff = 0.f;
		c.drawTextOnPath(mText, path, hOff, -10, mPaint);

	}

	// 从最大字体往下找，返回第一个能放进最大宽度的字体大小
	float getOffX(Paint paint /* 用于显示字符的画笔 */
			, String str /* 字符 */
			, int maxWidth /* 最大宽度 */
			, int minFontSize/* 限定最小字体 */
			, int maxFontSize/* 限定最大字体 */
	) {
		// Steps down from maxFontSize, converting each size from dp to px, and returns the first
		// size whose text measures strictly under maxWidth. With 11 and 15 it tries 15 down to 11;
		// if none fits, it returns 11 and leaves the paint at that size.
		int iRet = minFontSize;

		for (; maxFontSize >= minFontSize; --maxFontSize) {
			paint.setTextSize(StatusBarUtil.dip2px(getContext(), (float) maxFontSize));
			if (maxWidth > (int) paint.measureText(str)) {
				iRet = maxFontSize;
				break;
			}
		}

		return iRet;
	}

}
