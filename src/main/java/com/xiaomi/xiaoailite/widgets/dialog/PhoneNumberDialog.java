/*
 * Collects a phone number and a six-digit verification code, enabling each action only when the
 * input is valid. Each edit of the phone field re-runs updateObtainCodeButton() and
 * updatePositiveBtn(). The obtain-code button works only for an 11-digit number starting with 1,
 * and only while no request or countdown is pending. Tapping it sets codeObtaining and forwards
 * the tap to the caller's listener. The caller must then pass the HTTP status to
 * handleGetCodeRequest(), which either starts a resend countdown or shows a toast and re-enables
 * the button. Both fields carry a tap-to-clear icon, and dismiss() cancels the countdown.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.xiaomi.xiaoailite.widgets.R;

import java.net.HttpURLConnection;
import java.util.regex.Pattern;

public class PhoneNumberDialog extends BaseDialog {
    private static final long COUNTDOWN_INTERVAL_MILLIS = 1000;
    /**
     * 60.5 s rather than 60 s so the first tick, which arrives a few milliseconds after start,
     * still shows 60 after integer division by 1000.
     */
    private static final long COUNTDOWN_MILLIS = 60500;
    /**
     * Exactly 11 digits starting with 1. For example, 13800000000 matches, but a 10-digit number
     * or one starting with 2 does not.
     */
    private static final String PHONE_PATTERN = "^[1]\\d{10}$";
    /**
     * HttpURLConnection has no constant for 429, so it is defined here for handleGetCodeRequest().
     */
    public static final int HTTP_TOO_MANY_REQUESTS = 429;
    /**
     * With matches() this means exactly six digits: 123456 passes, while 12345 and 1234567 fail.
     */
    private static final String VERIFY_CODE_PATTERN = "\\d{6}";

    private TextView messageView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView obtainCodeButton;
    private CountDownTimer countDownTimer;
    /**
     * True from the obtain-code tap until the request fails or the countdown finishes. While it is
     * true, the obtain-code button stays disabled whatever the phone field holds.
     */
    private boolean codeObtaining = false;
    private boolean authorizing = false;
    private View.OnClickListener obtainCodeListener;

    public PhoneNumberDialog(Context context, int theme, boolean bottomAlign) {
        super(context, theme, bottomAlign);
    }

    private void setObtainCodeListener(View.OnClickListener obtainCodeListener) {
        this.obtainCodeListener = obtainCodeListener;
    }

    private void setTitleText(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the button only if nothing is pending and the phone field matches PHONE_PATTERN. The
     * two colors differ only in alpha, so the disabled label looks faded.
     */
    private void updateObtainCodeButton() {
        String colorCode;
        if (!codeObtaining && isLegalPhoneNumber(phoneInput.getText().toString())) {
            obtainCodeButton.setEnabled(true);
            colorCode = "#ff4a4a4a";
        } else {
            obtainCodeButton.setEnabled(false);
            colorCode = "#804a4a4a";
        }
        obtainCodeButton.setTextColor(Color.parseColor(colorCode));
    }

    @Override
    protected void inflateContent(ViewGroup root) {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.authorize_phone_number, root);
        messageView = rootView.findViewById(R.id.tv_message);

        phoneInput = rootView.findViewById(R.id.et_folder_name);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        obtainCodeButton = rootView.findViewById(R.id.btn_obtain_code);
        obtainCodeButton.setText(R.string.widgets_obtain_verify_code);
        // The handler reads codeInput, which is assigned a few lines later, but it runs only on a
        // tap, after inflation has finished.
        obtainCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before updateObtainCodeButton() disables the button, so a
                // second tap cannot fire during the request.
                codeObtaining = true;
                codeInput.requestFocus();
                updateObtainCodeButton();
                if (obtainCodeListener != null) {
                    obtainCodeListener.onClick(view);
                }
            }
        });
        // The phone field starts empty, so the button starts disabled. This call touches only
        // phoneInput and obtainCodeButton, so it works before codeInput is found.
        updateObtainCodeButton();
        codeInput = rootView.findViewById(R.id.et_enter_code);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateObtainCodeButton();
                updatePositiveBtn();
                String phoneNumber = editable.toString();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    Drawable drawable;
                    // Index 2 is the right-hand drawable. It is loaded only when absent, not on
                    // every keystroke.
                    if (phoneInput.getCompoundDrawables()[2] == null) {
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.clear_edit_text);
                        // setCompoundDrawables uses the drawable's own bounds, so they are set
                        // here to its minimum size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        phoneInput.setCompoundDrawables(null, null, drawable, null);
                    }
                } else {
                    // Removing the icon from an empty field also turns off the tap-to-clear check
                    // in the touch listener.
                    phoneInput.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A finger lift within the right-edge strip as wide as the icon clears the field.
                // For example, a 600 px field with a 48 px icon reacts to x of 552 or more. Such a
                // touch is consumed; any other returns false so normal editing proceeds.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Drawable drawable = phoneInput.getCompoundDrawables()[2];
                    if (drawable != null && motionEvent.getX() >= (phoneInput.getWidth() -
                            drawable.getBounds().width())) {
                        // Clearing fires afterTextChanged, which removes the icon and disables
                        // both buttons.
                        phoneInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        phoneInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming the long press keeps the EditText's own long-press handling from
                // running.
                return true;
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the positive button depends on the code; the obtain-code button does not.
                updatePositiveBtn();
                String verifyCode = editable.toString();
                if (!TextUtils.isEmpty(verifyCode)) {
                    if (codeInput.getCompoundDrawables()[2] == null) {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.clear_edit_text);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        codeInput.setCompoundDrawables(null, null, drawable, null);
                    }
                } else {
                    codeInput.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Drawable drawable = codeInput.getCompoundDrawables()[2];
                    if (drawable != null && motionEvent.getX() >= (codeInput.getWidth() -
                            drawable.getBounds().width())) {
                        // Clearing fires the watcher above, which removes the icon and disables
                        // the positive button.
                        codeInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        codeInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    @Override
    public void dismiss() {
        hideKeyboard(phoneInput);
        // Cancelling stops further ticks from writing to the button after the dialog closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    public String getPhoneNumberText() {
        return phoneInput.getText().toString().trim();
    }

    public String getVerifyCodeText() {
        return codeInput.getText().toString().trim();
    }

    /**
     * Called by the code that handles the obtain-code request, with its HTTP status. The context
     * is used only for the toast.
     */
    public void handleGetCodeRequest(Context context, int status) {
        if (status == HttpURLConnection.HTTP_OK) {
            // On success codeObtaining stays true for the whole countdown, so the button stays
            // disabled while it shows the seconds left.
            countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 45300 ms left gives 45.
                    String leftSeconds = String.valueOf(millisUntilFinished / 1000);
                    obtainCodeButton.setText(getContext().getString(R.string.widgets_reobtain_after_seconds, leftSeconds));
                }

                @Override
                public void onFinish() {
                    // Once the countdown ends, the label changes and the button is re-enabled if
                    // the phone number is still valid.
                    obtainCodeButton.setText(R.string.widgets_reobtain_code);
                    codeObtaining = false;
                    updateObtainCodeButton();
                }
            };
            countDownTimer.start();
        } else {
            // 400 maps to the invalid-number message and 429 to the too-often message. Any other
            // non-200 status, such as 500, gets the generic failure message.
            int resId = R.string.widgets_obtain_verify_code_failed;
            if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                resId = R.string.widgets_obtain_verify_code_invalid_phone_number;
            } else if (status == HTTP_TOO_MANY_REQUESTS) {
                resId = R.string.widgets_get_verify_code_too_often;
            }
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            // Clearing the pending flag lets the user retry at once.
            codeObtaining = false;
            updateObtainCodeButton();
        }
    }

    /**
     * Compiles the pattern on every call, and matches() requires the whole string to fit.
     */
    public boolean isLegalPhoneNumber(String phoneNumber) {
        return Pattern.compile(PHONE_PATTERN)
                .matcher(phoneNumber)
                .matches();
    }

    public boolean isLegalVerifyCode(String verifyCode) {
        return Pattern.compile(VERIFY_CODE_PATTERN)
                .matcher(verifyCode)
                .matches();
    }

    /**
     * Passing false clears the typed code, which, through the code watcher, disables the positive
     * button.
     */
    public void setIsAuthorizing(boolean isAuthorizing) {
        if (!isAuthorizing) {
            codeInput.getText().clear();
        }
        authorizing = isAuthorizing;
    }

    @Override
    public void show() {
        // The keyboard request is posted so it runs on a later turn of the UI thread, after show()
        // returns.
        super.show();
        phoneInput.requestFocus();
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard(phoneInput);
            }
        });
        // Sets the initial enabled state, since no watcher has fired yet for text already in the
        // fields.
        updatePositiveBtn();
    }

    /**
     * Enables the button only when both trimmed fields validate. Does nothing when positiveButton
     * is null.
     */
    public void updatePositiveBtn() {
        if (positiveButton != null) {
            if (isLegalPhoneNumber(getPhoneNumberText()) &&
                    isLegalVerifyCode(getVerifyCodeText())) {
                positiveButton.setEnabled(true);
            } else {
                positiveButton.setEnabled(false);
            }
        }
    }

    public static class PhoneNumberBuilder extends BaseBuilder<PhoneNumberBuilder> {

        public PhoneNumberBuilder(Context context) {
            this(context, R.style.WidgetsBaseDialog_PhoneNumber);
        }

        public PhoneNumberBuilder(Context context, int theme) {
            params = new PhoneNumberParams(context, theme);
        }

        @Override
        public PhoneNumberDialog create() {
            PhoneNumberDialog dialog = new PhoneNumberDialog(params.context, params.theme,
                    params.bottomAlign);
            params.apply(dialog);
            return dialog;
        }

        /**
         * Resolves the string through the builder's context and stores it like the CharSequence
         * form.
         */
        public PhoneNumberBuilder setMessage(int messageId) {
            setMessage(params.context.getText(messageId));
            return this;
        }

        public PhoneNumberBuilder setMessage(CharSequence message) {
            ((PhoneNumberParams) params).message = message;
            return this;
        }

        public PhoneNumberBuilder setOnObtainCodeClickListener(View.OnClickListener listener) {
            ((PhoneNumberParams) params).obtainCodeListener = listener;
            return this;
        }
    }

    private static class PhoneNumberParams extends BaseParams {

        public CharSequence message;
        public View.OnClickListener obtainCodeListener;

        public PhoneNumberParams(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void apply(BaseDialog dialog) {
            // Shared setup runs first. An empty message then hides the message view.
            super.apply(dialog);
            PhoneNumberDialog phoneNumberDialog = (PhoneNumberDialog) dialog;
            phoneNumberDialog.setObtainCodeListener(obtainCodeListener);
            phoneNumberDialog.setTitleText(message);
        }
    }
}
