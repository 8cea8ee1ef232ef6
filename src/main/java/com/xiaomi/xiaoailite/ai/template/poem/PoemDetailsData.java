/*
 * Builds the full-screen poem view model from a PlayInfo instruction. parse first copies the skill
 * icon, then getPoemData pulls a PoemData JSON object out of the display's full-screen launcher
 * intent. From it come the video preview, pinyin flag and tags, while the title comes from the
 * first play item. Its paragraphs are walked to produce one continuous poem text, a flat
 * per-character PoemWord list carrying annotation marks, and PoemAnnotation spans whose offsets
 * index into that text. Last come the meaning, annotation and appreciation texts, the dialog id,
 * and the audio URL, id and authentication flag taken from all instructions.
 */
package com.xiaomi.xiaoailite.ai.template.poem;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.ai.api.FullScreenTemplate;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.bean.IntentInfo;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.operations.device.AudioPlayerOperation;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PoemDetailsData extends BaseEntity {
    private String mPlayUrl;
    private int mDuration;
    private boolean mAuthentication;
    private String mDialogId;
    private String mAudioId;
    private int mPosition;
    private String mSubTitle;
    private String mMainTitle;
    private boolean mShowPinyin;
    private List<PoemTag> mPoemTagList;
    private List<PoemWord> mPoemWordList;
    private List<PoemAnnotation> mPoemAnnotationList;
    private String mPoemText;
    private String mPoemMeaning;
    private String mPoemAnnotates;
    private String mPoemAppreciation;
    private String mPoemVideoUrl;
    private LaunchAppInfo mPoemVideoAction;
    private String mSkillName;
    private String mSkillIconUrl;

    /**
     * Follows display, full screen, action, intent and the intent's params string in turn,
     * returning null at the first missing link. The params string is JSON-decoded into PoemData,
     * and a decode failure is printed and also yields null.
     */
    private static FullScreenTemplate.PoemData getPoemData(Template.PlayInfo playInfo) {
        Template.DisplayCommon displayCommon = UrlUtils.optionalGet(playInfo.getDisplay());
        if (displayCommon == null) {
            return null;
        }
        Template.FullScreen fullScreen = UrlUtils.optionalGet(displayCommon.getFullScreen());
        if (fullScreen == null) {
            return null;
        }
        Template.Launcher action = UrlUtils.optionalGet(fullScreen.getAction());
        if (action == null) {
            return null;
        }
        IntentInfo intentInfo = IntentInfo.parse(action.getIntent());
        if (intentInfo == null) {
            return null;
        }
        String params = intentInfo.getParams();
        if (params == null) {
            return null;
        }
        try {
            return APIUtils.fromJsonString(params, FullScreenTemplate.PoemData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a fresh instance on every path; early returns leave later fields at their defaults.
     * For example, without paragraphs the poem text, word and annotation lists, meaning texts,
     * dialog id and audio fields stay null or false, while tags, video, title and skill icon are
     * already set.
     */
    public static PoemDetailsData parse(Instruction<Template.PlayInfo> playInfoInstruction, List<Instruction> allInstructions) {
        PoemDetailsData info = new PoemDetailsData();
        if (playInfoInstruction == null) {
            return info;
        }
        Template.PlayInfo playInfo = playInfoInstruction.getPayload();
        if (playInfo == null) {
            return info;
        }
        // 设置技能icon
        Template.Image skillIconImage = UrlUtils.optionalGet(playInfo.getSkillIcon());
        // Runs before PoemData is decoded, so the skill name and icon survive a missing or
        // unreadable PoemData.
        if (skillIconImage != null) {
            info.mSkillName = skillIconImage.getDescription();
            info.mSkillIconUrl = UrlUtils.getUrlFromImage(skillIconImage);
        }
        // 解析PoemData数据
        FullScreenTemplate.PoemData poemData = getPoemData(playInfo);
        if (poemData == null) {
            return info;
        }
        // 设置古诗视频信息
        FullScreenTemplate.PoemVideo poemVideo = UrlUtils.optionalGet(poemData.getVideoImg());
        if (poemVideo != null) {
            FullScreenTemplate.Image image = poemVideo.getImg();
            if (image != null) {
                info.setPoemVideoUrl(image.getUrl());
            }
            info.setPoemVideoAction(LaunchAppInfo.parse(poemVideo.getAction()));
        }
        // 设置标题
        Template.PlayInfoItem playInfoItem = ListUtils.get(playInfo.getItems(), 0);
        if (playInfoItem != null) {
            Template.Title title = playInfoItem.getTitle();
            if (title != null) {
                info.mMainTitle = title.getMainTitle();
                info.mSubTitle = title.getSubTitle();
            }
        }
        // 是否显示拼音
        info.setShowPinyin(UrlUtils.optionalGet(poemData.isShowPinyin(), false));
        // 设置标签
        List<PoemTag> poemTags = new ArrayList<>();
        List<FullScreenTemplate.PoemTag> resTags = UrlUtils.optionalGet(poemData.getTags());
        if (CollectionUtils.isNotEmpty(resTags)) {
            for (FullScreenTemplate.PoemTag tag : resTags) {
                poemTags.add(PoemTag.parse(tag));
            }
        }
        // The tag list is set even when empty, so it is non-null on every path past the PoemData
        // check.
        info.setPoemTagList(poemTags);
        // 如果没有数据直接返回
        List<FullScreenTemplate.PoemParagraph> paragraphs = UrlUtils.optionalGet(
                poemData.getFullText());
        // Without paragraphs, the text, the word and annotation lists and every field below stay
        // unset.
        if (CollectionUtils.isEmpty(paragraphs)) {
            return info;
        }
        // 构建标注、注释、拼音的数据
        StringBuilder textBuilder = new StringBuilder();
        List<PoemAnnotation> annotationList = new ArrayList<>();
        List<PoemWord> wordList = new ArrayList<>();

        for (FullScreenTemplate.PoemParagraph paragraph : paragraphs) {
            if (paragraph == null) {
                continue;
            }
            // 句子
            List<FullScreenTemplate.PoemSentence> sentences = paragraph.getSentences();
            if (CollectionUtils.isEmpty(sentences)) {
                continue;
            }
            for (FullScreenTemplate.PoemSentence sentence : sentences) {
                // True for the final sentence of this paragraph; only then is a newline appended,
                // so each paragraph ends its own line.
                boolean isLastSentence = sentences.indexOf(sentence) == sentences.size() - 1;
                // 设置文本
                String sentenceText = UrlUtils.optionalGet(sentence.getText());
                // A sentence with empty text adds nothing, not even the newline when it is last.
                if (!StringUtils.isEmpty(sentenceText)) {
                    textBuilder.append(sentenceText);
                    if (isLastSentence) {
                        textBuilder.append('\n');
                    }
                }
                // 设置每个字
                List<FullScreenTemplate.PoemWord> words = sentence.getGridList();
                // Holds this sentence's words alone, so annotation positions index into it before
                // they are merged into wordList.
                List<PoemWord> sentenceWordList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(words)) {
                    for (FullScreenTemplate.PoemWord word : words) {
                        boolean isLastWord = words.indexOf(word) == words.size() - 1;
                        // The flag passed is true only for the last word of the paragraph's last
                        // sentence.
                        sentenceWordList.add(PoemWord.parse(word, isLastWord && isLastSentence));
                    }
                }
                // 设置标注
                List<FullScreenTemplate.PoemAnnotate> annotates = UrlUtils.optionalGet(
                        sentence.getAnnotateList());
                if (CollectionUtils.isNotEmpty(annotates)) {
                    for (FullScreenTemplate.PoemAnnotate annotate : annotates) {
                        int pos = annotate.getPos();
                        int sourceSize = annotate.getSourceSize();
                        // Words are marked only when the sentence has enough of them. For example,
                        // pos 2 and sourceSize 3 need at least 5 words and mark words 2 to 4 with
                        // positions 0 to 2, start on word 2 and end on word 4. The PoemAnnotation
                        // below is added either way.
                        if (sentenceWordList.size() >= pos + sourceSize) {
                            for (int i = pos; i < pos + sourceSize; i++) {
                                PoemWord word = sentenceWordList.get(i);
                                word.setHasAnnotate(true);
                                word.setAnnotateSize(sourceSize);
                                word.setAnnotatePosition(i - pos);
                                word.setAnnotateText(annotate.getText());
                                // Both flags are reset first, so a word covered by an earlier
                                // annotate in the same sentence keeps only the latest annotate's
                                // start and end marks.
                                word.setIsAnnotateStart(false);
                                word.setIsAnnotateEnd(false);
                                if (i == pos) {
                                    word.setIsAnnotateStart(true);
                                }
                                if (i == pos + sourceSize - 1) {
                                    word.setIsAnnotateEnd(true);
                                }
                            }
                        }
                        // 设置注释
                        int start = pos + textBuilder.length()
                                - (sentenceText == null ? 0 : sentenceText.length());
                        // A last sentence with text also appended '\n', making the length one larger.
                        // Without the decrement, that sentence's offsets would shift right by one.
                        if (isLastSentence && !StringUtils.isEmpty(sentenceText)) {
                            start--;
                        }
                        // Example: a paragraph with sentences "AB," and "CD." leaves the text as
                        // "AB,CD.\n" after the second sentence. An annotate at pos 0 with size 2
                        // there gives 0 + 7 - 3 = 4, minus 1 for the newline, so the span 3 to 5
                        // covers "CD".
                        annotationList.add(new PoemAnnotation(start, start + sourceSize,
                                annotate.getText()));
                    }
                }
                // Merged after the annotation pass so the marks set above are part of the flat
                // list.
                wordList.addAll(sentenceWordList);
            }
        }
        // 删除最后一个字符
        int length = textBuilder.length();
        // Drops the final character, which is the newline closing the last paragraph when its last
        // sentence has text; the guard skips an empty builder.
        if (length >= 1) {
            textBuilder.deleteCharAt(length - 1);
        }
        info.setPoemText(textBuilder.toString());
        info.setPoemAnnotationList(annotationList);
        info.setPoemWordList(wordList);
        // 如果没有拼音就设置为不显示
        if (CollectionUtils.isEmpty(wordList)) {
            info.setShowPinyin(false);
        }
        FullScreenTemplate.PoemMeaning poemMeaning = UrlUtils.optionalGet(poemData.getPoemMeaning());
        if (poemMeaning != null) {
            info.setPoemMeaning(poemMeaning.getText());
        }
        FullScreenTemplate.PoemAnnotates poemAnnotates = UrlUtils.optionalGet(
                poemData.getPoemAnnotates());
        if (poemAnnotates != null) {
            info.setPoemAnnotates(poemAnnotates.getText());
        }
        FullScreenTemplate.PoemAppreciation poemAppreciation = UrlUtils.optionalGet(
                poemData.getPoemAppreciation());
        if (poemAppreciation != null) {
            info.setPoemAppreciation(poemAppreciation.getText());
        }
        // The dialog id defaults to an empty string when the instruction carries none.
        info.mDialogId = UrlUtils.optionalGet(playInfoInstruction.getDialogId(), "");
        // 解析可播放PlayItems
        AudioPlayerOperation.AudioPlayParams params =
                InstructionUtils.parseAudioPlayerParams(allInstructions);
        info.mPlayUrl = params.url;
        info.mAudioId = params.audioId;
        info.mAuthentication = params.needAuth;
        return info;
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

    public int getDuration() {
        return mDuration;
    }

    public String getMainTitle() {
        return mMainTitle;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public String getPoemAnnotates() {
        return mPoemAnnotates;
    }

    public List<PoemAnnotation> getPoemAnnotationList() {
        return mPoemAnnotationList;
    }

    public String getPoemAppreciation() {
        return mPoemAppreciation;
    }

    public String getPoemMeaning() {
        return mPoemMeaning;
    }

    public List<PoemTag> getPoemTagList() {
        return mPoemTagList;
    }

    public String getPoemText() {
        return mPoemText;
    }

    public LaunchAppInfo getPoemVideoAction() {
        return mPoemVideoAction;
    }

    public String getPoemVideoUrl() {
        return mPoemVideoUrl;
    }

    public List<PoemWord> getPoemWordList() {
        return mPoemWordList;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getSkillIconUrl() {
        return mSkillIconUrl;
    }

    public String getSkillName() {
        return mSkillName;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public boolean isShowPinyin() {
        return mShowPinyin;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }

    public void setPoemAnnotates(String poemAnnotates) {
        mPoemAnnotates = poemAnnotates;
    }

    public void setPoemAnnotationList(List<PoemAnnotation> annotationList) {
        mPoemAnnotationList = annotationList;
    }

    public void setPoemAppreciation(String poemAppreciation) {
        mPoemAppreciation = poemAppreciation;
    }

    public void setPoemMeaning(String poemMeaning) {
        mPoemMeaning = poemMeaning;
    }

    public void setPoemTagList(List<PoemTag> tagList) {
        mPoemTagList = tagList;
    }

    public void setPoemText(String poemText) {
        mPoemText = poemText;
    }

    public void setPoemVideoAction(LaunchAppInfo info) {
        mPoemVideoAction = info;
    }

    public void setPoemVideoUrl(String poemVideoUrl) {
        mPoemVideoUrl = poemVideoUrl;
    }

    public void setPoemWordList(List<PoemWord> wordList) {
        mPoemWordList = wordList;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setShowPinyin(boolean showPinyin) {
        this.mShowPinyin = showPinyin;
    }

    /**
     * True once parsing produced at least one word, independent of the server's pinyin flag.
     */
    public boolean supportPinyin() {
        return CollectionUtils.isNotEmpty(mPoemWordList);
    }
}
