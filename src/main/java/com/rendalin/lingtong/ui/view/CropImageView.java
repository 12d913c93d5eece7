/*
 * place() derives two rectangles, the frame and the picture's bounds, from the view size and the
 * crop size, and reruns whenever either changes. Dragging only offsets the picture rectangle.
 * onDraw paints the picture at that rectangle, then shades the view outside the frame and outlines
 * the frame. getCropImage draws the picture at the same rectangle again, into a bitmap onto which
 * the frame is mapped.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture under a centred crop frame whose sides keep the ratio given to setImageDrawable.
 * The picture covers the frame and can be dragged under it; getCropImage returns what the frame
 * holds.
 */
public class CropImageView extends View {

    private Drawable drawable;
    private int cropWidth;
    private int cropHeight;
    private final Rect frame = new Rect();
    /**
     * The picture's bounds in view pixels; kept as floats so small drags add up without rounding,
     * and rounded only when drawn.
     */
    private final RectF image = new RectF();
    /**
     * Touch position of the last event, so each move adds only the distance since the one before.
     */
    private float lastX;
    private float lastY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(Color.parseColor("#99000000"));
    }

    public void setImageDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // Before the first layout the view has no size and place() does nothing; onSizeChanged
        // places the picture once the size is known.
        place();
        invalidate();
    }

    /**
     * The part of the picture inside the frame, scaled to the crop size given to setImageDrawable.
     */
    public Bitmap getCropImage() {
        Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The scale maps the frame onto the bitmap: a 800 by 600 frame and a 200 by 150 crop give
        // 0.25 on both axes. After the translate, frame.left lands at 0 and frame.right at
        // cropWidth.
        canvas.scale((float) cropWidth / frame.width(), (float) cropHeight / frame.height());
        canvas.translate(-frame.left, -frame.top);
        drawImage(canvas);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * The frame takes 80% of the view on its tighter side; the picture is scaled to cover it and
     * centred on it.
     */
    private void place() {
        int w = getWidth();
        int h = getHeight();
        if (drawable == null || w == 0 || h == 0) {
            return;
        }
        // A 1000 by 800 view and a 200 by 150 crop give min(4, 4.27) = 4, so the frame is 800 by
        // 600 and is set at (100, 100, 900, 700).
        float scale = Math.min(w * 0.8f / cropWidth, h * 0.8f / cropHeight);
        int frameWidth = Math.round(cropWidth * scale);
        int frameHeight = Math.round(cropHeight * scale);
        frame.set((w - frameWidth) / 2, (h - frameHeight) / 2, (w + frameWidth) / 2, (h + frameHeight) / 2);
        // Taking the larger scale makes the picture cover the frame in both directions: a 400 by
        // 400 picture gets max(2, 1.5) = 2, becoming 800 by 800 with 100 pixels to spare above and
        // below the frame.
        float imageScale = Math.max((float) frame.width() / drawable.getIntrinsicWidth(),
                (float) frame.height() / drawable.getIntrinsicHeight());
        float imageWidth = drawable.getIntrinsicWidth() * imageScale;
        float imageHeight = drawable.getIntrinsicHeight() * imageScale;
        image.set(frame.exactCenterX() - imageWidth / 2, frame.exactCenterY() - imageHeight / 2,
                frame.exactCenterX() + imageWidth / 2, frame.exactCenterY() + imageHeight / 2);
    }

    private void drawImage(Canvas canvas) {
        if (drawable != null) {
            // The bounds are set again on every draw because dragging moves the picture rectangle
            // between draws.
            drawable.setBounds(Math.round(image.left), Math.round(image.top), Math.round(image.right),
                    Math.round(image.bottom));
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImage(canvas);
        // Full-width bands above and below the frame, then side bands only between its top and
        // bottom, so no part of the view is shaded twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * Dragging moves the picture, never so far that it leaves part of the frame empty.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // The picture always covers the frame, so the lower bound is 0 or less and the upper
            // is 0 or more. With the 800 by 800 picture on the 800 by 600 frame, dx is held at 0
            // and dy lies between -100 and 100.
            float dx = Math.max(frame.right - image.right, Math.min(frame.left - image.left, event.getX() - lastX));
            float dy = Math.max(frame.bottom - image.bottom, Math.min(frame.top - image.top, event.getY() - lastY));
            image.offset(dx, dy);
            // The real touch position is kept even when the move was limited, so turning back
            // moves the picture at once.
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
            break;
        default:
            break;
        }
        // Taking the down event is what lets this view receive the moves that follow.
        return true;
    }
}
