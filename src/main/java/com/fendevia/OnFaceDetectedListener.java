/*
 * LivePreviewActivity implements it and closes once FaceFlag is OK.
 */
package com.fendevia;

/** Told by FaceGraphic, for each frame, whether a face was found and checked. */
public interface OnFaceDetectedListener {
    void onFaceDetected(boolean isDetected);
}
