/*
 * Shows one of two stored bitmaps and switches between them on each tap. The flag decides what the
 * next tap shows: true shows sourceBitmap, false shows finalBitmap, and each tap inverts it.
 * setCurrentImageBitmap sets both the shown bitmap and the flag.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.xiaoailite.R;

public class TranslateImageView extends ConstraintLayout {
    private ImageView imageView;
    private boolean showingSource = false;
    private Bitmap finalBitmap;
    private Bitmap sourceBitmap;

    public TranslateImageView(Context context) {
        this(context, null);
    }

    public TranslateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.translate_image_view, this, true);
        setBackgroundColor(Color.BLACK);
        imageView = findViewById(R.id.image_view);
        imageView.setOnClickListener(this::toggleImage);
    }

    private void toggleImage(View view) {
        // Example: with the flag false, a tap shows finalBitmap and sets the flag true; the next
        // tap shows sourceBitmap and sets it false.
        Bitmap bitmap = showingSource ? sourceBitmap : finalBitmap;
        setCurrentImageBitmap(bitmap, !showingSource);
    }

    public void setCurrentImageBitmap(Bitmap bitmap, boolean asSource) {
        imageView.setImageBitmap(bitmap);
        showingSource = asSource;
    }

    public void setFinalImageBitmap(Bitmap bitmap) {
        // These setters only store the bitmap; nothing is redrawn until a tap or a
        // setCurrentImageBitmap call.
        this.finalBitmap = bitmap;
    }

    public void setSourceImageBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }
}
