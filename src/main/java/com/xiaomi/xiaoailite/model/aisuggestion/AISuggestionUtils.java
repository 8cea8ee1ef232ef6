/*
 * Chooses a string resource id and a drawable resource id for the empty suggestion list from the
 * current local time of day. Four static lists of five string ids back four periods: 05:00:00 to
 * 09:59:59, 10:00:00 to 18:59:59, 19:00:00 to 22:59:59, and the remaining hours across midnight.
 * The static getSuggestionPair forwards to the single Companion instance, which tests the periods
 * in that order, draws a random id from the first matching list and pairs it with that period's
 * drawable.
 */
package com.xiaomi.xiaoailite.model.aisuggestion;

import com.xiaomi.xiaoailite.R;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

import java.util.Calendar;
import java.util.List;

/**
 * 根据当前时间段随机选取空建议列表的提示文案及对应图片
 */
public final class AISuggestionUtils {

    private static final String TAG = "AISuggestionUtils";
    private static final List<Integer> txtMorninglist;
    private static final List<Integer> txtDayTimeList;
    private static final List<Integer> txtNightList;
    private static final List<Integer> txtMidNightList;
    /**
     * The Companion constructor is private, so this field holds the only instance created in this
     * code.
     */
    public static final AISuggestionUtils.Companion Companion = new AISuggestionUtils.Companion();

    static {
        // Each list is built once at class load with five ids, so a random index always falls in 0
        // to 4.
        txtMorninglist = CollectionsKt.listOf(new Integer[]{R.string.txt_ai_suggestion_list_empty_morning_1, R.string.txt_ai_suggestion_list_empty_morning_2, R.string.txt_ai_suggestion_list_empty_morning_3, R.string.txt_ai_suggestion_list_empty_morning_4, R.string.txt_ai_suggestion_list_empty_morning_5});
        txtDayTimeList = CollectionsKt.listOf(new Integer[]{R.string.txt_ai_suggestion_list_empty_daytime_1, R.string.txt_ai_suggestion_list_empty_daytime_2, R.string.txt_ai_suggestion_list_empty_daytime_3, R.string.txt_ai_suggestion_list_empty_daytime_4, R.string.txt_ai_suggestion_list_empty_daytime_5});
        txtNightList = CollectionsKt.listOf(new Integer[]{R.string.txt_ai_suggestion_list_empty_night_1, R.string.txt_ai_suggestion_list_empty_night_2, R.string.txt_ai_suggestion_list_empty_night_3, R.string.txt_ai_suggestion_list_empty_night_4, R.string.txt_ai_suggestion_list_empty_night_5});
        txtMidNightList = CollectionsKt.listOf(new Integer[]{R.string.txt_ai_suggestion_list_empty_midnight_1, R.string.txt_ai_suggestion_list_empty_midnight_2, R.string.txt_ai_suggestion_list_empty_midnight_3, R.string.txt_ai_suggestion_list_empty_midnight_4, R.string.txt_ai_suggestion_list_empty_midnight_5});
    }

    @JvmStatic
    public static final Pair<Integer, Integer> getSuggestionPair() throws Throwable {
        // Static entry point that delegates to the Companion, so callers need no reference to it.
        return AISuggestionUtils.Companion.getSuggestionPair();
    }

    public static final class Companion {
        private Companion() {}

        // Whether the current time of day lies within [start, end], each given as (hour, minute, second)
        private final boolean inTimeScope(Triple<Integer, Integer, Integer> start, Triple<Integer, Integer, Integer> end) {
            // A fresh Calendar is read on every call; fields 11, 12 and 13 are
            // Calendar.HOUR_OF_DAY, MINUTE and SECOND.
            Calendar calendar = Calendar.getInstance();
            // Seconds since midnight; for example 09:59:59 gives 9*3600 + 59*60 + 59 = 35999.
            int nowSeconds = calendar.get(11) * 60 * 60 + calendar.get(12) * 60 + calendar.get(13);
            int startSeconds = ((Number) start.getFirst()).intValue() * 60 * 60 + ((Number) start.getSecond()).intValue() * 60 + ((Number) start.getThird()).intValue();
            int endSeconds = ((Number) end.getFirst()).intValue() * 60 * 60 + ((Number) end.getSecond()).intValue() * 60 + ((Number) end.getThird()).intValue();
            // Both ends are inclusive, so 09:59:59 matches morning and 10:00:00 matches daytime;
            // no range here wraps past midnight, leaving those hours to the final else.
            return startSeconds <= nowSeconds && endSeconds >= nowSeconds;
        }

        @JvmStatic
        public final Pair<Integer, Integer> getSuggestionPair() throws Throwable {
            Pair<Integer, Integer> pair;
            // The first three ranges run contiguously from 05:00:00 to 22:59:59 and each check
            // reads the clock separately; the if-else chain takes exactly one branch.
            if (this.inTimeScope(new Triple<>(5, 0, 0), new Triple<>(9, 59, 59))) {
                // getIndices yields 0..4 and RangesKt.random picks one with Random.Default; the
                // drawable is fixed per period, so 07:30 gives a morning string id with the
                // morning image.
                pair = new Pair<>(AISuggestionUtils.txtMorninglist.get(RangesKt.random(CollectionsKt.getIndices(AISuggestionUtils.txtMorninglist), (Random) Random.Default)), R.drawable.ai_suggestion_list_empty_morning);
            } else if (this.inTimeScope(new Triple<>(10, 0, 0), new Triple<>(18, 59, 59))) {
                pair = new Pair<>(AISuggestionUtils.txtDayTimeList.get(RangesKt.random(CollectionsKt.getIndices(AISuggestionUtils.txtDayTimeList), (Random) Random.Default)), R.drawable.ai_suggestion_list_empty_daytime);
            } else if (this.inTimeScope(new Triple<>(19, 0, 0), new Triple<>(22, 59, 59))) {
                pair = new Pair<>(AISuggestionUtils.txtNightList.get(RangesKt.random(CollectionsKt.getIndices(AISuggestionUtils.txtNightList), (Random) Random.Default)), R.drawable.ai_suggestion_list_empty_night);
            } else {
                // Covers 23:00:00 through 04:59:59.
                pair = new Pair<>(AISuggestionUtils.txtMidNightList.get(RangesKt.random(CollectionsKt.getIndices(AISuggestionUtils.txtMidNightList), (Random) Random.Default)), R.drawable.ai_suggestion_list_empty_midnight);
            }

            return pair;
        }
    }
}
