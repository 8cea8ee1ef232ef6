/*
 * Describes an H5 page card built from a Template.H5Page instruction. parseInstruction copies the
 * load type, timeout, parameter, parameter type, load URL, load HTML and dialog id, assigns an
 * audio id, then reads the skill icon URL and skill name from the payload's skill icon image. The
 * chat search and inquire button flags are not read from the payload and stay false until their
 * setters are called.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class TemplateH5PageEntity extends BaseEntity {
    private static final String TAG = "TemplateH5PageEntity";
    /**
     * Stores the id of the payload's load type, not the load type object.
     */
    private int mLoadType;
    /**
     * Copied from getTimeoutInMilli, so it is in milliseconds.
     */
    private int mTimeOut;
    private String mParam;
    /**
     * Stores the id of the payload's param type, like mLoadType.
     */
    private int mParamType;
    private String mLoadUrl;
    private String mLoadHtml;
    private String mDialogId;
    private boolean mFromChatSearch;
    private String mSkillIconUrl; // 获取技能icon
    private String mSkillName; // 获取技能名称
    private String mAudioId;
    private boolean mShowInquireBtn = false;

    /**
     * 解析指令数据
     * @param i 包含小爱返回指令的数据实体
     * @return TemplateH5PageEntity
     */
    public static TemplateH5PageEntity parseInstruction(Instruction<Template.H5Page> i) {
        // parseInstruction never returns null; for a null instruction every field keeps its
        // default.
        TemplateH5PageEntity entity = new TemplateH5PageEntity();
        try {
            if (i == null) {
                return entity;
            }
            // The fields are set in this order inside one try block, so an exception stops at the
            // failing step: if getParam() returns null, loadType and timeOut are already set but
            // param, paramType, both URLs, the dialog id and the audio id stay null or 0.
            Template.H5Page h5Page = i.getPayload();
            entity.setLoadType(h5Page.getLoadType().getId());
            entity.setTimeOut(h5Page.getTimeoutInMilli());
            entity.setParam(h5Page.getParam().toString());
            entity.setParamType(h5Page.getParamType().getId());
            entity.setLoadUrl(UrlUtils.optionalGet(h5Page.getLoadUrl()));
            entity.setLoadHtml(UrlUtils.optionalGet(h5Page.getLoadHtml()));
            // An absent dialog id becomes the empty string.
            entity.setDialogId(UrlUtils.optionalGet(i.getDialogId(), ""));
            // The audio id comes from InstructionUtils.getRandomAudioId, not from the instruction.
            entity.setAudioId(InstructionUtils.getRandomAudioId());
            Template.Image image = h5Page.getSkillIcon();
            // Without a skill icon, the skill icon URL and skill name stay null.
            if (image == null) {
                return entity;
            }
            String skillIcon = UrlUtils.getUrlFromImage(image);
            entity.setSkillIconUrl(skillIcon);
            // The skill name is the icon image's description text.
            String skillName = image.getDescription();
            entity.setSkillName(skillName);
        } catch (Exception e) {
            Logger2.logError(TAG, "parseInstruction exception: " + e.toString());
        }
        return entity;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public String getLoadHtml() {
        return mLoadHtml;
    }

    public int getLoadType() {
        return mLoadType;
    }

    public String getLoadUrl() {
        return mLoadUrl;
    }

    public String getParam() {
        return mParam;
    }

    public int getParamType() {
        return mParamType;
    }

    public String getSkillIconUrl() {
        return mSkillIconUrl;
    }

    public String getSkillName() {
        return mSkillName;
    }

    public int getTimeOut() {
        return mTimeOut;
    }

    public boolean isFromChatSearch() {
        return mFromChatSearch;
    }

    public boolean isShowInquireBtn() {
        return mShowInquireBtn;
    }

    public void setAudioId(String audioId) {
        mAudioId = audioId;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public void setFromChatSearch(boolean fromChatSearch) {
        mFromChatSearch = fromChatSearch;
    }

    public void setLoadHtml(String loadHtml) {
        mLoadHtml = loadHtml;
    }

    public void setLoadType(int loadType) {
        mLoadType = loadType;
    }

    public void setLoadUrl(String loadUrl) {
        mLoadUrl = loadUrl;
    }

    public void setParam(String param) {
        mParam = param;
    }

    public void setParamType(int paramType) {
        mParamType = paramType;
    }

    public void setShowInquireBtn(boolean showInquireBtn) {
        mShowInquireBtn = showInquireBtn;
    }

    public void setSkillIconUrl(String skillIconUrl) {
        mSkillIconUrl = skillIconUrl;
    }

    public void setSkillName(String skillName) {
        mSkillName = skillName;
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    @Override
    public String toString() {
        // Prints only the load type, param, param type, load URL and load HTML.
        return "TemplateH5PageEntity"
            + "[, mLoadType: "
            + mLoadType
            + ", mParam : "
            + mParam
            + ", mParamType: "
            + mParamType
            + ", mLoadUrl: "
            + mLoadUrl
            + ", mLoadHtml: "
            + mLoadHtml
            + "]";
    }
}
