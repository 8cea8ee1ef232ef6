package com.xiaomi.xiaoailite.ai.translation.extra;

/**
 * One language the translation offers, with its names and the prompts shown while translating
 * (one entry of each language_* resource array).
 */
public class TranslationLanguageItem {
    public String chineseDesc;
    public String firstWord;
    public String shortForm;
    public String asrContext;
    public String asrBtnShow;
    public String btnCardGuide;
    public String speakTip;
    public String listeningTip;
    public String translatingTip;
    public String clickTranslationTip;
}
