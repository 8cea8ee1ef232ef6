/*
 * Drives a four-page flow (data notice, declaration with a confirmation checkbox, progress,
 * result) inside one activity, showing each page by switching container visibility. A boolean
 * intent extra picks one of two text sets and the analytics events to send: delete the service or
 * revoke the privacy agreement. On confirmation, a background task revokes privacy consent and
 * sends an HTTP DELETE, retrying on status 400 or 401. It reports the outcome and, 3 seconds
 * later, wipes local data before switching to the result page. Leaving the result page clears the
 * app package and exits, and back navigation does nothing while the progress page is showing.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.privacy.sdk.PrivacyApi;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.network.Http;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.network.response.Response;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.widget.ActionClickableSpan;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableStringBuilder;

import kotlin.Unit;

import java.io.IOException;

/**
 * 删除服务页；
 * <p>
 * 撤回隐私页也用此activity，不同的地方用{@link #isDeleteService}区分
 */
public class DeleteServiceActivity extends BaseActivity {

    private static final String LOG_TAG = "DeleteServiceActivity";
    /**
     * Intent extra key written by start and read by loadDeleteFlag; when it is absent the activity
     * runs in delete-service mode.
     */
    private static final String EXTRA_IS_DELETE_SERVICE = "is_delete_service";
    /**
     * Bounds the retries after a 400 or 401 status: retries happen while retryCount is 0 through
     * 4, so at most 6 DELETE requests go out per activity instance.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * Tap target of the tip span; it finishes this activity after opening the account-deletion
     * screen, so back does not return here. It returns Unit so it can be passed as a method
     * reference to ActionClickableSpan.
     */
    private Unit openDeleteAccount() {
        ActivityUtils.startActivity(this, new Intent(this, DeleteAccountActivity.class));
        finish();
        return null;
    }

    /**
     * Page containers; the click and back handlers decide what to do from which of these is
     * currently visible.
     */
    private ConstraintLayout serviceDataLayout;
    private ConstraintLayout serviceDeclarationLayout;
    private ConstraintLayout serviceProgressLayout;
    private ConstraintLayout serviceResultLayout;

    /**
     * Defaults to true, so a missing intent or extra gives delete-service mode; every
     * string-resource getter and report method branches on it.
     */
    private boolean isDeleteService = true;

    /**
     * Counts retries across the chained requestDeletion tasks; it is only touched from IO pool
     * tasks and never reset.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_service);

        // The mode flag must be loaded before the toolbar and pages are initialised, because they
        // read isDeleteService to pick their strings.
        loadDeleteFlag();
        initToolbar();
        bindLayouts();
        initDataPage();
        initDeclarationPage();
        initProgressPage();
        initResultPage();
    }

    private void loadDeleteFlag() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        isDeleteService = intent.getBooleanExtra(EXTRA_IS_DELETE_SERVICE, true);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.widget_toolbar_back_icon);
        ((TextView) toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title)).setText(getToolbarTitleRes());
        // The data and declaration pages simply close the activity, and the result page clears
        // data and exits the app; while progress is visible the click does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceDataLayout.getVisibility() == View.VISIBLE ||
                        serviceDeclarationLayout.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (serviceProgressLayout.getVisibility() != View.VISIBLE &&
                        serviceResultLayout.getVisibility() == View.VISIBLE) {
                    killAndClearApp();
                    com.blankj.utilcode.util.AppUtils.exitApp();
                }
            }
        });
    }

    private void bindLayouts() {
        serviceDataLayout = findViewById(R.id.service_data);
        serviceDeclarationLayout = findViewById(R.id.service_declaration);
        serviceProgressLayout = findViewById(R.id.service_progress);
        serviceResultLayout = findViewById(R.id.service_result);
    }

    /**
     * 初始化删除服务数据页面
     */
    private void initDataPage() {
        ((TextView) findViewById(R.id.data_title)).setText(getDataTitleRes());
        TextView dataContentText = findViewById(R.id.data_content);
        dataContentText.setText(getDataContentRes());
        // Lets long content scroll inside the TextView itself.
        dataContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dataTipText = findViewById(R.id.data_tip_text);
        // LinkMovementMethod is needed for the clickable span below to receive taps.
        dataTipText.setMovementMethod(LinkMovementMethod.getInstance());
        String dataTipString = getString(getDataTipRes());
        // The last four characters are the link, e.g. a 20-character tip gets colour and click
        // spans over indices 16 to 20.
        int len = dataTipString.length();
        SafeSpannableStringBuilder ssb = new SafeSpannableStringBuilder(dataTipString);
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.delete_service_data_tip_click)),
                len - 4, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ActionClickableSpan(this::openDeleteAccount), len - 4, len,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        dataTipText.setText(ssb);
        TextView dataButtonText = findViewById(R.id.data_button);
        dataButtonText.setText(getDataButtonTextRes());
        // Advances from the data page to the declaration page.
        dataButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceDeclarationLayout.setVisibility(View.VISIBLE);
                serviceDataLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 删除服务声明页面
     */
    private void initDeclarationPage() {
        ((TextView) findViewById(R.id.declaration_title)).setText(getDeclarationTitleRes());
        ((TextView) findViewById(R.id.declaration_content_tip)).setText(getDeclarationContentTipRes());
        ((TextView) findViewById(R.id.declaration_content_title)).setText(getDeclarationContentTitleRes());
        ((TextView) findViewById(R.id.declaration_content_text)).setText(getDeclarationContentTextRes());
        CheckedTextView checkedTextView = findViewById(R.id.declaration_checkbox);
        checkedTextView.setText(getDeclarationCheckboxRes());
        // Toggles the checkbox and enables the confirm button only while it is checked, greying it
        // out otherwise.
        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedTextView.toggle();
                TextView sureText = findViewById(R.id.declaration_sure);
                if (checkedTextView.isChecked()) {
                    sureText.setClickable(true);
                    sureText.setTextColor(ColorUtils.getColor(R.color.delete_service_sure_enable_color));
                } else {
                    sureText.setClickable(false);
                    sureText.setTextColor(ColorUtils.getColor(R.color.delete_service_sure_unable_color));
                }
            }
        });
        TextView cancelText = findViewById(R.id.declaration_cancel);
        cancelText.setText(getDeclarationCancelRes());
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView sureText = findViewById(R.id.declaration_sure);
        sureText.setText(getDeclarationSureRes());
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeletion();
            }
        });
        // Must come after setOnClickListener, because setting a click listener makes the view
        // clickable again; the button starts disabled until the checkbox is ticked.
        sureText.setClickable(false);
    }

    private void initProgressPage() {
        ((TextView) findViewById(R.id.progress_text)).setText(getProgressTextRes());
    }

    private void initResultPage() {
        ((TextView) findViewById(R.id.result_title)).setText(getResultSuccessRes());
        ((TextView) findViewById(R.id.result_content)).setText(getResultSuccessContentRes());
        // Same exit path as the toolbar and back key on the result page.
        findViewById(R.id.result_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killAndClearApp();
                com.blankj.utilcode.util.AppUtils.exitApp();
            }
        });
    }

    /**
     * Without a network the user stays on the declaration page and only sees a toast; the click
     * event is reported only when deletion actually starts.
     */
    private void startDeletion() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils2.showShort(R.string.delete_service_no_network);
            return;
        }
        reportRealtimeClick();
        serviceDeclarationLayout.setVisibility(View.GONE);
        serviceProgressLayout.setVisibility(View.VISIBLE);
        requestDeletion();
    }

    private void requestDeletion() {
        // Network work runs on the IO pool; views are not touched here, and UI changes go through
        // showResultAfterDelay.
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                String deviceId = AppUtils.getDeviceId(context);

                // Privacy consent is revoked before the server call, whatever the server later
                // answers.
                PrivacyApi.privacyRevoke(context, "selteto_lite", deviceId);

                // Logged-in users hit the OAuth logout URL; everyone else hits the visitor logout
                // URL.
                String deleteUrl = ApiUrls.DELETE_VISITORS_LOGOUT_URL;
                if (VAApplication.getInstance().isLogin()) {
                    deleteUrl = ApiUrls.DELETE_OAUTH_LOGOUT_URL;
                }
                // A fresh request id is generated for every attempt, including retries.
                String reqId = APIUtils.randomRequestId(false);
                Response response = Http.delete(deleteUrl)
                        .addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization())
                        .addHeader("request-id", reqId)
                        .addHeader("device-id", deviceId)
                        .execute();

                if (DebugConfig.isTestConfigOn()) {
                    Logger2.d(LOG_TAG, "deleteAsync: response = " + response);
                }

                // The body's "status" object carries the code, which defaults to -1 when missing,
                // so such a response fails without retrying. The error text comes first from
                // status error_type, then from the response error message, and finally becomes
                // empty.
                if (response != null) {
                    String result = response.getResult();
                    String status = JsonUtils2.getString(result, "status", "");
                    int code = JsonUtils2.getInt(status, "code", -1);
                    String errorMsg = JsonUtils2.getString(status, "error_type");
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = response.getErrorMessage();
                    }
                    errorMsg = errorMsg != null ? errorMsg : "";
                    // Example: code 401 with retryCount 2 sets retryCount to 3 and queues a new
                    // attempt; once retryCount reaches 5, a further 400 or 401 is reported as a
                    // failure.
                    if (code == 200) {
                        reportResult("success", "");
                    } else {
                        // 400/401 时重试，最多 MAX_RETRY_COUNT 次
                        if ((code == 400 || code == 401) && retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            // requestDeletion only submits a new task, so this is not stack
                            // recursion. Returning skips the report and showResultAfterDelay, so
                            // only the final attempt moves the UI forward.
                            requestDeletion();
                            return;
                        }

                        reportResult("fail", errorMsg);
                    }
                } else {
                    // A null response is reported as a failure with a fixed reason.
                    reportResult("fail", "Server error");
                }

                // Reached after both success and final failure; the result page keeps the texts
                // set in initResultPage.
                showResultAfterDelay();
            }
        });
    }

    // 延迟3秒后清除数据，再切换到结果页
    private void showResultAfterDelay() {
        // Cleanup runs on a worker thread after 3000 ms because it deletes files and databases.
        // The page switch is then posted to the UI thread, since views may only be changed there.
        HandlerUtils2.postDelayedOnWorkThread(new Runnable() {
            @Override
            public void run() {
                clearAppData();
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        serviceProgressLayout.setVisibility(View.GONE);
                        serviceResultLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 3000);
    }

    /**
     * The privacy-agreed flag is reset first, then the external cache, external files, internal
     * files, cache, shared preferences and databases are deleted.
     */
    private void clearAppData() {
        GuidePrivacyUtils.setPrivacyAgree(false);

        CleanUtils.cleanExternalCache();
        CleanUtils.cleanCustomDir(getExternalFilesDir("").getAbsolutePath());
        CleanUtils.cleanInternalFiles();
        CleanUtils.cleanInternalCache();
        CleanUtils.cleanInternalSp();
        CleanUtils.cleanInternalDbs();

        // 通知课表插件清除数据
        Context context = VAApplication.getInstance();
        Intent intent = new Intent("course.appwidget.action.ACTION_CLEAR_COURSE_DATA");
        // Restricting the broadcast to this package means only the app's own receivers get the
        // clear-course-data action.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        Logger2.d("CourseWidgetProvider", "sendBroadcast " + intent);
    }

    /**
     * Runs pm clear on the app's own package, which wipes all of its data; each caller follows it
     * with exitApp.
     */
    private void killAndClearApp() {
        execShellCommand("pm clear com.xiaomi.xiaoailite");
    }

    /**
     * The started process is not waited on; only a failure to start it is logged.
     */
    private void execShellCommand(String command) {
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException exception) {
            Logger2.w(LOG_TAG, "execRuntimeProcess exception: " + exception.toString());
        }
    }

    /**
     * Sends the click event matching the current mode.
     */
    private void reportRealtimeClick() {
        if (isDeleteService) {
            OneTrackReportHelper.INSTANCE.reportDeleteServiceRealtimeClickEvent();
        } else {
            OneTrackReportHelper.INSTANCE.reportRevokePrivacyAgreeRealtimeClickEvent();
        }
    }

    /**
     * result is "success" or "fail"; reason carries the server error text or is empty on success.
     */
    private void reportResult(String result, String reason) {
        if (isDeleteService) {
            OneTrackReportHelper.INSTANCE.reportDeleteServiceResultEvent(result, reason);
        } else {
            OneTrackReportHelper.INSTANCE.reportRevokePrivacyAgreeResultEvent(result, reason);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While deletion is in progress the back key is swallowed; on the result page it clears
        // data and exits; other pages get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (serviceProgressLayout.getVisibility() == View.VISIBLE) {
                return true;
            } else if (serviceResultLayout.getVisibility() == View.VISIBLE) {
                killAndClearApp();
                com.blankj.utilcode.util.AppUtils.exitApp();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Entry point; true opens the delete-service texts and events, false the revoke-privacy ones.
     */
    public static void start(Activity activity, boolean isDeleteService) {
        Intent intent = new Intent(activity, DeleteServiceActivity.class);
        intent.putExtra(EXTRA_IS_DELETE_SERVICE, isDeleteService);
        ActivityUtils.startActivity(activity, intent);
    }

    /**
     * Like every getter below, it returns the delete-service string when isDeleteService is true
     * and the revoke-privacy string otherwise.
     */
    @StringRes
    private int getToolbarTitleRes() {
        return isDeleteService ? R.string.personal_info_delete_service :
                R.string.revoke_privacy_agree;
    }

    @StringRes
    private int getDataTitleRes() {
        return isDeleteService ? R.string.delete_service_data_title :
                R.string.revoke_privacy_data_title;
    }

    @StringRes
    private int getDataContentRes() {
        return isDeleteService ? R.string.delete_service_data_content :
                R.string.revoke_privacy_data_content;
    }

    @StringRes
    private int getDataTipRes() {
        return isDeleteService ? R.string.delete_service_data_tip :
                R.string.revoke_privacy_data_tip;
    }

    @StringRes
    private int getDataButtonTextRes() {
        return isDeleteService ? R.string.delete_service_data_button_text :
                R.string.revoke_privacy_data_button_text;
    }

    @StringRes
    private int getDeclarationTitleRes() {
        return isDeleteService ? R.string.delete_service_declaration_title :
                R.string.revoke_privacy_declaration_title;
    }

    @StringRes
    private int getDeclarationContentTipRes() {
        return isDeleteService ? R.string.delete_service_declaration_content_tip :
                R.string.revoke_privacy_declaration_content_tip;
    }

    @StringRes
    private int getDeclarationContentTitleRes() {
        return isDeleteService ? R.string.delete_service_declaration_content_title :
                R.string.revoke_privacy_declaration_content_title;
    }

    @StringRes
    private int getDeclarationContentTextRes() {
        return isDeleteService ? R.string.delete_service_declaration_content_text :
                R.string.revoke_privacy_declaration_content_text;
    }

    @StringRes
    private int getDeclarationCheckboxRes() {
        return isDeleteService ? R.string.delete_service_declaration_checkbox :
                R.string.revoke_privacy_declaration_checkbox;
    }

    @StringRes
    private int getDeclarationCancelRes() {
        return isDeleteService ? R.string.delete_service_declaration_cancel :
                R.string.revoke_privacy_declaration_cancel;
    }

    @StringRes
    private int getDeclarationSureRes() {
        return isDeleteService ? R.string.delete_service_declaration_sure :
                R.string.revoke_privacy_declaration_sure;
    }

    @StringRes
    private int getProgressTextRes() {
        return isDeleteService ? R.string.delete_service_progress_text :
                R.string.revoke_privacy_progress_text;
    }

    @StringRes
    private int getResultSuccessRes() {
        return isDeleteService ? R.string.delete_service_result_success :
                R.string.revoke_privacy_result_success;
    }

    @StringRes
    private int getResultSuccessContentRes() {
        return isDeleteService ? R.string.delete_service_result_success_content :
                R.string.revoke_privacy_result_success_content;
    }
}
