/*
 * Checks that QhFaceInfo returns the points it was given, cut to pointsNum once that is set lower,
 * and that setting null keeps the earlier points.
 */
package com.qihoo.faceapi.util;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QhFaceInfoTest {

    @Test
    public void setPointsComeBackAndPointsNumBoundsThem() {
        QhFaceInfo info = new QhFaceInfo();
        PointF[] three = {new PointF(1, 2), new PointF(3, 4), new PointF(5, 6)};
        info.setPointsArray(three);
        assertArrayEquals(three, info.getPointsArray());
        // With pointsNum 2, only the first two of the three points come back.
        info.pointsNum = 2;
        assertArrayEquals(new PointF[] {new PointF(1, 2), new PointF(3, 4)}, info.getPointsArray());
        info.setPointsArray(null);
        assertArrayEquals(new PointF[] {new PointF(1, 2), new PointF(3, 4)}, info.getPointsArray());
    }
}
