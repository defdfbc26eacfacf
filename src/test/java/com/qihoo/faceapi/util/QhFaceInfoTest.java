package com.qihoo.faceapi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QhFaceInfoTest {

    @Test
    public void pointsNumBoundsThePointsArray() {
        QhFaceInfo info = new QhFaceInfo();
        info.setPointsArray(new PointF[] {new PointF(1, 2), new PointF(3, 4), new PointF(5, 6)});
        assertEquals(0, info.getPointsArray().length);
        info.pointsNum = 2;
        assertArrayEquals(new PointF[] {new PointF(1, 2), new PointF(3, 4)}, info.getPointsArray());
        info.setPointsArray(null);
        assertArrayEquals(new PointF[] {new PointF(1, 2), new PointF(3, 4)}, info.getPointsArray());
    }
}
