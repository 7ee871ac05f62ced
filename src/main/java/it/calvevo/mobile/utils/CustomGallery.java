/*
 * Draws a Gallery as a fanned strip: each child is rotated about the Z axis in proportion to its
 * horizontal distance from the gallery's center and shifted vertically, so only the centered child
 * stands upright. Gallery calls getChildStaticTransformation for every child it draws. That method
 * measures the child's center against mCoverflowCenter, which onSizeChanged sets, and passes the
 * distance to transformImageBitmap. The rotation per pixel sits in static fields that are computed
 * once, so every instance in the process shares it. While drawing, the code also records the
 * centered child and the children at exactly plus or minus the maximum angle in the public fields.
 */
package it.calvevo.mobile.utils;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CustomGallery extends Gallery implements View.OnTouchListener {
    String LOG_TAG = CustomGallery.class.getSimpleName();
    /**
     * Set by transformImageBitmap while children are drawn; each holds whichever child last
     * matched and stays null until such a child is drawn.
     */
    public RelativeLayout leftSideView;
    public RelativeLayout rightSideView;
    public RelativeLayout currentView;

    /**
     * Horizontal pixel position of the content center; it is 0 until onSizeChanged first runs.
     */
    int mCoverflowCenter;

    private Camera mCamera = new Camera();

    /**
     * Static, so one per-pixel rate serves every CustomGallery in the process.
     */
    private static int totaldistance;
    private static float  degreeperOneDistance;

    /**
     * Largest tilt in degrees; the per-pixel rate is scaled so the reference child reaches exactly
     * this angle.
     */
    private int mMaxRotationAngle = 5;
    /**
     * Cleared once the rate is computed; nothing here sets it true again, even for a new gallery.
     */
    private static boolean isRun=true;
    Context context;

    public CustomGallery(Context context) {
        super(context);
        this.context = context;
        // Makes Gallery ask getChildStaticTransformation for each child; without it no tilt is
        // applied.
        this.setStaticTransformationsEnabled(true);
        this.setHorizontalFadingEdgeEnabled(false);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context,attrs);

        this.context=context;


        this.setStaticTransformationsEnabled(true);
        this.setHorizontalFadingEdgeEnabled(false);
    }

    public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.setStaticTransformationsEnabled(true);
        this.setHorizontalFadingEdgeEnabled(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2, float velocityX, float velocityY) {
        // The finger's horizontal speed is ignored: every fling starts with the same small
        // velocity of 10.
        return super.onFling(e1, e2, 10f, velocityY);
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {

        return e2.getX() > e1.getX();
    }

    @Override
    protected boolean getChildStaticTransformation(View child,
                                                   Transformation transformation) {


        int childCenter = getCenterOfView(child);

        // Cleared first so that only the matrix built below applies to this child.
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_MATRIX);

        // The tagged view must be an ImageView holding a BitmapDrawable, or the casts throw;
        // anti-aliasing smooths the bitmap's edges once it is rotated.
        if(child.findViewWithTag("image")!=null)
        {

            BitmapDrawable drawable=(BitmapDrawable)	((ImageView)child.findViewWithTag("image")).getDrawable();
            if(drawable!=null)

                drawable.setAntiAlias(true);
        }

        // Children are cast to RelativeLayout, so the adapter must supply RelativeLayout items.
        // The distance is center minus child center, so a child to the right of center gets a
        // negative value.
        if (childCenter == mCoverflowCenter) {
            transformImageBitmap((RelativeLayout) child, transformation, 0);
        } else {
            int distanceFromCenter = (mCoverflowCenter - childCenter);

            transformImageBitmap((RelativeLayout) child, transformation, distanceFromCenter);
        }

        return true;
    }

    private void  transformImageBitmap(RelativeLayout child, Transformation transformation, int distanceFromCenter) {

        // the rotation per pixel is computed once, from the first child that is off center
        if(isRun)
        {
            if(distanceFromCenter!=0)
            {
                // Example: if the first off-center child is 300 px away, the rate is 5/300 ≈
                // 0.0167 degrees per pixel, and every later child and gallery uses that rate.
                int distance=distanceFromCenter < 0 ? -distanceFromCenter : distanceFromCenter;

                degreeperOneDistance=(float)mMaxRotationAngle/distance;

                isRun=false;
            }
        }

        // save and restore bracket the rotation so the camera is back at identity for the next
        // child; getMatrix has to run before restore.
        mCamera.save();
        final Matrix imageMatrix = transformation.getMatrix();
        if(distanceFromCenter < 0)
        {
            // For a child 300 px right of center: distance -300, angle -5, vertical shift -2.5.
            // The check below compares floats exactly.
            float rotationAngle = distanceFromCenter*degreeperOneDistance;

            float imagetranslation=rotationAngle*0.5f;

            mCamera.rotateZ(rotationAngle);
            mCamera.translate(0, imagetranslation, 0);

            if(rotationAngle==-mMaxRotationAngle)
            {
                rightSideView=child;

            }

        }else if(distanceFromCenter !=0)
        {
            float rotationAngle = distanceFromCenter*degreeperOneDistance;

            mCamera.rotateZ(rotationAngle);

            // Children left of center shift much further: 5 degrees gives a shift of -40, against
            // -2.5 for the mirrored child on the right.
            float imagetranslation=rotationAngle*-8f;
            mCamera.translate(0, imagetranslation, 0);

            if(rotationAngle==mMaxRotationAngle)
            {
                leftSideView=child;
            }

        }else
        {
            // Only a child whose center matches mCoverflowCenter exactly becomes currentView.
            currentView=child;
        }
        mCamera.getMatrix(imageMatrix);
        mCamera.restore();
    }

    private int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Computed before super so the first transform after a resize already uses the new center.
        mCoverflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    int getCenterOfCoverflow() {
        // Midpoint of the padded content area: a width of 1000 with padding 20 left and 40 right
        // gives 940/2 + 20 = 490.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                + getPaddingLeft();
    }
}
