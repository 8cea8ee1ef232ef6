package com.xiaomi.xiaoailite.application.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.ocr.DotMatrixFont;

/** Test pictures: a sheet of paper with dot-matrix text, photographed on a dark table. */
public final class ScanPictures {
    /** Where the paper's corners lie in the photo: top-left, top-right, bottom-right, bottom-left. */
    public static final float[] PAPER_CORNERS = {230, 260, 990, 300, 1010, 1380, 190, 1330};

    private ScanPictures() {
    }

    /** A flat sheet, lines of text written on it with the OCR stand-in's letters. */
    public static Bitmap paper(int width, int height, String... lines) {
        Bitmap paper = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        paper.eraseColor(Color.rgb(0xF4, 0xF1, 0xE8));
        Paint ink = new Paint();
        ink.setColor(Color.rgb(0x20, 0x20, 0x28));
        float dot = width / 100f;
        float y = height / 8f;
        for (String line : lines) {
            DotMatrixFont.draw(new Canvas(paper), line, width / 10f, y, dot, ink);
            y += dot * (DotMatrixFont.ROWS + 4);
        }
        return paper;
    }

    /** A 1200x1600 photo of the sheet lying in perspective on a dark table. */
    public static Bitmap photo(String... lines) {
        Bitmap paper = paper(800, 1100, lines);
        Bitmap photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0x3A, 0x33, 0x2E));
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[] {0, 0, 800, 0, 800, 1100, 0, 1100}, 0, PAPER_CORNERS, 0, 4);
        new Canvas(photo).drawBitmap(paper, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return photo;
    }

    public static File jpeg(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
        }
        return file;
    }
}
