/*
 * Zooms and pans an image through one Matrix applied in MATRIX scale mode. fit resets the matrix
 * so the whole image shows, centred. Pinches and drags post scaling and translation onto it, and
 * keepInView corrects each change so no gap opens at an edge. scale tracks the zoom relative to
 * the fitted size, and canScrollHorizontally tells ExtendedViewPager whether a drag should pan the
 * image or turn the page.
 */
package com.cyveria.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that is pinch-zoomed (up to MAX_SCALE times its fitted size) and, once zoomed, dragged. */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom to the range 1 to MAX_SCALE and turns it back into a
                // step: at scale 3, a pinch factor of 2 asks for 6, which is clamped to 4, so the
                // step is 4/3.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable and the view size can each arrive first, so both re-fit; before layout the
        // view is 0 wide, and fit runs again once a size is known.
        fit();
    }

    /** Shows the whole image, centred, unzoomed. */
    private void fit() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        scale = 1f;
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** Centres the image on an axis where it is smaller than the view, else leaves no gap at an edge. */
    private void keepInView() {
        RectF b = imageBounds();
        float dx = b.width() <= getWidth() ? (getWidth() - b.width()) / 2 - b.left
                : Math.min(0, -b.left) + Math.max(0, getWidth() - b.right);
        float dy = b.height() <= getHeight() ? (getHeight() - b.height()) / 2 - b.top
                : Math.min(0, -b.top) + Math.max(0, getHeight() - b.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning needs a zoom above 1 and no pinch in progress, so two-finger moves only scale.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        // lastX and lastY follow every event, including the down, so the first move is measured
        // from where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** True while a zoomed image has more to show in that direction (negative: to the left). */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF b = imageBounds();
        // The one-pixel margin keeps rounding from reporting more image beyond an edge that
        // keepInView has already made flush.
        return direction < 0 ? b.left < -1 : b.right > getWidth() + 1;
    }
}
