/*
 * Setters only change the fields and send spinHandler an empty message; they never invalidate the
 * view themselves. onDraw reads the current progress and lines, drawing the full rim, then the bar
 * arc over it, then the text.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress degrees (0 to 360), with text lines ("\n"
 * separated) centred inside. Progress may change on any thread: spinHandler redraws on the thread
 * that created the view.
 */
public class ProgressWheelView extends View {

    int progress = 0;
    boolean isSpinning = false;
    int spinSpeed = 2;
    int delayMillis = 0;
    Handler spinHandler = new ProgressWheelHandler(this);

    /**
     * Empty until setText, so nothing is written in the ring before then.
     */
    private String[] lines = new String[0];
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    public ProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        // Sizes are given in dp: 8 becomes 12 pixels at density 1.5.
        rimPaint.setStrokeWidth(8 * density);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8 * density);
        barPaint.setColor(Color.parseColor("#548aed"));
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Setting progress directly also clears isSpinning.
        isSpinning = false;
        this.progress = progress;
        spinHandler.sendEmptyMessage(0);
    }

    /**
     * One degree more; past 360 it starts again from 0.
     */
    public void incrementProgress() {
        isSpinning = false;
        progress++;
        if (progress > 360) {
            progress = 0;
        }
        spinHandler.sendEmptyMessage(0);
    }

    public void setText(String text) {
        // "a\nb" gives two lines; String.split drops empty strings at the end, so a trailing "\n"
        // adds no line.
        lines = text.split("\n");
        spinHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc, so insetting by its full width keeps the ring inside
        // the view.
        float inset = rimPaint.getStrokeWidth();
        circleBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        // Android measures angles from three o'clock, so -90 starts at the top; progress 90 fills
        // a quarter ring.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        float lineHeight = textPaint.getFontSpacing();
        // Centres the block of lines; subtracting half of ascent plus descent puts each line's
        // middle on its y. With 3 lines, spacing 20 and height 200, the middles fall at 80, 100
        // and 120.
        float y = getHeight() / 2f - lineHeight * (lines.length - 1) / 2f
                - (textPaint.ascent() + textPaint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, getWidth() / 2f, y, textPaint);
            y += lineHeight;
        }
    }
}
