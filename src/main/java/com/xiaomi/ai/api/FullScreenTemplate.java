/*
 * Defines the read-only payloads for full-screen cards. Dialogue wraps a nested Dialog whose
 * messages each carry a MessageType plus optional TTS, emoji and image parts. TranslationDialog
 * holds the source and destination language and text, with an audio url for the destination text.
 * The poem classes form a tree: PoemData holds PoemParagraphs, which hold PoemSentences, which
 * hold PoemWords and PoemAnnotates. Tags and a video image point at Template.Launcher. No class
 * here has a setter or a non-default constructor.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Full-screen cards: dialogue, poems, translation.
 */
public class FullScreenTemplate {

    /**
     * The constants line up one to one with Message's optional parts: TTS with tts, EMOJI with
     * emoji and IMAGE with image.
     */
    public enum MessageType {
        TTS, EMOJI, IMAGE
    }

    /**
     * Both text and url are optional, and each getter returns an empty Optional on a new instance.
     */
    public static class TTS {
        private Optional<String> text = Optional.empty();
        private Optional<String> url = Optional.empty();

        public Optional<String> getText() {
            return text;
        }

        public Optional<String> getUrl() {
            return url;
        }
    }

    /**
     * Emoji and Image have the same single url field but are separate types, and Message holds
     * each in its own optional.
     */
    public static class Emoji {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * avatar and type are plain fields that read as null on a new instance, while the three
     * content parts are optionals that start empty. type holds one of the three MessageType
     * values, each matching one of those parts.
     */
    public static class Message {
        private String avatar;
        private MessageType type;
        private Optional<TTS> tts = Optional.empty();
        private Optional<Emoji> emoji = Optional.empty();
        private Optional<Image> image = Optional.empty();

        public String getAvatar() {
            return avatar;
        }

        public MessageType getType() {
            return type;
        }

        public Optional<TTS> getTts() {
            return tts;
        }

        public Optional<Emoji> getEmoji() {
            return emoji;
        }

        public Optional<Image> getImage() {
            return image;
        }
    }

    /**
     * This nested Dialog has the same simple name as the top-level Dialog class of the package.
     * Inside FullScreenTemplate the name means this class, so code elsewhere must write
     * FullScreenTemplate.Dialog to reach it.
     */
    public static class Dialog {
        private List<Message> messages;

        public List<Message> getMessages() {
            return messages;
        }
    }

    /**
     * data is the nested Dialog above, not the Dialog namespace class.
     */
    @NamespaceName(namespace = "FullScreenTemplate", name = "Dialogue")
    public static class Dialogue implements InstructionPayload {
        private Dialog data;

        public Dialog getData() {
            return data;
        }
    }

    @NamespaceName(namespace = "FullScreenTemplate", name = "TranslationDialog")
    public static class TranslationDialog implements InstructionPayload {
        private String src_language;
        private String dest_language;
        private String src_text;
        private String dest_text;
        private String dest_text_audio_url;
        /**
         * show_dic_btn is the only optional member here. Its getter is named isShowDicBtn but
         * returns Optional<Boolean>, so an empty result is distinct from a present false.
         */
        private Optional<Boolean> show_dic_btn = Optional.empty();

        public String getSrcLanguage() {
            return src_language;
        }

        public String getDestLanguage() {
            return dest_language;
        }

        public String getSrcText() {
            return src_text;
        }

        public String getDestText() {
            return dest_text;
        }

        public String getDestTextAudioUrl() {
            return dest_text_audio_url;
        }

        public Optional<Boolean> isShowDicBtn() {
            return show_dic_btn;
        }
    }

    /**
     * pos and source_size are plain ints, so an unset instance reports 0 for both rather than an
     * absent value.
     */
    public static class PoemAnnotate {
        private int pos;
        private int source_size;
        private String text;

        public int getPos() {
            return pos;
        }

        public int getSourceSize() {
            return source_size;
        }

        public String getText() {
            return text;
        }
    }

    public static class PoemAnnotates {
        private String text;

        public String getText() {
            return text;
        }
    }

    public static class PoemAppreciation {
        private String text;

        public String getText() {
            return text;
        }
    }

    public static class PoemMeaning {
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * word is a plain field, while pinyin and punctuation are optional. isPunctuation returns
     * Optional<Boolean>, so callers must tell empty apart from false.
     */
    public static class PoemWord {
        private String word;
        private Optional<String> pinyin = Optional.empty();
        private Optional<Boolean> punctuation = Optional.empty();

        public String getWord() {
            return word;
        }

        public Optional<String> getPinyin() {
            return pinyin;
        }

        public Optional<Boolean> isPunctuation() {
            return punctuation;
        }
    }

    /**
     * grid_list is a plain list that reads as null when unset, while text and annotate_list are
     * optionals that start empty.
     */
    public static class PoemSentence {
        private Optional<String> text = Optional.empty();
        private List<PoemWord> grid_list;
        private Optional<List<PoemAnnotate>> annotate_list = Optional.empty();

        public Optional<String> getText() {
            return text;
        }

        public List<PoemWord> getGridList() {
            return grid_list;
        }

        public Optional<List<PoemAnnotate>> getAnnotateList() {
            return annotate_list;
        }
    }

    public static class PoemParagraph {
        private List<PoemSentence> sentences;

        public List<PoemSentence> getSentences() {
            return sentences;
        }
    }

    /**
     * PoemTag and PoemVideo each may carry an optional Template.Launcher beside their required tag
     * text or image.
     */
    public static class PoemTag {
        private String tag;
        private Optional<Template.Launcher> launcher = Optional.empty();

        public String getTag() {
            return tag;
        }

        public Optional<Template.Launcher> getLauncher() {
            return launcher;
        }
    }

    public static class PoemVideo {
        private Image img;
        private Optional<Template.Launcher> action = Optional.empty();

        public Image getImg() {
            return img;
        }

        public Optional<Template.Launcher> getAction() {
            return action;
        }
    }

    /**
     * Every member is optional, so a card may carry any subset. The poem text is reached through
     * getFullText, then each paragraph's getSentences, then each sentence's getGridList of words.
     */
    public static class PoemData {
        private Optional<List<PoemParagraph>> full_text = Optional.empty();
        private Optional<List<PoemTag>> tags = Optional.empty();
        private Optional<PoemVideo> video_img = Optional.empty();
        private Optional<Boolean> show_pinyin = Optional.empty();
        private Optional<PoemMeaning> poem_meaning = Optional.empty();
        private Optional<PoemAnnotates> poem_annotates = Optional.empty();
        private Optional<PoemAppreciation> poem_appreciation = Optional.empty();

        public Optional<List<PoemParagraph>> getFullText() {
            return full_text;
        }

        public Optional<List<PoemTag>> getTags() {
            return tags;
        }

        public Optional<PoemVideo> getVideoImg() {
            return video_img;
        }

        /**
         * Returns Optional<Boolean>; empty means the flag was not given, which is distinct from
         * false.
         */
        public Optional<Boolean> isShowPinyin() {
            return show_pinyin;
        }

        public Optional<PoemMeaning> getPoemMeaning() {
            return poem_meaning;
        }

        public Optional<PoemAnnotates> getPoemAnnotates() {
            return poem_annotates;
        }

        public Optional<PoemAppreciation> getPoemAppreciation() {
            return poem_appreciation;
        }
    }

    public static class PartSimple {
    }

    public static class WeatherFragmentData {
    }

    public static class WordDetail {
    }
}
