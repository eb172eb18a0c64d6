// Stand-in for oginotihiro CropView: shows an image with a centred crop frame of a fixed ratio and returns that area.
package com.oginotihiro.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropView extends ImageView {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Uri source;
    private int aspectX = 1, aspectY = 1;
    private Bitmap bitmap;
    private final Rect frame = new Rect();

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public CropView of(Uri source) {
        this.source = source;
        return this;
    }

    public CropView withAspect(int x, int y) {
        aspectX = Math.max(1, x);
        aspectY = Math.max(1, y);
        return this;
    }

    public void initialize(Activity activity) {
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // The frame can't be moved or resized, unlike the library's touch-adjusted crop. For a
            // 300x400 image at 16:9, cw = min(300, 711) = 300, ch = min(400, 168) = 168, and the
            // frame's top is 116.
            int cw = Math.max(1, Math.min(w, (int) ((long) h * aspectX / aspectY)));
            int ch = Math.max(1, Math.min(h, (int) ((long) cw * aspectY / aspectX)));
            frame.set((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        }
        setImageBitmap(bitmap);
    }

    public Bitmap getOutput() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF(frame);
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, framePaint);
        }
    }
}
