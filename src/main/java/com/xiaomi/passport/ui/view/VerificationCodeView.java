/*
 * Draws a row of boxes that show a verification code typed into one hidden EditText, and reports
 * the full code once the last box is filled. Styled attributes give the box count, text size and
 * colour; initTextViews builds boxes only for 4 or 6, then setListener attaches a watcher and a
 * delete-key handler. The watcher moves each typed character into the first empty box and clears
 * the EditText, while the delete handler empties the last filled box; both move the focus
 * background to the box that takes the next character. The views list holds the boxes in order and
 * is what setText, onKeyDelete and getInputContent read.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.passport.ui.R;
import com.xiaomi.passport.ui.utils.CustomUtils;

import java.util.ArrayList;

public class VerificationCodeView extends RelativeLayout {

    private int mEtNumber;
    private float mEtTextSize;
    private int mEtTextColor;
    private int mEtWidth;
    private int mDivideWidth;

    private EditText et;
    private LinearLayout containerEt;
    private MyTextWatcher myTextWatcher;

    private ArrayList<TextView> views = new ArrayList<>();
    private InputCompleteListener mInputCompleteListener;

    public interface InputCompleteListener {
        void onComplete(String pinCode);
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.mInputCompleteListener = inputCompleteListener;
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        myTextWatcher = new MyTextWatcher();
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.verify_code_layout, this);
        containerEt = (LinearLayout) findViewById(R.id.container_et);
        et = (EditText) findViewById(R.id.et);
        // Converted before initTextViews overwrites the display density, so the 16sp default uses
        // the density in effect at this point.
        int defaultTextSize = (int) sp2px(16, context);
        // 文本框个数
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView, defStyleAttr, 0);
        // With the default of 1, initTextViews falls to its default case and no boxes are built.
        mEtNumber = a.getInteger(R.styleable.VerificationCodeView_icv_et_number, 1);
        mEtTextSize = a.getDimensionPixelSize(R.styleable.VerificationCodeView_icv_et_text_size, defaultTextSize);
        mEtTextColor = a.getColor(R.styleable.VerificationCodeView_icv_et_text_color, Color.BLACK);
        a.recycle();
        initUI();
    }

    private void initTextViews(Context context, int etNumber, float etTextSize, int etTextColor) {
        // The shared display density is overwritten before box sizes are computed: 3 in one case,
        // otherwise screen width divided by 360, so a width of 1080 also gives 3.
        if (CustomUtils.isChangeDensity(context)) {
            getResources().getDisplayMetrics().density = 3;
        } else {
            getResources().getDisplayMetrics().density = CustomUtils.getScreeWidth(context) / 360f;
        }
        switch (etNumber) {
            case 4:
                mEtWidth = CustomUtils.dip2px(context, 62f);
                mDivideWidth = CustomUtils.dip2px(context, 22f);
                break;
            case 6:
                mEtWidth = CustomUtils.dip2px(context, 40f);
                mDivideWidth = CustomUtils.dip2px(context, 15f);
                break;
            // Any count other than 4 or 6 returns here, leaving no boxes and no length filter;
            // setListener still runs afterwards.
            default:
                return;
        }
        // 设置输入最大数目
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mEtNumber)});
        for (int i = 0; i < etNumber; i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, etTextSize);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mEtWidth, CustomUtils.dip2px(context, 66f));
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(etTextColor);
            // Only the first box starts with the focus background, since setText fills the first
            // empty box.
            textView.setBackgroundResource(i == 0 ? R.drawable.tv_focus : R.drawable.tv_unfocus);
            textView.setGravity(Gravity.CENTER);
            textView.setFocusable(false);
            views.add(textView);
            containerEt.addView(textView);
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(mDivideWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A spacer follows every box but the last, so 4 boxes give 3 spacers between them.
            if (i < etNumber - 1) {
                containerEt.addView(view);
            }
        }
        invalidate();
    }

    private void initUI() {
        initTextViews(getContext(), mEtNumber, mEtTextSize, mEtTextColor);
        setListener();
    }

    /**
     * 将输入内容逐个填入文本框
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            if (!TextUtils.isEmpty(input)) {
                // Each non-empty piece is one character; empty pieces are skipped by the check
                // below.
                String[] array = input.split("");
                // More than 3 pieces at once is treated as a paste, so all boxes are cleared
                // before the pieces are placed.
                if (array.length > 3) {
                    initTvState();
                }
                for (int i = 0; i < array.length; i++) {
                    if (i > mEtNumber) {
                        break;
                    } else {
                        if (!array[i].equals("")) {
                            setText(array[i]);
                            // Clearing the EditText calls this watcher again with empty text,
                            // which the isEmpty check ignores; the loop goes on over the string
                            // captured before.
                            et.setText("");
                        }
                    }
                }
            }
        }
    }

    private void onKeyDelete() {
        // Scans from the last box back: boxes it passes, except the first, lose the focus
        // background, and the first non-empty box found is cleared and takes the focus. With boxes
        // 1,2,_,_ the last two are reset and the box holding 2 is emptied and focused.
        for (int i = views.size() - 1; i >= 0; i--) {
            TextView tv = views.get(i);
            if (i != 0) {
                tv.setBackgroundResource(R.drawable.tv_unfocus);
            }
            String text = tv.getText().toString().trim();
            if (!text.equals("")) {
                tv.setText("");
                tv.setBackgroundResource(R.drawable.tv_focus);
                break;
            }
        }
    }

    private void setListener() {
        et.addTextChangedListener(myTextWatcher);
        et.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyDelete();
                    // Returning true marks the delete key-down as handled, so the EditText does
                    // not process it itself.
                    return true;
                }
                return false;
            }
        });
    }

    private void setText(String input) {
        for (int i = 0; i < views.size(); i++) {
            TextView tv = views.get(i);
            String text = tv.getText().toString().trim();
            if (!text.equals("")) {
                continue;
            } else {
                tv.setText(input);
                tv.setBackgroundResource(R.drawable.tv_unfocus);
                // Holds while a box follows this one, since views has mEtNumber entries; for 4
                // boxes, indices 0 to 2 pass the focus on.
                if (i <= mEtNumber - 2) {
                    TextView nextTV = views.get(i + 1);
                    nextTV.setBackgroundResource(R.drawable.tv_focus);
                }
                // Filling the last box reports the joined text of all boxes.
                if (i == mEtNumber - 1) {
                    mInputCompleteListener.onComplete(getInputContent());
                }
                break;
            }
        }
    }

    public float dp2px(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public float sp2px(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 返回输入内容
     */
    public String getInputContent() {
        // Empty boxes add nothing, so a partly filled row yields a shorter string.
        StringBuffer sb = new StringBuffer();
        for (TextView textView : views) {
            sb.append(textView.getText().toString().trim());
        }
        return sb.toString();
    }

    /**
     * 初始化文本框状态，粘贴的时候使用
     **/
    public void initTvState() {
        for (int i = 0; i < views.size(); i++) {
            TextView tv = views.get(i);
            tv.setText("");
        }
    }

    public void setEditTextCount(int number) {
        // The count is stored first because initUI reads it to rebuild the boxes.
        mEtNumber = number;
        views.clear();
        // The watcher is detached because initUI adds it again through setListener; without this
        // each change would reach it twice.
        et.removeTextChangedListener(myTextWatcher);
        containerEt.removeAllViews();
        initUI();
    }
}
