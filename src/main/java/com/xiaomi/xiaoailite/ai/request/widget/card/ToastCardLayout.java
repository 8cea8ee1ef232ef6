/*
 * Shows a reply card with an optional picture above link-capable text. Views are found once after
 * inflation. updateUI hides the picture when its URL is empty and otherwise loads it scaled to
 * fit, then sets the text.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;

public class ToastCardLayout extends BaseCardLayout<TTSEntity> {
    private ImageView pictureView;
    private CustomActionTextView textView;

    public ToastCardLayout(Context context) {
        super(context);
    }

    public ToastCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToastCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        pictureView = (ImageView) findViewById(R.id.toast_picture);
        textView = (CustomActionTextView) findViewById(R.id.toast_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void updateUI() {
        TTSEntity toast = (TTSEntity) data;
        if (toast == null) {
            return;
        }
        String picture = toast.getPictureUrl();
        boolean hasPicture = !TextUtils.isEmpty(picture);
        if (hasPicture) {
            pictureView.setVisibility(VISIBLE);
            // FIT_CENTER scales the whole picture to fit inside the view's bounds.
            ImageManager.with(VAApplication.getContext())
                    .load(picture)
                    .scaleType(ScaleType.FIT_CENTER)
                    .into(pictureView);
        } else {
            pictureView.setVisibility(GONE);
        }

        textView.setText(toast.getText());
        // The link movement method is enabled only for non-empty text, so taps on spans in the
        // text are handled; empty text is still set on the view.
        if (!TextUtils.isEmpty(toast.getText())) {
            textView.setMovementMethodInternal(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Empty override, so placement calls have no effect on this card.
     */
    @Override
    protected void setCardLocation(View child, int cardLocation) {
    }

}
