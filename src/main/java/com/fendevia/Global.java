/*
 * Static fields shared by the face check screen and the graphics it draws; LivePreviewActivity
 * zeroes the counters and flags in onCreate, so nothing carries over from an earlier check. The
 * FACE_ strings are the texts the overlay draws.
 */
package com.fendevia;

import android.media.MediaPlayer;

/** State of the face check, shared across frames, with its messages and thresholds. */
public class Global {
    // Frames counted since the last reset.
    public static int EyeOpen = 0;
    public static int EyeClose = 0;
    public static int HeadLeft = 0;
    public static int HeadRight = 0;
    public static int HeadUp = 0;
    public static int HeadDown = 0;

    /** "OK" once the blink sequence is met, "KO" for a half face. */
    public static String FaceFlag = "";
    public static String FaceStatus = "";
    public static String pen_kondisi = "";

    public static final String FACE_MANY = "!! BANYAK ORANG !!";
    public static final String FACE_DARK = "!! TERLALU GELAP !!";
    public static final String FACE_FAR = "ANDA TERLALU JAUH";
    public static final String FACE_CLOSE = "ANDA TERLALU DEKAT";
    public static final String FACE_BLINK = "SILAHKAN KEDIPKAN MATA";
    public static final String FACE_OK = "OK";
    public static final String FACE_HALF = "WAJAH TIDAK PENUH";

    /** An eye open probability below this counts the frame as closed. */
    public static final float BLINK_LEVEL = 0.05f;
    /** Open and closed frames needed for the blink sequence. */
    public static final int EYE_OPEN = 3;
    /**
     * With BLINK_LEVEL at 0.05, a frame whose eye probability is 0.01 counts toward EYE_CLOSE and
     * one at 0.9 toward EYE_OPEN.
     */
    public static final int EYE_CLOSE = 1;

    /** The blink prompt's sound. */
    public static MediaPlayer MP_KEDIP;
}
