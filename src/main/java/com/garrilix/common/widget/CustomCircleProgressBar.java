/*
 * setProgressNormal clamps and stores the value, then asks for a redraw; onDraw strokes a full
 * LTGRAY ring and then draws the progress arc over it.
 */
package com.garrilix.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class CustomCircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setProgressNormal(int progress) {
        // Values are clamped, so 150 draws as 100 and -5 draws as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke of 8, which is 4 pixels, keeps the stroke inside the view's
        // bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(255, 80, 60));
        // An angle of -90 degrees is the top and each percent sweeps 3.6 degrees, so 25 draws a
        // quarter ring.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
