/*
 * Connects translation data to the request layer. One helper turns a JSON string into an
 * ExtraTranslationChat bean, and the other builds an NlpRequestParam from arguments with defaults
 * and hands it to AIRequestController for asynchronous sending. The two helpers share no state.
 */
package com.xiaomi.xiaoailite.ai.translation.utils

import com.xiaomi.ai.api.Application
import com.xiaomi.xiaoailite.ai.AIRequestController
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam
import com.xiaomi.xiaoailite.ai.translation.extra.ExtraTranslationChat
import org.json.JSONObject

class TranslationUtils {
    companion object {
        private const val TAG = "TranslationUtils"

        /**
         * Copies six JSON fields into a new bean; a missing key yields an empty string or false
         * instead of an error. Malformed JSON makes the JSONObject constructor throw
         * JSONException. Dialog and audio ids come from InstructionUtils and are generated anew on
         * each call, never read from the JSON.
         */
        @JvmStatic
        fun getExtraTranslationChat(jsonStr: String): ExtraTranslationChat {
            val jsonObject = JSONObject(jsonStr)
            val srcLanguage = jsonObject.optString("src_language")
            val srcText = jsonObject.optString("src_text")
            val destLanguage = jsonObject.optString("dest_language")
            val destText = jsonObject.optString("dest_text")
            val destTextAudioUrl = jsonObject.optString("dest_text_audio_url")
            val showDicBtn = jsonObject.optBoolean("show_dic_btn")
            val bean = ExtraTranslationChat()
            bean.mSrcLanguage = srcLanguage
            bean.mDestLanguage = destLanguage
            bean.mDestText = destText
            bean.mSrcText = srcText
            bean.mDestTextAudioUrl = destTextAudioUrl
            bean.mShowDicBtn = showDicBtn
            bean.mDialogId = InstructionUtils.getRandomDialogId()
            bean.mAudioId = InstructionUtils.getRandomAudioId()
            return bean
        }

        @JvmStatic
        fun postTranslationEvent(type: Application.TranslationType = Application.TranslationType.WORD,
                                 backup: String? = null,
                                 srcLang: String = "zh-chs",
                                 targetLang: String = "en",
                                 text: String,
                                 supportLang: List<String> = listOf("zh-chs", "en"),
                                 queryOrigin: String = "translation_search",
                                 triggerMode: Int = 1) {

            val builder = NlpRequestParam.Builder()
            builder.setType(type)
            builder.setBackup(backup)
            builder.setSrcAsrContextLanguage(srcLang)
            builder.setDestAsrContextLanguage(targetLang)
            builder.setQuery(text)
            builder.setQueryOrigin(queryOrigin)
            builder.setSkillType(1)
            builder.setSupportLang(supportLang)
            builder.setTriggerMode(triggerMode)
            builder.setDisableTts(true)
            val nlpRequestParam = builder.build()
            AIRequestController.getInstance().startNlpAsync(nlpRequestParam)
        }
    }
}
