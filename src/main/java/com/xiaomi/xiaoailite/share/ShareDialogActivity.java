/*
 * Hosts a share dialog without a layout of its own. It reads ShareParams from the intent, queues a
 * ShareDialog through DialogManager, and finishes when that dialog is dismissed. onNewIntent
 * replaces the dialog with one built from the new parameters. The activity also finishes when
 * stopped, and on pause after a "weibo" share.
 */
package com.xiaomi.xiaoailite.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.selteto.socialize.SocializeAbilityActivity;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 分享
 */
public class ShareDialogActivity extends AppCompatActivity implements SocializeAbilityActivity {
    private static final String TAG = "ShareDialogActivity";

    public static final String KEY_SHARE_PARAM = "key_share_param";

    private ShareParams shareParams;
    /**
     * Set by the dialog's onShareStart callback; onPause compares it with "weibo".
     */
    private String channel;

    /*** Activity结果回调 */
    private SocializeAbilityActivity.OnActivityResultObserver activityResultObserver = null;
    private ActivityDialogController shareDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(parseShareParams()) {
            showShareDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come first because parseShareParams reads getIntent().
        setIntent(intent);
        //重新初始化分享参数
        if(parseShareParams()) {
            showShareDialog();
        }
    }

    private boolean parseShareParams() {
        // 获取Intent传输数据
        Intent intent = getIntent();
        shareParams = (ShareParams) intent.getSerializableExtra(KEY_SHARE_PARAM);
        // A missing ShareParams finishes the activity without showing a dialog.
        if (shareParams == null) {
            Logger2.d(TAG, "ShareParams is null!");
            finish();
            return false;
        }

        return true;
    }

    private void showShareDialog() {
        // Any earlier dialog is dismissed before the new one is created, so this activity holds at
        // most one.
        if (shareDialog != null) {
            DialogManager.getInstance().askForDismiss(shareDialog, true);
            shareDialog = null;
        }

        shareDialog = new ShareDialog(this, shareParams, new ShareDialog.ShareListener() {

            @Override
            public void onShareStart(String channel) {
                ShareDialogActivity.this.channel = channel;
            }

            @Override
            public void onDismiss() {
                // Calling overridePendingTransition(0, 0) right after finishing removes the exit
                // animation.
                ActivityUtils.finishActivity(ShareDialogActivity.this);
                // 取消动画
                overridePendingTransition(0, 0);
            }
        });

        DialogManager.getInstance().askForShow(shareDialog, true);
    }

    private void dismissActivity() {
        // The isFinishing check stops onPause and onStop from both calling finish when they run in
        // turn.
        if (!isFinishing()) {
            finish();
            // 取消动画
            overridePendingTransition(0, 0);
        }
    }

    /**
     *
     * 回调
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultObserver != null) {
            activityResultObserver.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Activity asActivity() {
        return ShareDialogActivity.this;
    }

    @Override
    public void registerActivityResultObserver(SocializeAbilityActivity.OnActivityResultObserver observer) {
        this.activityResultObserver = observer;
    }

    /**
     *
     * 页面进入后台以及销毁逻辑
     *
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityResultObserver = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 分享到微博时，进入后台即关闭
        if ("weibo".equals(channel)) {
            dismissActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 非活跃后，全部关闭
        dismissActivity();
    }
}
