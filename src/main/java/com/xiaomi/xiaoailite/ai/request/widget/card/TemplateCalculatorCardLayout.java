/*
 * Shows a calculator answer: the expression, the value with an optional smaller unit suffix, and a
 * source note for exchange-rate or tax results. The copy and convert controls are wired in
 * onFinishInflate and handled by onClick. The converted flag switches the convert control from
 * revealing the approximate value to copying it. A list of recent arithmetic records is built in
 * code beneath the copy control when records exist.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.bluetooth.util.DimensionUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.general.TemplateCalculatorInfo;
import com.xiaomi.xiaoailite.application.utils.ClipboardUtils;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewAdapter;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewHolder;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableStringBuilder;

import java.util.List;

/**
 * 答案直给的计算结果
 */
public final class TemplateCalculatorCardLayout extends BaseCardLayout<TemplateCalculatorInfo> implements View.OnClickListener {
    private TextView expressionView, valueView;
    private View duplicateContainer;
    private TextView duplicateView;
    private View convertContainer;
    private ImageView convertIconView;
    private TextView convertView;
    private TextView sourceView;
    /**
     * False until the first convert tap appends the approximate value. After that, convert taps
     * copy instead.
     */
    private boolean converted = false;

    public TemplateCalculatorCardLayout(Context context) {
        super(context);
    }

    public TemplateCalculatorCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateCalculatorCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Strips a single leading "=" or "≈" before copying, so "≈3.14" is copied as "3.14". Callers
     * must pass a non-null string.
     */
    private void copyExpression(String expression) {
        String valueCopy = expression;
        if (valueCopy.startsWith("=") || valueCopy.startsWith("≈")) {
            valueCopy = valueCopy.substring(1);
        }
        ClipboardUtils.copyText(getContext(), valueCopy);
    }

    /**
     * Creates the title and list views in code and adds them to this ConstraintLayout. The title
     * sits 26.7dp below ll_duplicate. The list sits 6.3dp below the title, located through the
     * title's tv_text id. That id must be set before the list's constraint can refer to it.
     */
    private void showRecords(List<Template.ArithRecord> records) {
        if (ObjectUtils.isEmpty(records)) return;
        Context context = getContext();
        TextViewWrapper recordTitleView = new TextViewWrapper(context);
        recordTitleView.setId(R.id.tv_text);
        recordTitleView.setText(R.string.calculator_recent_records);
        recordTitleView.setTextColor(Color.BLACK);
        recordTitleView.setTextSize(14);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams
                .WRAP_CONTENT);
        layoutParams.topMargin = DimensionUtils.dip2px(context, 26.7f);
        layoutParams.topToBottom = R.id.ll_duplicate;
        layoutParams.startToStart = R.id.ll_duplicate;
        addView(recordTitleView, layoutParams);
        RecyclerViewWrapper recordsView = new RecyclerViewWrapper(context);
        recordsView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recordsView.setAdapter(new RecordAdapter(context, records));
        layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimensionUtils.dip2px(context, 6.3f);
        layoutParams.topToBottom = R.id.tv_text;
        layoutParams.startToStart = R.id.ll_duplicate;
        addView(recordsView, layoutParams);
    }

    private void setupClickListener() {
        expressionView = findViewById(R.id.tv_expression);
        valueView = findViewById(R.id.tv_value);

        duplicateContainer = findViewById(R.id.ll_duplicate);
        duplicateView = duplicateContainer.findViewById(R.id.tv_duplicate);
        convertContainer = findViewById(R.id.ll_convert);
        convertIconView = convertContainer.findViewById(R.id.iv_icon_convert);
        convertView = convertContainer.findViewById(R.id.tv_convert);
        sourceView = findViewById(R.id.tv_source);

        // Both containers route to onClick, which tells them apart by view id.
        duplicateContainer.setOnClickListener(this);
        convertContainer.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        if (data == null) {
            return;
        }
        expressionView.setText(data.getExpression());
        valueView.setText(data.getValue());

        // The unit is appended after the value at a fixed 13.3dp size converted to pixels.
        // AbsoluteSizeSpan's int constructor takes pixels. Value "100" with unit "kg" displays as
        // "100kg", with "kg" smaller.
        String unit = data.getUnit();
        if (!TextUtils.isEmpty(unit)) {
            SafeSpannableStringBuilder ssb = new SafeSpannableStringBuilder(unit);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DimensionUtils.dip2px(getContext(), 13.3f));
            ssb.setSpan(sizeSpan, 0, unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            valueView.append(ssb);
        }

        // When cardLocation is 2, the copy and convert controls are hidden, and neither the
        // convert option nor the records are added.
        if (cardLocation == 2) {
            disposeAudioPlay();
        } else {
            // The convert control only becomes visible when an approximate value exists.
            if (!TextUtils.isEmpty(data.getApproximatValue())) {
                convertIconView.setImageResource(R.drawable.icon_calculator_convert);
                convertView.setText(R.string.calculator_convert_decimal);
                convertContainer.setVisibility(VISIBLE);
            }
            showRecords(data.getRecords());
        }
        // Only exchange-rate and tax types show a source tip. Other types leave sourceView as it
        // is.
        int calType = data.getType();
        if (calType == Template.CalculatorType.EXCHANGE_RATE.getId()) {
            sourceView.setText(R.string.calculator_exchange_rate_tips);
            sourceView.setVisibility(VISIBLE);
        } else if (calType == Template.CalculatorType.COMPUTE_TAX.getId()) {
            sourceView.setText(R.string.calculator_tax_tips);
            sourceView.setVisibility(VISIBLE);
        }

        bindSkillUrlContent(data.getSkillName(), data.getSkillIconUrl());
    }

    @Override
    public void onClick(View v) {
        if (data == null) return;
        String valueStr;
        switch (v.getId()) {
            case R.id.ll_duplicate:
                // Copies the exact value. The label change in the convert branch turns this into
                // the fraction copy.
                valueStr = data.getValue();
                if (valueStr == null) return;
                copyExpression(valueStr);
                ToastUtils2.showShort(R.string.duplicate_success);
                break;
            case R.id.ll_convert:
                // The first tap appends the approximate value on a new line. It also relabels both
                // controls so copy takes the fraction and convert takes the decimal.
                if (!converted) {
                    converted = true;
                    valueView.append("\n");
                    valueView.append(data.getApproximatValue());
                    convertIconView.setImageResource(R.drawable.icon_calculator_duplicate);
                    duplicateView.setText(R.string.duplicate_fraction_value);
                    convertView.setText(R.string.duplicate_decimal_value);
                } else {
                    valueStr = data.getApproximatValue();
                    if (valueStr == null) return;
                    copyExpression(valueStr);
                    ToastUtils2.showShort(R.string.duplicate_success);
                }
                break;

            default:
        }
    }

    @Override
    public void onShareStart() {
        // Hides the interactive controls before the card is shared.
        disposeAudioPlay();
    }

    private void disposeAudioPlay() {
        // INVISIBLE keeps the controls' space in the layout, so records constrained under
        // ll_duplicate do not move.
        duplicateContainer.setVisibility(INVISIBLE);
        convertContainer.setVisibility(INVISIBLE);
    }

    private static final class RecordAdapter extends CommonRecyclerViewAdapter<Template.ArithRecord> {
        private RecordAdapter(Context context, List<Template.ArithRecord> data) {
            super(context, data, 0);
        }

        /**
         * Each row is a plain text view built in code with grey 16sp text and 3.7dp vertical
         * padding.
         */
        @Override
        protected View createItemView(ViewGroup parent, int viewType) {
            TextViewWrapper textViewWrapper = new TextViewWrapper(context);
            textViewWrapper.setTextColor(context.getResources().getColor(R.color.black_30));
            textViewWrapper.setTextSize(16);
            int topPadding = DimensionUtils.dip2px(context, 3.7f);
            textViewWrapper.setPadding(0, topPadding, 0, topPadding);
            return textViewWrapper;
        }

        @Override
        public void convert(CommonRecyclerViewHolder holder, Template.ArithRecord record, int position) {
            TextViewWrapper textViewWrapper = (TextViewWrapper) holder.itemView;
            // Shows the expression followed directly by the value. A missing part is shown as an
            // empty string.
            textViewWrapper.setText(UrlUtils.optionalGet(record.getExpression(), ""));
            textViewWrapper.append(UrlUtils.optionalGet(record.getValue(), ""));
        }

    }
}
