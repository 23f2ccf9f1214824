/*
 * Plain View whose constructors each prepare a stroke Paint and a line offset read from the
 * view_line_offset dimension, while onDraw only runs the default View drawing. All three
 * constructors repeat the same setup, so the fields are ready however the view is built, in code
 * or inflated from XML.
 */
package com.almero.app.widgetnote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineDrawLayout extends View {
    
    private Paint paint = new Paint();
    private int lineOffset;
    
    public LineDrawLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        // Alpha 34 of 255 gives black at about 13% opacity.
        paint.setColor(Color.argb(34, 0, 0, 0));
        lineOffset = context.getResources().getDimensionPixelSize(R.dimen.view_line_offset);
    }

    public LineDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(34, 0, 0, 0));
        lineOffset = context.getResources().getDimensionPixelSize(R.dimen.view_line_offset);
    }

    public LineDrawLayout(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(34, 0, 0, 0));
        lineOffset = context.getResources().getDimensionPixelSize(R.dimen.view_line_offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
    }
    
}
