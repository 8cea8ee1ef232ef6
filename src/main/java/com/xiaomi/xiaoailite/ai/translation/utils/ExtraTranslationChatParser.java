package com.xiaomi.xiaoailite.ai.translation.utils;

import com.xiaomi.xiaoailite.ai.translation.extra.ExtraTranslationChat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "params" a translation-chat page is opened with (the card's JSON: languages in short
 * form, source and translated text, the translation's audio url, the dictionary flag) into an
 * {@link ExtraTranslationChat}.
 */
public final class ExtraTranslationChatParser {

    private ExtraTranslationChatParser() {
    }

    /** Throws JSONException when params is not a JSON object or lacks a language. */
    public static ExtraTranslationChat getExtraTranslationChat(String params) throws JSONException {
        JSONObject json = new JSONObject(params);
        ExtraTranslationChat chat = new ExtraTranslationChat();
        chat.mSrcLanguage = LanguageUtils.transformAsrContextFromShortForm(json.getString("src_language"));
        chat.mDestLanguage = LanguageUtils.transformAsrContextFromShortForm(json.getString("dest_language"));
        chat.mSrcText = json.optString("src_text");
        chat.mDestText = json.optString("dest_text");
        chat.mDestTextAudioUrl = json.optString("dest_text_audio_url");
        chat.mShowDicBtn = json.optBoolean("show_dic_btn");
        chat.mDialogId = json.optString("dialog_id", null);
        chat.mAudioId = json.optString("audio_id", null);
        return chat;
    }
}
