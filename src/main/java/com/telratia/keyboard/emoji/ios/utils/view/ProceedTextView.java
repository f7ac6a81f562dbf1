package com.telratia.keyboard.emoji.ios.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view with a band of light over it; movePercent places the light's centre, from the left
 * edge at 0 to the right edge at 1.
 */
public class ProceedTextView extends TextView {
    private final Paint lightPaint = new Paint();
    private float movePercent;

    public ProceedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovePercent(float movePercent) {
        this.movePercent = movePercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first so the light lies over it.
        super.onDraw(canvas);
        float centre = movePercent * getWidth();
        // The band is a quarter of the width, 100 px on a 400 px view; at least 1 px so its ends
        // never coincide.
        float halfBand = Math.max(1, getWidth() / 8f);
        lightPaint.setShader(new LinearGradient(centre - halfBand, 0, centre + halfBand, 0,
                new int[]{Color.TRANSPARENT, Color.WHITE, Color.TRANSPARENT}, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), lightPaint);
    }
}
