package com.qihoo.faceapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.Surface;

import com.qihoo.faceapi.util.QhFaceInfo;
import com.qihoo.faceapi.util.QhUtils;

/**
 * Face JNI API
 *
 */
public class QhFaceApi {

    public static boolean bUseAlignment;

    /**
     * The format values are distinct single bits; one of them is passed as bitmapFormat to
     * FaceDetectData.
     */
    public static final int FACE_PIXEL_FORMAT_YUV420P = 0x01; //YYYY U1U2V1V2
    public static final int FACE_PIXEL_FORMAT_YUVI420 = 0x02; //YYYY U1V1U2V2
    public static final int FACE_PIXEL_FORMAT_NV21 = 0x04; //YYYY V1U1V2U2
    public static final int FACE_PIXEL_FORMAT_RGBA8888 = 0x08;

    /**
     * Indices passed as resizeIdx to FaceRecogBitmap2.
     */
    public static final int RESIZE_320 = 0;
    public static final int RESIZE_640 = 1;
    public static final int RESIZE_1280 = 2;

    /**
     * Orientation values, counted in steps from upright.
     */
    public static final int FACE_UP = 0;
    public static final int FACE_RIGHT = 1;
    public static final int FACE_DOWN = 2;
    public static final int FACE_LEFT = 3;




    private static native int FaceDetectInit(String dirStr, int maxNum);

    private static native int SetMaskList(int width, int height, int isFull);

    public native static float[] FaceRecogBitmap(Bitmap bitmap, int width, int height);

    /**
     * faceRecogBitmap2 - extract face feature from input bitmap
     * @param bitmap input bitmap
     * @param resizeIdx resize type (0 = RESIZE_320, 1 = RESIZE_640, 2 = RESIZE_1280)
     * @param orientation face orientation
     * @param numOfFaces maximum number of faces
     * @param pointsOfFaces 2D array of points of faces
     * @return 2D array of features of faces
     */
    public native static float[][] FaceRecogBitmap2(Bitmap bitmap, int resizeIdx, int orientation, int numOfFaces, float[][] pointsOfFaces);


    public native static boolean FaceRecogVerify(float[] feat1, float[] feat2);

    public native static void SetLogable(boolean isDebug);

    /**
     * FaceDetectBitmap - Detect faces and points in an Bitmap
     * @param bitmap
     * @param width
     * @param height
     * @return An array of FaceInfo object which has detailed information of the face
     */
    public native static QhFaceInfo[] FaceDetectBitmap(Bitmap bitmap, int width, int height);


    public native static QhFaceInfo[] FaceDetectData(byte[] data, int width, int height, int orientation, int bitmapFormat);
    /**
     * FaceDetectYUV - Detect faces and points in an YUV format data
     * @param data
     * @param width
     * @param height
     * @param orientation
     * @return An array of FaceInfo object which has detailed information of the face
     */
    public static QhFaceInfo[] FaceDetectYUV(byte[] data, int width, int height, int orientation) {
        // Always passes NV21, the default Android camera preview format.
        return FaceDetectData(data, width, height, orientation, FACE_PIXEL_FORMAT_NV21);
    }

    /**
     * FaceRecogYUV - Recog face featrues in an YUV format data
     * @param data
     * @param width
     * @param height
     * @param orientation
     * @return An 2D array of features
     */
    public static float[][] FaceRecogYUV(byte[] data, int width, int height, int orientation, int pointsLength, float[][] pointsArray, Context ctx) {
        // Recognition needs a Bitmap, so the NV21 data is turned into RGBA first. The size is
        // always RESIZE_320, and pointsLength is passed as the maximum number of faces.
        Bitmap bitmap = QhUtils.NV21ToRGBABitmap(data, width, height, ctx);
        return FaceRecogBitmap2(bitmap, RESIZE_320, orientation, pointsLength, pointsArray);
    }
    private native static String FaceDetect(byte[] data, int width, int height, int orientation);

    private static native void FaceDetectDestroy();

    /**
     * Do Makeup from byte[] to surface
     * @param surface
     * @param data
     * @param width
     * @param height
     * @param orientation
     * @param gestureIdx
     * @param actIdx
     */
    private static native int FaceMakeUp(Surface surface, byte[] data, int width, int height, int orientation, int gestureIdx, int actIdx);

    /**
     * init Face Sdk
     * @param path
     * @param num
     * @return
     */
    public static int qhFaceDetectInit(String path, int num) {
        // Public wrapper around the private native init. It returns the native result as is.
        return FaceDetectInit(path, num);
    }

    public static void qhFaceDetectDestroy() {
        FaceDetectDestroy();
    }

    /**
     * get Face Mask Bitmap
     * @param imgPath
     * @param jsonPath
     * @param points
     * @param faceAngle
     * @param isMirror
     * @param bitmap
     * @return
     */
    public static Bitmap qhGetFaceMaskBitmap(String imgPath, String jsonPath, PointF[] points, int faceAngle, int isMirror, Bitmap bitmap) {
        // Returns null when there are no points or no bitmap. A null points array throws
        // NullPointerException here.
        if (points.length <= 0)
            return null;
        if (null == bitmap)
            return null;

        // Flattens the points into interleaved x,y pairs. For example, 3 points give 6 floats:
        // x0,y0,x1,y1,x2,y2.
        float[] pts = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            pts[2*i] = points[i].x;
            pts[i*2+1] = points[i].y;
        }

        // Draws into the given bitmap and returns that same object, whatever GetFaceMask returns.
        GetFaceMask(bitmap, imgPath, jsonPath, pts, points.length, faceAngle, isMirror);
        return bitmap;
    }

    private static native int GetFaceMask(Bitmap bitmap, String imgPath, String jsonPath, float[] localKey, int localKeyLen, int faceAngle, int isMirrowAngleSwap);

    private static native void FaceMaskDestroy();

    public static void qhFaceMaskDestroy() {
        FaceMaskDestroy();
    }

    /**
     * init Face Mask Sdk
     * @param maxWidth
     * @param maxHeight
     * @param isQhShadowMask
     * @return
     */
    public static int qhFaceMaskInit(int maxWidth, int maxHeight, boolean isQhShadowMask) {
        // The native side takes an int flag: 1 for shadow mask, 0 otherwise.
        int isShadow = isQhShadowMask ? 1 : 0;
        return SetMaskList(maxWidth, maxHeight, isShadow);
    }

    static {
        // Loads the native library when the class loads, before any native method can run. If it
        // fails, the first use of the class throws UnsatisfiedLinkError.
        System.loadLibrary("qhfacesdk");
        // Set only here, after the library has loaded.
        bUseAlignment = true;
    }
}
