/*
 * Draws a count badge on a Canvas from two Paints built once in the constructor: a red fill for
 * the circle and white, centred, 10sp text. setCount stores the text, decides whether anything is
 * drawn and asks for a redraw; draw then sizes the circle from the current bounds.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A red circle with the count in white, drawn in the top right corner of its bounds. A count of
 * "0" draws nothing.
 */
public class BadgeDrawable extends Drawable {

    Paint badgePaint;
    Paint textPaint;
    Rect textRect = new Rect();
    /**
     * Starts empty, with willDraw false, so nothing is drawn until setCount runs.
     */
    String count = "";
    boolean willDraw;

    public BadgeDrawable(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics());

        badgePaint = new Paint();
        badgePaint.setColor(Color.RED);
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // For 48×48 bounds the radius is 12 and the centre is (right−12, top+12): a circle of
        // diameter 24 that fills the top-right quarter.
        float radius = Math.max(width, height) / 4;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);

        textPaint.getTextBounds(count, 0, count.length(), textRect);
        // The baseline sits half the text's height below the centre, so the glyphs come out
        // vertically centred in the circle.
        float textY = centerY + (textRect.bottom - textRect.top) / 2f;
        canvas.drawText(count, centerX, textY, textPaint);
    }

    public void setCount(String count) {
        this.count = count;
        // Only the exact string "0" hides the badge; "00" still draws, and a null count throws at
        // equals.
        willDraw = !count.equals("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
