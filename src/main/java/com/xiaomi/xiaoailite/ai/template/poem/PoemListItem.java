/*
 * Parses one PlayInfoItem into a poem list row. The row holds titles, text, a dialog id, an audio
 * id, and the play URL and authentication flag found for that audio id among the given audio
 * items. The launcher's instruction array is stored as a JSON string and turned back into
 * Instruction objects each time getInstructions is called.
 */
package com.xiaomi.xiaoailite.ai.template.poem;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.device.AudioPlayerOperation;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.List;

public class PoemListItem {
    private String mMainTitle;
    private String mSubTitle;
    private String mText;
    private String mPlayUrl;
    private boolean mAuthentication;
    private String mDialogId;
    private String mAudioId;
    private String mInstructions;

    /**
     * A null item yields an empty row with no dialog id, audio id or play data.
     */
    public static PoemListItem parse(Template.PlayInfoItem info,
            String dialogId,
            List<AudioPlayer.AudioItemV1> audioItems) {
        PoemListItem item = new PoemListItem();
        if (info == null) {
            return item;
        }
        item.setDialogId(dialogId);
        // 设置audioid
        String audioId = info.getAudioId();
        // An item without its own audio id gets one from InstructionUtils.getRandomAudioId.
        if (TextUtils.isEmpty(audioId)) {
            audioId = InstructionUtils.getRandomAudioId();
        }
        item.setAudioId(audioId);

        Template.Title title = info.getTitle();
        if (title != null) {
            item.setMainTitle(title.getMainTitle());
            item.setSubTitle(title.getSubTitle());
        }
        item.setText(UrlUtils.optionalGet(info.getText()));
        Template.Launcher launcher = UrlUtils.optionalGet(info.getLauncher());
        if (launcher != null) {
            // Only the raw instruction array is kept, serialized with toString; nothing is stored
            // when the launcher or its array is absent.
            ArrayNode arrayNode = UrlUtils.optionalGet(launcher.getInstructions());
            if (arrayNode != null) {
                item.setInstructions(arrayNode.toString());
            }
        }
        // Uses the stored audio id, so a fallback id from above is the one looked up.
        AudioPlayerOperation.AudioPlayParams params = InstructionUtils.getAudioPlayerParams(
                item.getAudioId(), audioItems);
        item.setPlayUrl(params.url);
        item.setAuthentication(params.needAuth);
        return item;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public boolean getAuthentication() {
        return mAuthentication;
    }

    public String getDialogId() {
        return mDialogId;
    }

    /**
     * Parses the stored JSON anew on each call with a new ObjectMapper. Returns null when nothing
     * was stored and when reading fails, including JSON that is not an array, because the failing
     * cast is caught with every other exception.
     */
    public List<Instruction<?>> getInstructions() {
        if (TextUtils.isEmpty(mInstructions)) {
            return null;
        }
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode jsonNode = objectMapper.readTree(mInstructions);
            return APIUtils.readInstructions((ArrayNode) jsonNode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMainTitle() {
        return mMainTitle;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getText() {
        return mText;
    }

    public void setAudioId(String audioId) {
        mAudioId = audioId;
    }

    public void setAuthentication(boolean authentication) {
        mAuthentication = authentication;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public void setInstructions(String instructions) {
        mInstructions = instructions;
    }

    public void setMainTitle(String mainTitle) {
        mMainTitle = mainTitle;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setText(String text) {
        mText = text;
    }
}
