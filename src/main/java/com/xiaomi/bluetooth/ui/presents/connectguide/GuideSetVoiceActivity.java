/*
 * Shows a full-page looping Lottie animation, loaded from the bundled json asset with its images
 * taken from the image folder, and closes when the close view is tapped.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.ui.activity.BaseActivity;

public class GuideSetVoiceActivity extends BaseActivity {
    private LottieAnimationView animationView;

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_set_voice);
        initViews();
    }

    private void initViews() {
        animationView = findViewById(R.id.connect_guide_animation);
        // Image assets used by the animation are looked up under this assets folder.
        animationView.setImageAssetsFolder("image/");
        animationView.setAnimation("animator/guide_set_voice.json");
        animationView.playAnimation();
        animationView.loop(true);

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the looping animation before the view reference is released and the activity is
        // destroyed.
        animationView.cancelAnimation();
        animationView = null;
        super.onDestroy();
    }
}
