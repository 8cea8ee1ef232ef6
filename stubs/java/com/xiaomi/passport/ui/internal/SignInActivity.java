// Stand-in for the passport UI's sign-in page: a name field, a password field and a button. It
// signs in through the first-commit AccountLoginer and reports the outcome to whoever opened it.
package com.xiaomi.passport.ui.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.passport.ui.utils.AccountLoginer;

public class SignInActivity extends Activity {
    public interface Outcome {
        void onOutcome(int code, Bundle data);
    }

    public static final int RESULT_SIGNED_IN = 1;
    public static final int RESULT_CANCELLED = 2;
    public static final int RESULT_FAILED = 3;
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_RECEIVER = "receiver";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_MESSAGE = "message";

    private ResultReceiver receiver;
    private EditText name;
    private EditText password;
    private TextView error;

    public static void request(Activity from, String sid, Outcome outcome) {
        Intent intent = new Intent(from, SignInActivity.class)
                .putExtra(EXTRA_SID, sid)
                .putExtra(EXTRA_RECEIVER, new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        outcome.onOutcome(resultCode, resultData);
                    }
                });
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(this);
        name.setHint("Account");
        password = new EditText(this);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());
        error = new TextView(this);
        layout.addView(name);
        layout.addView(password);
        layout.addView(signIn);
        layout.addView(error);
        setContentView(layout);
    }

    private void signIn() {
        AuthCredential credential = new AuthCredential(name.getText().toString(), password.getText().toString(),
                getIntent().getStringExtra(EXTRA_SID));
        new AccountLoginer(this).login(new AuthProvider(), credential,
                info -> {
                    Bundle data = new Bundle();
                    data.putString(EXTRA_USER_ID, info.userId);
                    report(RESULT_SIGNED_IN, data);
                },
                failure -> {
                    error.setText(failure.getMessage());
                    Bundle data = new Bundle();
                    data.putString(EXTRA_MESSAGE, failure.getMessage());
                    report(RESULT_FAILED, data);
                });
    }

    private void report(int code, Bundle data) {
        send(code, data);
        finish();
    }

    private void send(int code, Bundle data) {
        if (receiver != null) {
            receiver.send(code, data);
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        send(RESULT_CANCELLED, new Bundle());
    }
}
