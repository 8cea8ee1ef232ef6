/*
 * Shows a report form for one dialog. onCreate reads the dialog id from the launching intent,
 * loads that dialog's stored instruction text and trigger time from the database, and then builds
 * one radio button per report type. Tapping the commit button checks that a type is chosen, the
 * network is up and instruction text exists, then posts a multipart form asynchronously. The
 * instructions and triggerTime fields are set by loadDialogData and read by submitReport, so
 * loading has to happen before any commit. A 200 reply closes the activity; any failure only shows
 * a toast.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.db.DaoSession;
import com.xiaomi.xiaoailite.application.db.RequestRecordDao;
import com.xiaomi.xiaoailite.application.db.ScheduledInstruction;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra whose value loadDialogData uses as the dialog id when querying stored
     * instructions.
     */
    public static final String DIALOG_ID_KEY = "key_dialog_id";

    private static final String TAG = "ReportActivity";

    private String triggerTime;
    private String instructions;

    private RadioGroup typeGroup;
    private TextView commitButton;

    private void loadDialogData() {
        Intent intent = getIntent();
        if (intent != null) {
            String dialogId = intent.getStringExtra(DIALOG_ID_KEY);
            List<ScheduledInstruction> instructionList = null;

            DaoSession daoSession = DaoManager.getInstance().getDaoSession();
            if (daoSession != null) {
                instructionList = daoSession.queryBuilder(ScheduledInstruction.class)
                        .where(RequestRecordDao.Properties.dialogId.eq(dialogId)).list();
            }

            // A null session leaves instructionList null, which ObjectUtils.isNotEmpty treats like
            // an empty list, so both cases take the else branch; when several records match, only
            // the first is used.
            if (ObjectUtils.isNotEmpty(instructionList)) {
                ScheduledInstruction instruction = instructionList.get(0);
                instructions = instruction.getInstructions();
                triggerTime = instruction.getTriggerTime();

                if (DebugConfig.isDebugMode()) {
                    Logger2.logDebug(TAG, "Load instruction: " + instructions + " for dialogId " + dialogId + ", trigger time is " + triggerTime);
                }
            } else {
                // This branch keeps instructions non-empty and sets triggerTime to the current
                // epoch milliseconds, so a report can still pass the isEmpty check in onClick.
                instructions = "Instruction is empty";
                triggerTime = String.valueOf(System.currentTimeMillis());
                if (DebugConfig.isDebugMode()) {
                    Logger2.logDebug(TAG, "Load instruction: empty for dialogId " + dialogId + ", trigger time is " + triggerTime);
                }
            }
        }
    }

    /**
     * Runs on every check change of any option and sets the commit button background to the
     * selector drawable.
     */
    private void updateCommitButton(CompoundButton button, boolean checked) {
        final int buttonId = R.drawable.selector_commit_button;
        commitButton.setBackgroundResource(buttonId);
    }

    private void addRadioOption(RadioGroup radioGroup, String label) {
        Resources resources = getResources();

        // The button is inflated with a null parent, so the RadioGroup.LayoutParams passed to
        // addView set its size: full width and the radio_button_height dimension.
        RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.layout_radio_button, null);
        int height = resources.getDimensionPixelSize(R.dimen.radio_button_height);
        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(width, height);

        button.setText(label);
        button.setOnCheckedChangeListener((compoundButton, b) -> ReportActivity.this.updateCommitButton(compoundButton, b));
        radioGroup.addView(button, layoutParams);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.report_toolbar);
        final int title = R.string.report_activity_title;
        setupToolbar(toolbar, title);
        commitButton = findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);

        typeGroup = findViewById(R.id.radio_group);
        String[] typeOptionList = getResources().getStringArray(R.array.report_type);
        // Buttons are added in array order, so each button's child index equals its position in
        // report_type and is mapped through report_type_id by that same index.
        for (String option : typeOptionList) {
            addRadioOption(typeGroup, option);
        }
    }

    /**
     * Scans every child and keeps the last checked index. For example, a checked third button
     * gives selected 2 and returns report_type_id[2]; no selection, or an index past the end of
     * the id array, returns -1, which onClick rejects.
     */
    private int getSelectedTypeId() {
        int count = typeGroup.getChildCount();
        int selected = -1;
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) typeGroup.getChildAt(i);
            if (button.isChecked()) {
                selected = i;
            }
        }

        Resources resources = getResources();
        int[] typeIdArray = resources.getIntArray(R.array.report_type_id);
        return (selected < 0 || selected >= typeIdArray.length) ? -1 : typeIdArray[selected];
    }

    private void submitReport() {
        String sessionToken = SpeechEngineHelper.getCurrentAuthorization();

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);

        // The radio state is read again at send time rather than passing in the value onClick
        // already checked.
        bodyBuilder.addFormDataPart("type", String.valueOf(getSelectedTypeId()));
        bodyBuilder.addFormDataPart("model", Build.MODEL);
        bodyBuilder.addFormDataPart("app", "2.12.00");
        bodyBuilder.addFormDataPart("session", instructions);
        bodyBuilder.addFormDataPart("desc", "");
        // triggerTime is already a String; String.valueOf turns a null into the text "null"
        // instead of failing.
        bodyBuilder.addFormDataPart("triggerTime", String.valueOf(triggerTime));
        MultipartBody body = bodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        // A null authorization makes OkHttp's addHeader throw, and the try block in onClick
        // catches that exception.
        Request request = requestBuilder.url(ApiUrls.FEEDBACK_OAUTH_URL).addHeader("Authorization", sessionToken).addHeader("User-Agent", CommonUtils.getVoiceAssistUserAgent()).post(body).build();
        // Only header names are logged so the authorization token stays out of the log
        Logger2.logDebug(TAG, "request headers is " + request.headers().names());
        Logger2.logDebug(TAG, "request body is " + request.body());

        OkHttpClient client = VAApplication.getInstance().getOkHttpClient();
        Call call = client.newCall(request);
        // enqueue returns immediately; the callbacks below run later on an OkHttp worker thread,
        // not on the UI thread.
        call.enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger2.logError(TAG, "[requestCommitReport] failure ", e);
                        ToastUtils2.showLong(R.string.report_commit_fail);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (DebugConfig.isTestConfigOn()) {
                            Logger2.logInfo(TAG, "[requestCommitReport] response is " + response);
                        }
                        // The code is read before close() releases the response. Only exactly 200
                        // counts as success; any other status, including other 2xx codes, shows
                        // the failure toast and keeps the activity open.
                        int responseCode = response.code();
                        response.close();
                        if (responseCode != 200) {
                            Logger2.logError(TAG, "response code is " + responseCode);
                            ToastUtils2.showLong(R.string.report_commit_fail);
                        } else {
                            ToastUtils2.showLong(R.string.report_commit_success);
                            ReportActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The checks run in this order, and each failure returns before any request is made: a
        // type must be chosen, the network must be available, and instructions must be non-empty.
        if (id == R.id.btn_commit) {
            int typeId = getSelectedTypeId();
            if (typeId == -1) {
                ToastUtils2.showShort(R.string.report_select_type);
                return;
            }

            // Check network status
            NetworkManager manager = NetworkManager.getInstance();
            if (!manager.isNetworkAvailable()) {
                ToastUtils2.showShort(R.string.report_commit_fail);
                return;
            }

            // instructions stays null when the launching intent was null, because loadDialogData
            // then sets nothing.
            if (TextUtils.isEmpty(instructions)) {
                Logger2.logError(TAG, "report target is null");
                return;
            }

            // Exceptions thrown while building or enqueuing the request become the failure toast;
            // network errors after enqueue arrive through onFailure instead.
            try {
                submitReport();
            } catch (Exception e) {
                ToastUtils2.showShort(R.string.report_commit_fail);
                Logger2.logError(TAG, e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        try {
            // Data must be loaded before the views are built; if loading throws, the activity
            // finishes without creating its views.
            loadDialogData();
        } catch (Exception e) {
            Logger2.logError(TAG, "initData Exception ", e);
            // Fall back to exiting this activity
            finish();
            return;
        }

        initViews();
    }
}
