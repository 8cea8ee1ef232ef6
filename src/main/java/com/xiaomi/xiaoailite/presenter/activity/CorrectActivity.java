/*
 * Error-report screen: it loads the voice instruction and trigger time recorded for a dialog id
 * passed in the Intent, lets the user pick an error type and write a description, and posts
 * everything as a multipart form to the feedback endpoint. loadIntentData must run before
 * initViews, because the isQuery flag it reads decides which radio button starts checked. A click
 * on the commit button checks network access and the loaded instruction, then submitReport
 * enqueues the request, and the screen closes only when the server answers with HTTP 200.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 纠错收集页面
 */
public class CorrectActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_DIALOG_ID = "key_dialog_id";
    public static final String KEY_IS_QUERY = "key_is_query";

    private RadioGroup radioGroup;
    private EditText editText;
    private String instructions; // 语音指令
    private String triggerTime; // 指令下发时机
    private boolean isQuery; // true表示请求为查询类型

    private static final String TAG = "CorrectActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct);
        try {
            // If loading fails, the screen is closed and initViews is skipped, so the views are
            // never wired.
            loadIntentData();
        } catch (Exception e) {
            Logger2.e(TAG, "initData Exception ", e);
            finish();
            return;
        }

        initViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            // With no Intent, instructions stays null and isQuery stays false, so a later commit
            // click is rejected by the empty-instruction check in onClick.
            return;
        }

        String dialogId = intent.getStringExtra(KEY_DIALOG_ID);
        DaoSession daoSession = DaoManager.getInstance().getDaoSession();
        List<ScheduledInstruction> requestRecords = null;
        // If there is no DAO session, requestRecords stays null and the fallback branch below is
        // taken.
        if (daoSession != null) {
            requestRecords = daoSession.queryBuilder(ScheduledInstruction.class)
                    .where(RequestRecordDao.Properties.dialogId.eq(dialogId))
                    .list();
        }

        if (ObjectUtils.isNotEmpty(requestRecords)) {
            // Only the first matching record is used if more than one shares the dialog id.
            ScheduledInstruction record = requestRecords.get(0);
            instructions = record.getInstructions();
            triggerTime = record.getTriggerTime();
            Logger2.d(TAG, "Load instruction: " + instructions + " for dialogId " + dialogId + ", trigger time is " + triggerTime);
        } else {
            // Fallback values keep the report submittable: a placeholder instruction, and the
            // current time in epoch milliseconds as the trigger time.
            instructions = "Instruction is empty";
            triggerTime = String.valueOf(System.currentTimeMillis());
            Logger2.d(TAG, "Load instruction: empty for dialogId " + dialogId + ", trigger time is " + triggerTime);
        }

        isQuery = intent.getBooleanExtra(KEY_IS_QUERY, false);
    }

    private void initViews() {
        setupToolbar(findViewById(R.id.correct_toolbar), R.string.correct_activity_title);
        // 核对是否是查询类指令
        RadioButton radioButton = findViewById(isQuery
                ? R.id.rb_asr_error
                : R.id.rb_result_error);
        radioButton.setChecked(true);

        findViewById(R.id.btn_commit).setOnClickListener(this);
        editText = findViewById(R.id.edit_text);
        radioGroup = findViewById(R.id.radio_group);
    }

    private int getSelectedTypeId() {
        // 获取选中radio所在的下标
        int index = -1;
        int count = radioGroup.getChildCount();
        // The loop has no break, so if several children were checked, the last one wins; every
        // child is cast to RadioButton, so the group must hold only radio buttons.
        for (int i = 0; i < count; i++) {
            if (((RadioButton) radioGroup.getChildAt(i)).isChecked()) {
                index = i;
            }
        }
        // 根据下标映射对应的type类型
        int[] typeIds = getResources().getIntArray(R.array.correct_type_id);
        // Maps the child position to a server type id, e.g. the second button checked gives index
        // 1 and typeIds[1]; with nothing checked, or an index past the array, it returns -1.
        return (index >= 0 && index < typeIds.length) ? typeIds[index] : -1;
    }

    private void submitReport() {
        String authorization = SpeechEngineHelper.getCurrentAuthorization();

        // 构建表单
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        String desc = editText.getText().toString();
        builder.addFormDataPart("type", String.valueOf(getSelectedTypeId()));
        builder.addFormDataPart("model", Build.MODEL);
        builder.addFormDataPart("app", "2.12.00");
        builder.addFormDataPart("session", instructions);
        builder.addFormDataPart("desc", desc);
        builder.addFormDataPart("triggerTime", triggerTime);
        MultipartBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(ApiUrls.FEEDBACK_OAUTH_URL)
                .addHeader("Authorization", authorization)
                .addHeader("User-Agent", CommonUtils.getVoiceAssistUserAgent())
                .post(requestBody)
                .build();

        Logger2.d(TAG, "request headers is " + request.headers().names());
        Logger2.d(TAG, "request body is " + request.body());

        // The request is asynchronous; both callbacks run on an OkHttp worker thread rather than
        // the UI thread.
        VAApplication.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.e(TAG, "[requestCommitReport] failure ", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Logger2.d(TAG, "[requestCommitReport] response is " + response);
                    int code = response.code();
                    if (code == 200) {
                        ToastUtils2.showLong(R.string.report_commit_success);
                        finish();
                    } else {
                        Logger2.e(TAG, "response code is " + code);
                        ToastUtils2.showLong(R.string.report_commit_fail);
                    }
                } finally {
                    // The response is closed in finally, so the connection is released whatever
                    // the status code.
                    response.close();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            // Without a network connection the request is not attempted, and the user sees the
            // failure toast straight away.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                ToastUtils2.showShort(R.string.report_commit_fail);
                return;
            }
            if (TextUtils.isEmpty(instructions)) {
                Logger2.e(TAG, "report target is null");
                return;
            }
            // Exceptions thrown while building or enqueuing the request are caught here; network
            // failures after enqueue arrive in onFailure, which only logs them.
            try {
                submitReport();
            } catch (Exception e) {
                ToastUtils2.showShort(R.string.report_commit_fail);
                Logger2.e(TAG, e.getMessage());
            }
        }
    }
}
