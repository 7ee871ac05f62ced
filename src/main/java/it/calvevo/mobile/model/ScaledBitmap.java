/*
 * Pairs a Bitmap with a float scale so the two can be passed or returned as one value; they start
 * as null and 0.
 */
package it.calvevo.mobile.model;

import android.graphics.Bitmap;

public class ScaledBitmap {
    Bitmap bitmap;
    float scale;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
