/*
 * Renders the progress value as a percentage label beside a white, gray-bordered circle in a 180
 * by 170 bitmap, and installs that bitmap as a SeekBar's thumb. The view is never laid out:
 * getBitmap calls onDraw on a canvas backed by its own bitmap, and updateThumb wraps the result in
 * a BitmapDrawable, so after progress changes updateThumb must run again to refresh the thumb. The
 * constructor registers seekListener on the SeekBar, replacing any listener already set there.
 */
package com.rendalin.lingtong.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.SeekBar;

import com.rendalin.lingtong.R;

@SuppressLint("WrongCall")
public class SeekBarThumbView extends View {
    int progress = 0;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint textPaint;
    int radius;
    private SeekBar seekBar;
    int textSize;
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBarChangeListener(this);

    public SeekBarThumbView(Context context, SeekBar seekBar) {
        super(context);
        this.seekBar = seekBar;
        textSize = this.getResources().getDimensionPixelSize(
                R.dimen.text_label);
        seekBar.setOnSeekBarChangeListener(seekListener);
        radius = getResources().getDimensionPixelSize(R.dimen.widget_height) / 2;

        // Paints are built only after textSize is read, because textPaint copies it; the thumb is
        // then drawn once with progress 0.
        initPaints();

        updateThumb();
    }

    /**
     * 更新缩略图
     */
    public void updateThumb() {
        Bitmap thumb = getBitmap();
        BitmapDrawable bd = new BitmapDrawable(getResources(), thumb);
        seekBar.setThumb(bd);
    }

    private void initPaints() {
        fillPaint = new Paint();
        textPaint = new Paint();
        borderPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(3);
        fillPaint.setColor(Color.WHITE);//白色的表
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLUE);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(textSize);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(Color.GRAY);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centred horizontally in the 180-pixel bitmap; with radius 30 the centre is
        // (90, 45) and the drawn radius 24. radius * 3 / 2 uses integer division, so radius 31
        // gives 46. The label's baseline sits at the same height, starting at x = radius + 38.
        canvas.drawCircle(90, radius * 3 / 2, (float) (radius * 0.8), fillPaint);
        canvas.drawCircle(90, radius * 3 / 2, (float) (radius * 0.8), borderPaint);
        if (progress == 100) {
            canvas.drawText(String.valueOf(progress) + "%", radius + 38, radius * 3 / 2, textPaint);
        } else {
            canvas.drawText(String.valueOf(progress) + "%", radius + 38, radius * 3 / 2, textPaint);
        }
    }

    public Bitmap getBitmap() {
        // Fixed at 180 by 170 pixels regardless of the dimension resources; a new bitmap is
        // allocated on every call.
        Bitmap bitmap = Bitmap.createBitmap(180, 170, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        onDraw(canvas);
        return bitmap;

    }
}
