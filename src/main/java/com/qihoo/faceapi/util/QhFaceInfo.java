/*
 * Holds the data for one detected face. The points array stores coordinates interleaved as x0, y0,
 * x1, y1, and so on, and pointsNum counts the pairs. The two accessors convert between that flat
 * array and PointF objects.
 */
package com.qihoo.faceapi.util;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * QhFaceInfo
 *
 */
public class QhFaceInfo {
    public Rect faceRect;
    public float score;
    public float probMale;
    public float probFemale;
    public float[] points;
    public int gender;
    public int age;
    public int look;
    public int smile;
    public int openMouse;
    public int glass;
    public String name;
    public int id;
    public int pointsNum;


    public QhFaceInfo() {
        faceRect = new Rect();
        // 200 floats hold at most 100 points, so setPointsArray needs 100 or fewer points.
        points = new float[200];
        id = 0;
        pointsNum = 0;
    }

    public PointF[] getPointsArray() {
        // When pointsNum is 0 the result is an empty array, not null.
        PointF[] pts = new PointF[pointsNum];
        for (int i = 0; i < pointsNum; i++) {
            pts[i] = new PointF();
            pts[i].x = points[2*i];
            pts[i].y = points[2*i + 1];
        }
        return pts;
    }

    public void setPointsArray(PointF[] pts) {
        // A null or empty input leaves both pointsNum and the stored coordinates unchanged.
        if (pts == null || pts.length <= 0)
            return;

        pointsNum = pts.length;
        for (int i = 0; i < pts.length; i++) {
            points[2*i] = pts[i].x;
            points[2*i + 1] = pts[i].y;
        }
    }

}
