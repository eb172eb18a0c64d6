// Stand-in for RangeSeekBar (jaygoo): a bar whose thumb sets the left value in whole steps; the right value is kept as set.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    protected boolean vertical;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float min = 0, max = 100, step = 1;
    private int tickCount;
    private float leftValue, rightValue = 100;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // attrs reach only View, and none of the library's rsb_ XML attributes are read. Each bar
        // therefore starts with range 0 to 100, step 1 and no tick marks until setRange is called.
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    /** step: the value moves in whole steps from min; tickCount: marks drawn along the track (tickCount + 1 of them). */
    public void setRange(float min, float max, float step, int tickCount) {
        this.min = min;
        this.max = Math.max(min, max);
        this.step = step > 0 ? step : 1;
        this.tickCount = tickCount;
        leftValue = snap(leftValue);
        invalidate();
    }

    public void setValue(float left, float right) {
        leftValue = snap(left);
        rightValue = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float snap(float value) {
        float snapped = min + Math.round((value - min) / step) * step;
        return Math.max(min, Math.min(max, snapped));
    }

    private float trackLength() {
        return Math.max(1, (vertical ? getHeight() : getWidth()) - 2 * radius);
    }

    /** Position of a value along the track, from the view's left edge, or from its top when vertical. */
    private float position(float value) {
        float fraction = max > min ? (value - min) / (max - min) : 0;
        return radius + (vertical ? 1 - fraction : fraction) * trackLength();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    // Always reports the left thumb because this stub has only one; the library
                    // reports whichever of its two range-mode thumbs was touched.
                    listener.onStartTrackingTouch(this, true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                float along = ((vertical ? event.getY() : event.getX()) - radius) / trackLength();
                float fraction = Math.max(0, Math.min(1, vertical ? 1 - along : along));
                float value = snap(min + fraction * (max - min));
                if (value != leftValue) {
                    leftValue = value;
                    invalidate();
                    if (listener != null) {
                        listener.onRangeChanged(this, leftValue, rightValue, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = (vertical ? getWidth() : getHeight()) / 2f;
        float start = position(min), end = position(max), thumb = position(leftValue);
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i <= tickCount && tickCount > 0; i++) {
            float at = start + (end - start) * i / tickCount;
            if (vertical) {
                canvas.drawLine(centre - radius, at, centre + radius, at, paint);
            } else {
                canvas.drawLine(at, centre - radius, at, centre + radius, paint);
            }
        }
        if (vertical) {
            canvas.drawLine(centre, start, centre, end, paint);
        } else {
            canvas.drawLine(start, centre, end, centre, paint);
        }
        paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        canvas.drawCircle(vertical ? centre : thumb, vertical ? thumb : centre, radius, paint);
    }
}
