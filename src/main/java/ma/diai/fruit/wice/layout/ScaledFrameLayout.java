/*
 * Draws its children in a fixed 800x480 design space, scaled to fit the device screen in
 * landscape. The constructor reads the display metrics once and computes one uniform scale plus a
 * centering offset. dispatchDraw applies that scale and offset to the canvas, and
 * dispatchTouchEvent applies the inverse to touch coordinates, so children draw and receive input
 * in the same design coordinates.
 */
package ma.diai.fruit.wice.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ScaledFrameLayout extends FrameLayout {

    private float mScale;
    private float mOffsetX = 0.0f;
    private float mOffsetY = 0.0f;

    public ScaledFrameLayout(Context context) {
        this(context, null);
    }

    public ScaledFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaledFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScale = 1.0f;
        mOffsetX = 0.0f;
        mOffsetY = 0.0f;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // The larger side is taken as the width, so the result is the same whichever orientation
        // the display currently reports.
        int lWidthPixels, lHeightPixels;

        if (metrics.widthPixels > metrics.heightPixels) {
            lWidthPixels = metrics.widthPixels;
            lHeightPixels = metrics.heightPixels;
        } else {
            lWidthPixels = metrics.heightPixels;
            lHeightPixels = metrics.widthPixels;
        }

        float lAspectRatio = (float)lWidthPixels/(float)lHeightPixels;

        // wider than the 800x480 design: fit to height and center horizontally
        if (lAspectRatio >= 1.6666666f) {
            // For 1920x1080 the ratio is about 1.78, so scale = 1080/480 = 2.25 and mOffsetX =
            // (1920/2.25 - 800)*0.5 ≈ 26.7 design units.
            mScale = (float)lHeightPixels/480.0f;
            mOffsetX = ((float)lWidthPixels/mScale - 800.0f)*0.5f;
        // narrower: fit to width and center vertically
        } else if (lAspectRatio < 1.6666666f) {
            // For 1024x768 the ratio is about 1.33, so scale = 1024/800 = 1.28 and mOffsetY =
            // (768/1.28 - 480)*0.5 = 60.
            mScale = (float)lWidthPixels/800.0f;
            mOffsetY = ((float)lHeightPixels/mScale - 480.0f)*0.5f;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // save and restore keep the scale and translate from leaking into later drawing on the
        // same canvas.
        canvas.save();
        canvas.scale(mScale, mScale);
        canvas.translate(mOffsetX, mOffsetY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This undoes dispatchDraw. In the 1920x1080 example, screen x 60 maps to 60/2.25 - 26.7 ≈
        // 0, the left edge of the design area. The event is changed in place before the children
        // see it.
        event.setLocation(event.getX()/mScale - mOffsetX, event.getY()/mScale - mOffsetY);
        return super.dispatchTouchEvent(event);
    }
}
