/*
 * An overlay for image cropping that dims everything outside a centered square and outlines the
 * square in white. The square's side is the view width minus BORDERDISTANCE on each side, and the
 * square is centered vertically. Four translucent rectangles cover the area above, below, left and
 * right of it.
 */
package com.android.nageban.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	
    private Paint mPaint;
    /**
     * The horizontal gap in pixels between the view edge and the square; it is public so other
     * code can work out the same crop square.
     */
    public final static int BORDERDISTANCE=50;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mPaint=new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height=this.getHeight();
        int width=this.getWidth();
        // For example, width 720 gives a side of 620; with height 1280 the square spans y 330 to
        // 950 and x 50 to 670.
        int borderlength=width-2*BORDERDISTANCE;
        // 80<<24 is an ARGB value with alpha 80 and RGB zero, which is translucent black.
        this.mPaint.setColor(80<<24);
        //上部阴影矩形
        canvas.drawRect(0, 0, width, (height-borderlength)/2, this.mPaint);
        //下部阴影矩形
        canvas.drawRect(0, (height+borderlength)/2, width, height, this.mPaint);
        //左边的阴影矩形
        canvas.drawRect(0, (height-borderlength)/2, BORDERDISTANCE, (height+borderlength)/2, this.mPaint);
        //右边的阴影矩形
        canvas.drawRect(BORDERDISTANCE+borderlength, (height-borderlength)/2, width, (height+borderlength)/2, this.mPaint);
        //框
        this.mPaint.setColor(Color.WHITE);
        // The stroke width affects only the four border lines drawn next; the shade rectangles
        // above were already filled.
        this.mPaint.setStrokeWidth(2);
        //上部横线
        canvas.drawLine(BORDERDISTANCE, (height-borderlength)/2, width-BORDERDISTANCE, (height-borderlength)/2, this.mPaint);
        //下部横线
        canvas.drawLine(BORDERDISTANCE, (height+borderlength)/2, width-BORDERDISTANCE, (height+borderlength)/2, this.mPaint);
        //左边纵向线
        canvas.drawLine(BORDERDISTANCE, (height-borderlength)/2, BORDERDISTANCE, (height+borderlength)/2, this.mPaint);
        //右边纵向线
        canvas.drawLine(width-BORDERDISTANCE, (height-borderlength)/2, width-BORDERDISTANCE, (height+borderlength)/2, this.mPaint);
    }

}
