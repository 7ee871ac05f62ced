package it.calvevo.mobile.model;

import android.graphics.Bitmap;

public class ScaledBitmap {
    Bitmap b;
    float scale;

    public Bitmap getB() {
        return b;
    }

    public void setB(Bitmap b) {
        this.b = b;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
