/*
 * Base activity for the app's screens: it wires a toolbar with a back button that closes the
 * screen, can make the status and navigation bars transparent, and shows a privacy notice until
 * the user agrees to the privacy terms. Most lifecycle callbacks only write debug logs, and those
 * logs are written only once privacy has been agreed. On destroy it closes the permission dialog
 * and disposes every Rx subscription that subclasses added to the shared disposables container.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.PermissionsUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.disposables.CompositeDisposable;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Sentinel for setupToolbarWithTitle meaning "use the default back icon" instead of a drawable
     * resource id.
     */
    protected static final int NO_ICON = -1;
    /**
     * Subclasses add their Rx subscriptions here so that onDestroy can dispose all of them in one
     * call.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Always uses the default back icon; the title is looked up from a string resource.
     */
    protected void setupToolbar(Toolbar toolbar, int titleStringId) {
        setupToolbarWithTitle(toolbar, getResources().getString(titleStringId), R.drawable.widget_toolbar_back_icon);
    }

    protected void setupToolbarWithTitle(Toolbar toolbar, String title, int icon) {
        if (toolbar == null)
            return;
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The built-in action bar title is blanked because the title is shown in the toolbar's
            // own toolbar_title TextView instead.
            getSupportActionBar().setTitle("");
        }
        final int iconToSet = (icon == NO_ICON) ? R.drawable.widget_toolbar_back_icon : icon;
        toolbar.setNavigationIcon(iconToSet);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));

        // The layout must contain a view with id toolbar_title inside the toolbar; otherwise
        // textView is null and setText throws.
        TextView textView = toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        textView.setText(title);
        final BaseActivity that = this;
        toolbar.setNavigationOnClickListener((View v) -> that.onNavigationClick(v));
    }


    protected void setTransparentStatusBar() {
        Window window = getWindow();
        if (window == null)
            return;
        View root = window.getDecorView();
        if (root == null)
            return;

        // The translucent flags are cleared first, so the bars can be coloured through
        // setStatusBarColor and setNavigationBarColor rather than drawn with the system scrim.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // These layout flags let the content extend under the status and navigation bars, so the
        // transparent bars show the content behind them.
        root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Without this flag the window does not draw the bar backgrounds, and the colours set
        // below would have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    protected void showPrivacyTips() {
        if (GuidePrivacyUtils.isPrivacyAgree()) {
            // 隐私条款已同意，忽略
            return;
        }
        ViewGroup container = findViewById(R.id.container);
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        // attachToRoot is true, so the tips view is added straight into the container; the layout
        // must have a ViewGroup with id container.
        inflater.inflate(R.layout.privacy_tips_layout, container, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before privacy is agreed, only the debug log is skipped; super.onCreate has already run.
        if (!GuidePrivacyUtils.isPrivacyAgree()) {
            return;
        }

        if (DebugConfig.isTestConfigOn()) {
            Logger2.i(TAG, "onCreate " + getClass().getName());
        }
    }

    @Override
    protected void onDestroy() {
        // The permission dialog is closed before super.onDestroy so it does not outlive the
        // activity's window.
        PermissionsUtils.dismissDialog();
        super.onDestroy();
        if (DebugConfig.isTestConfigOn()) {
            Logger2.i(TAG, "onDestroy " + getClass().getName());
        }
        // Disposing here cancels any subscription still running, so its callbacks cannot reach
        // this destroyed activity.
        this.disposables.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!GuidePrivacyUtils.isPrivacyAgree()) {
            return;
        }

        if (DebugConfig.isTestConfigOn()) {
            Logger2.i(TAG, "onPause " + getClass().getName());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!GuidePrivacyUtils.isPrivacyAgree()) {
            return;
        }

        if (DebugConfig.isTestConfigOn()) {
            Logger2.i(TAG, "onRestart " + getClass().getName());
        }
        PermissionsUtils.dismissDialogIfNeed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!GuidePrivacyUtils.isPrivacyAgree()) {
            return;
        }

        if (DebugConfig.isTestConfigOn()) {
            Logger2.i(TAG, "onResume " + getClass().getName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!GuidePrivacyUtils.isPrivacyAgree()) {
            return;
        }

        if (DebugConfig.isTestConfigOn()) {
            Logger2.i(TAG, "onStart " + getClass().getName());
        }
    }
}
