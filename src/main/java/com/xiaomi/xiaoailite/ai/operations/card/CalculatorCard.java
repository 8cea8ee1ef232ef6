/*
 * Wraps a calculator result as a card, built either from a live Template.Calculator instruction or
 * restored from JSON. The parsed TemplateCalculatorInfo is returned by getData, and the nested
 * holder is created from the calculator layout. Share params are stored in both the card and the
 * info, which is where the JSON constructor reads them back.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.general.TemplateCalculatorInfo;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.share.bean.ShareParams;

public class CalculatorCard extends BaseCard {
    private TemplateCalculatorInfo calculatorInfo;

    public CalculatorCard(Template.Calculator instruction) {
        // The display is unwrapped with UrlUtils.optionalGet before it reaches the base card, and
        // the info is parsed from the same instruction.
        super(UrlUtils.optionalGet(instruction.getDisplay()));
        calculatorInfo = TemplateCalculatorInfo.parseInstruction(instruction);
    }

    public CalculatorCard(String calculatorJson) {
        calculatorInfo = (TemplateCalculatorInfo) BaseEntity.toObject(calculatorJson, TemplateCalculatorInfo.class);
        // No display is passed on this path, so share params come from the decoded info instead;
        // they stay null if decoding returned no object.
        this.shareParams = calculatorInfo != null ? calculatorInfo.getShareParams() : null;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        // The view returned by inflate is not kept. The holder wraps itemView, so findViewById
        // finds the card only if it sits under itemView.
        inflater.inflate(R.layout.card_template_calculator, parent);
        return new CalculatorViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_CALCULATOR;
    }

    @Override
    public BaseEntity getData() {
        return calculatorInfo;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        if (calculatorInfo != null) {
            calculatorInfo.setShareParams(shareParams);
        }
    }

    private static class CalculatorViewHolder extends BaseViewHolder {
        public CalculatorViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.card_calculator);
        }
    }
}
