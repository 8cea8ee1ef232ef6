package com.xiaomi.xiaoailite.application.scanner.translate;

import android.graphics.Bitmap;

/**
 * One translation of a picture: the text read from it, its translation, and the picture with the
 * translation laid over it.
 */
public class TranslateResult {
    private final String sourceText;
    private final String destText;
    private final Bitmap finalImageBitmap;

    public TranslateResult(String sourceText, String destText, Bitmap finalImageBitmap) {
        this.sourceText = sourceText;
        this.destText = destText;
        this.finalImageBitmap = finalImageBitmap;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getDestText() {
        return destText;
    }

    public Bitmap getFinalImageBitmap() {
        return finalImageBitmap;
    }

    /** How many characters the translation has. */
    public int getDestTextNumber() {
        return destText == null ? 0 : destText.length();
    }
}
