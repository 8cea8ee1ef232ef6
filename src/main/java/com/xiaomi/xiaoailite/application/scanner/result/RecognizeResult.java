/*
 * Holds detected document corners as a flat float array of x,y pairs plus a validity flag, with a
 * toString for logging.
 */
package com.xiaomi.xiaoailite.application.scanner.result;

import java.util.Arrays;

public class RecognizeResult {
    public float[] quadrangleCorners;   // 四个角的坐标
    public boolean resultValid = false;

    @Override
    public String toString() {
        return "RecognizeResult{" +
                "quadrangleCorners=" + Arrays.toString(quadrangleCorners) +
                ", resultValid=" + resultValid +
                '}';
    }
}
