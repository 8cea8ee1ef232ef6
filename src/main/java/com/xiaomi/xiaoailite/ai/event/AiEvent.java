/*
 * Event types for AI interactions, each a nested subclass of AiEvent that callers tell apart by
 * type. Most carry one payload set in the constructor and read through a getter, stored as passed
 * with no copy. QueryEvent carries the query text with its card and feedback options. StopEvent,
 * IdleEvent and WakeEvent carry no data. NextTriggerModeEvent is the only one changed after
 * construction, through its setter.
 */
package com.xiaomi.xiaoailite.ai.event;

import com.xiaomi.ai.api.Suggestion;
import com.xiaomi.xiaoailite.ai.request2.RequestParam;
import com.xiaomi.xiaoailite.ai.result.AsrResult;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.request.param.FloatLayoutParams;
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo;

import java.util.List;

/**
 * Events of ai interactions.
 */
public class AiEvent {

    /**
     * Carries a request parameter object.
     */
    public static class ParamEvent extends AiEvent {
        private RequestParam param;

        public ParamEvent(RequestParam param) {
            this.param = param;
        }

        public RequestParam getParam() {
            return param;
        }
    }

    /**
     * Carries a speech recognition result.
     */
    public static class ResultEvent extends AiEvent {
        private AsrResult result;

        public ResultEvent(AsrResult result) {
            this.result = result;
        }

        public AsrResult getResult() {
            return result;
        }
    }

    /**
     * Marker event with no data.
     */
    public static class StopEvent extends AiEvent {}

    /**
     * Carries a text query and how its answer should be shown.
     */
    public static class QueryEvent extends AiEvent {
        private String query;
        private boolean silent;
        private boolean showCard;

        // 卡片显示模式，默认为 1
        private int cardDisplayMode = 1;

        // 悬浮卡片参数
        private FloatLayoutParams floatParams;

        // 指定反馈信息
        private AttachmentFeedbackInfo feedbackInfo;

        public QueryEvent(boolean showCard, boolean silent, String query, int cardDisplayMode,
                          FloatLayoutParams floatParams, AttachmentFeedbackInfo feedbackInfo) {
            this.showCard = showCard;
            this.query = query;
            this.silent = silent;
            this.cardDisplayMode = cardDisplayMode;
            this.floatParams = floatParams;
            this.feedbackInfo = feedbackInfo;
        }

        public String getQuery() {
            return query;
        }

        public boolean isSilent() {
            return silent;
        }

        /**
         * Returns the showCard flag passed to the constructor.
         */
        public boolean hasShowCard() {
            return showCard;
        }

        public int getCardDisplayMode() {
            return cardDisplayMode;
        }

        public FloatLayoutParams getFloatParams() {
            return floatParams;
        }

        public AttachmentFeedbackInfo getFeedbackInfo() {
            return feedbackInfo;
        }
    }

    public static class SuggestionsEvent extends AiEvent {
        /**
         * The list is kept by reference, so later changes by the caller are visible to readers.
         */
        private List<Suggestion.QuerySuggestion> suggests;

        public SuggestionsEvent(List<Suggestion.QuerySuggestion> suggests) {
            this.suggests = suggests;
        }

        public List<Suggestion.QuerySuggestion> getSuggests() {
            return suggests;
        }
    }

    /**
     * Carries a card to be handled.
     */
    public static class CardEvent extends AiEvent {
        private BaseCard card;

        public CardEvent(BaseCard card) {
            this.card = card;
        }

        public BaseCard getCard() {
            return card;
        }
    }

    /**
     * Carries a card that has been shown.
     */
    public static class CardShownEvent extends AiEvent {
        private BaseCard card;

        public CardShownEvent(BaseCard card) {
            this.card = card;
        }

        public BaseCard getCard() {
            return card;
        }
    }

    /**
     * Carries the playing flag.
     */
    public static class PlayingStateEvent extends AiEvent {
        private boolean playing;

        public PlayingStateEvent(boolean playing) {
            this.playing = playing;
        }

        public boolean isPlaying() {
            return playing;
        }
    }

    /**
     * Carries a loudness value in rmsDB.
     */
    public static class RmsEvent extends AiEvent {
        private int rmsDB;

        public RmsEvent(int rmsDB) {
            this.rmsDB = rmsDB;
        }

        public int getRmsDB() {
            return rmsDB;
        }
    }

    public static class NextTriggerModeEvent extends AiEvent {
        /**
         * Holds -1 until setNextTriggerMode is called, since there is no constructor argument.
         */
        private int nextTriggerMode = -1;

        public int getNextTriggerMode() {
            return nextTriggerMode;
        }

        public void setNextTriggerMode(int nextTriggerMode) {
            this.nextTriggerMode = nextTriggerMode;
        }
    }

    /**
     * Marker event with no data.
     */
    public static class IdleEvent extends AiEvent {

    }

    /**
     * Marker event with no data.
     */
    public static class WakeEvent extends AiEvent {

    }
}
