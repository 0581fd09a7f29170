// Stand-in for ML Kit's FaceLandmark, which no registry here serves: a landmark's type and its
// position in the frame.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

public class FaceLandmark {
    /**
     * Only LEFT_EYE of ML Kit's landmark type constants is defined in this stub.
     */
    public static final int LEFT_EYE = 4;

    /** Marks an int that holds a landmark type. */
    public @interface LandmarkType {
    }

    private final int landmarkType;
    private final PointF position;

    public FaceLandmark(@LandmarkType int landmarkType, PointF position) {
        this.landmarkType = landmarkType;
        this.position = position;
    }

    @LandmarkType
    public int getLandmarkType() {
        return landmarkType;
    }

    public PointF getPosition() {
        return position;
    }
}
