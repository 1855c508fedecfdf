/*
 * Rotates the view's matrix about the Y axis in proportion to the interpolated time, pivoting on
 * the given centre.
 */
package com.elnerio.android.lib.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A flip: one full turn of the view around the vertical axis through the given centre.
 */
public class Rotate3dAnimation extends Animation {

    private final float centerX;
    private final float centerY;
    private Camera camera;

    public Rotate3dAnimation(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is made here, so applyTransformation relies on initialize having run first,
        // as the Animation framework does.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // At time 0.5 the view is turned 180 degrees.
        camera.rotateY(360.0F * interpolatedTime);
        camera.getMatrix(matrix);
        // save and restore keep each frame's rotation from adding to the previous one.
        camera.restore();
        // Moving the centre to the origin before the rotation and back after it makes the turn
        // happen around (centerX, centerY) rather than the view's corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
