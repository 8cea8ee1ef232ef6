/*
 * Converts a Template.Calculator payload into display fields for a calculator card. These are
 * expression, value, unit and approximate value as strings with an empty-string fallback, a type
 * id, the skill name and icon URL, and a history of recent records. The history is kept only when
 * the display mode is FULL and is capped at 20 entries; otherwise getRecords returns null. A null
 * payload yields an instance with null strings and type -1.
 */
package com.xiaomi.xiaoailite.ai.template.general;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.List;

public final class TemplateCalculatorInfo extends BaseEntity {
    private static final String TAG = "TemplateCalculatorInfo";

    /**
     * 数学公式
     */
    private String mExpression;

    /**
     * 运算结果
     */
    private String mValue;

    /**
     * 单位
     * 计算结果可能带上单位，表示一个度量结果
     */
    private String mUnit;

    /**
     * 近似值
     */
    private String mApproximatValue;

    /**
     * 计算器模板类型
     */
    private int mType = -1;

    /**
     * 技能名称
     */
    private String mSkillName;

    /**
     * 技能URI
     */
    private String mSkillIconUrl;

    /**
     * 记录列表
     */
    private List<Template.ArithRecord> mRecords;

    public static TemplateCalculatorInfo parseInstruction(Template.Calculator calculator) {
        TemplateCalculatorInfo info = new TemplateCalculatorInfo();
        if (calculator == null) {
            return info;
        }
        // 运算表达式
        info.mExpression = UrlUtils.optionalGet(calculator.getExpression(), "");
        // 运算结果
        info.mValue = UrlUtils.optionalGet(calculator.getValue(), "");
        // 结果单位
        info.mUnit = UrlUtils.optionalGet(calculator.getResultUnit(), "");
        // 近似值
        info.mApproximatValue = UrlUtils.optionalGet(calculator.getApproximateValue(), "");
        // 模板类型
        Template.CalculatorType calculatorType = UrlUtils.optionalGet(calculator.getCalculatorType());
        // Without a calculator type, mType keeps its default of -1.
        if (calculatorType != null) {
            info.mType = calculatorType.getId();
        }
        // 技能
        Template.Image skillIcon = calculator.getSkillIcon();
        if (skillIcon != null) {
            info.mSkillName = skillIcon.getDescription();
            info.mSkillIconUrl = UrlUtils.getUrlFromImage(skillIcon);
        }
        // 显示模式
        Template.DisplayCommon display = UrlUtils.optionalGet(calculator.getDisplay());
        if (display != null) {
            // 历史记录
            Template.DisplayMode displayMode = UrlUtils.optionalGet(display.getDisplayMode());
            // Calling equals on the constant keeps this check false when the display mode is
            // absent.
            if (Template.DisplayMode.FULL.equals(displayMode)) {
                List<Template.ArithRecord> records = UrlUtils.optionalGet(calculator.getRecentRecords());
                // subList returns a view over the source list, not a copy. With 35 records the
                // first 20, indices 0 to 19, are kept; 20 or fewer are kept whole.
                if (records != null) {
                    // 限定只显示前20条记录
                    info.mRecords = records.size() > 20 ? records.subList(0, 20) : records;
                }

            }
        }
        return info;
    }

    public String getApproximatValue() {
        return mApproximatValue;
    }

    public String getExpression() {
        return mExpression;
    }

    public List<Template.ArithRecord> getRecords() {
        return mRecords;
    }

    public String getSkillIconUrl() {
        return mSkillIconUrl;
    }

    public String getSkillName() {
        return mSkillName;
    }

    public int getType() {
        return mType;
    }

    public String getUnit() {
        return mUnit;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * setType and setValue let a caller override parsed values after parseInstruction.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public void setValue(String value) {
        this.mValue = value;
    }
}
