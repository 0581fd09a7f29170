/*
 * Graphics are kept in the order added and all drawn on each onDraw; clear and add use
 * postInvalidate, so the redraw happens later on the UI thread. setImageSourceInfo must come
 * before graphics that translate are drawn, since the scale divides by the frame size.
 */
package com.fendevia;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws the graphics added to it over the camera frame. Graphics give their positions
 * in the frame's coordinates; translateX, translateY and scale map them onto this view, with the
 * frame scaled to fill the view and centred.
 */
public class GraphicOverlay extends View {
    private final List<Graphic> graphics = new ArrayList<>();
    private int imageWidth;
    private int imageHeight;

    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scale(float imagePixels) {
            return imagePixels * overlay.scaleFactor();
        }

        public float translateX(float x) {
            // Worked example: a 1080x1920 view and a 480x640 frame give factors 2.25 and 3, so 3;
            // the frame becomes 1440 wide, 360 over, and x shifts left by 180, so frame x 240
            // lands at 540, the view's centre.
            return scale(x) - (overlay.imageWidth * overlay.scaleFactor() - overlay.getWidth()) / 2;
        }

        public float translateY(float y) {
            return scale(y) - (overlay.imageHeight * overlay.scaleFactor() - overlay.getHeight()) / 2;
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        graphics.clear();
        postInvalidate();
    }

    public void add(Graphic graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    /** The size of the frames that the graphics' coordinates refer to. */
    public void setImageSourceInfo(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        postInvalidate();
    }

    private float scaleFactor() {
        // max rather than min fills the view and crops the overflowing axis.
        return Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graphic graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
