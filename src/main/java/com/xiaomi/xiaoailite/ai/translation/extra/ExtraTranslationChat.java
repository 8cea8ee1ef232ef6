/*
 * Builds a serializable holder for one translation chat: its source and target languages, texts,
 * audio URL, dialog and audio ids, and a dictionary-button flag. It is filled either from an H5
 * page entity's JSON param or from an Intent's extras. Both parse methods return null on null
 * input. The entity path also returns null when the JSON cannot be read or lacks a required key.
 * The Intent path fills only the languages and the flag, leaving the texts, URL and ids null.
 */
package com.xiaomi.xiaoailite.ai.translation.extra;

import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.xiaoailite.ai.template.TemplateH5PageEntity;
import com.xiaomi.xiaoailite.ai.translation.utils.LanguageUtils;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;

import java.io.Serializable;

import org.json.JSONObject;

public class ExtraTranslationChat implements Serializable {

    public String mSrcLanguage;
    public String mDestLanguage;

    public String mSrcText;
    public String mDestText;

    public String mDestTextAudioUrl;

    public String mDialogId;

    public String mAudioId;

    public boolean mShowDicBtn;

    /**
     * Language codes are read from the raw param string through JsonUtils2 and turned into their
     * long form. The three text fields use getString, which throws when a key is missing, so one
     * absent key makes the whole parse return null.
     */
    public static ExtraTranslationChat parse(TemplateH5PageEntity h5PageEntity) {
        if (h5PageEntity == null) {
            return null;
        }
        try {
            String param = h5PageEntity.getParam();
            JSONObject jsonObject = new JSONObject(param);
            ExtraTranslationChat extraTranslationChat = new ExtraTranslationChat();
            extraTranslationChat.mSrcLanguage = LanguageUtils.transformAsrContextFromShortForm(JsonUtils2.getString(param, "src_language"));
            extraTranslationChat.mDestLanguage = LanguageUtils.transformAsrContextFromShortForm(JsonUtils2.getString(param, "dest_language"));

            extraTranslationChat.mSrcText = jsonObject.getString("src_text");
            extraTranslationChat.mDestText = jsonObject.getString("dest_text");

            extraTranslationChat.mDestTextAudioUrl = jsonObject.getString("dest_text_audio_url");
            // optBoolean gives false when the key is absent, so this field alone never makes the
            // parse fail.
            extraTranslationChat.mShowDicBtn = jsonObject.optBoolean("show_dic_btn");
            extraTranslationChat.mDialogId = h5PageEntity.getDialogId();
            extraTranslationChat.mAudioId = h5PageEntity.getAudioId();
            return extraTranslationChat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Only the two language extras and the dictionary flag are copied. A missing show_dic_btn
     * extra defaults to false.
     */
    public static ExtraTranslationChat parse(Intent intent) {
        if (intent == null) {
            return null;
        }
        ExtraTranslationChat extraTranslationChat = null;
        String srcLanguage = intent.getStringExtra("src_language");
        String destLanguage = intent.getStringExtra("dest_language");
        boolean showDicBtn = intent.getBooleanExtra("show_dic_btn", false);

        // Both raw extras must be non-empty, and both converted forms must be non-empty too. If
        // any of the four is empty, the method returns null even though an Intent was given.
        if (!TextUtils.isEmpty(srcLanguage) && !TextUtils.isEmpty(destLanguage)) {
            String srcLanguageLong = LanguageUtils.transformAsrContextFromShortForm(srcLanguage);
            String destLanguageLong = LanguageUtils.transformAsrContextFromShortForm(destLanguage);
            if (!TextUtils.isEmpty(srcLanguageLong) && !TextUtils.isEmpty(destLanguageLong)) {
                extraTranslationChat = new ExtraTranslationChat();
                extraTranslationChat.mSrcLanguage = srcLanguageLong;
                extraTranslationChat.mDestLanguage = destLanguageLong;
                extraTranslationChat.mShowDicBtn = showDicBtn;
            }
        }

        return extraTranslationChat;
    }

    @Override
    public String toString() {
        return "ExtraTranslationChat{" +
                "mSrcLanguage='" + mSrcLanguage + '\'' +
                ", mDestLanguage='" + mDestLanguage + '\'' +
                ", mSrcText='" + mSrcText + '\'' +
                ", mDestText='" + mDestText + '\'' +
                ", mDestTextAudioUrl='" + mDestTextAudioUrl + '\'' +
                ", mDialogId='" + mDialogId + '\'' +
                ", mShowDicBtn=" + mShowDicBtn +
                '}';
    }
}
