/*
 * Collects timing points for one voice interaction and sends them as a performance log. A caller
 * gets a PerfSession from prepare() and feeds it event times through the on... callbacks. Each
 * onShowCard call checks whether enough has arrived to report. When it has, the session marks
 * itself reported, and build() assembles one JSON record with command, environment, result,
 * timestamp and connection parts. The returned PerfReporter then hands that record, inside a
 * one-element JSONArray, to the local report handler. A zero timestamp means the event has not
 * been seen yet.
 */
package com.xiaomi.xiaoailite.application.statistic.event;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.xiaomi.xiaoailite.application.statistic.report.LocalReportHandler;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfReporter {
    private static final String TAG = "V2SessionReporter";

    private static final String TYPE_KEY = "type";
    static final String PERF_LOG_TYPE = "client.perf.log";

    private static final String REQUEST_ID_KEY = "request.id";
    static final String TIMESTAMPS_KEY = "timestamps";

    static final String TIMESTAMPS_FILE_NAME = "timestamps.txt";

    /**
     * Read once when the class loads; when true, build adds a statistics.time block of derived
     * durations.
     */
    private static final boolean DEBUG_MODE = DebugConfig.isDebugMode();

    // Report data
    private JSONObject pendingReport = null;

    public static PerfSession prepare() {
        return new PerfSession();
    }

    /**
     * Only build sets this, on the reporter it returns; if build caught a JSONException first, the
     * report stays null and flush sends nothing.
     */
    private void setPendingReport(JSONObject report) {
        pendingReport = report;
    }

    // Flush the pending report
    private void flush() {
        // The record goes out as a one-element JSON array string, so the handler receives [ {...}
        // ] rather than a bare object.
        if (pendingReport != null) {
            JSONArray array = new JSONArray();
            array.put(pendingReport);
            LocalReportHandler.getsInstance().reportPerformance(array.toString());
        }
    }

    /**
     * Mutable per-interaction state; the callbacks only store times and flags, and onShowCard is
     * the only shown callback that can trigger a report.
     */
    public static class PerfSession {

        private static final int STATE_IDLE = 0;
        private static final int STATE_ASR = 1;
        private static final int STATE_NLP = 2;
        private static final int STATE_TTS = 3;

        private static final String CMD_ASR = "AI_CMD_ASR";
        private static final String CMD_NLP = "AI_CMD_NLP";
        private static final String CMD_TTS = "AI_CMD_TTS";

        /**
         * Bit set of requested commands, written by onAsrStart and onNlpStart; buildCmdString
         * reads bit 1 as ASR, bit 2 as NLP and bit 4 as TTS, so 7 yields
         * AI_CMD_ASR,AI_CMD_NLP,AI_CMD_TTS.
         */
        private int cmdMask = 0;
        /**
         * Stays empty until onNlpStart or a non-empty setRequestId supplies one; it is written as
         * request.id in the record.
         */
        private String requestId = "";

        /**
         * When true, onAsrResult ignores the final ASR time, shouldReport skips its started check,
         * and a success result is labelled offline.
         */
        private boolean offline = false;

        /**
         * Event times as the callers pass them, with only differences ever taken; 0 means not yet
         * recorded, which onSendFirstData and onShowCard rely on to keep only the first value.
         */
        private long recordStartTime = 0;
        private long asrStartTime = 0;
        private long sendFirstTime = 0;
        private long vadBeginTime = 0;
        private long firstPartialTime = 0;
        private long vadEndTime = 0;
        private long asrLocalTime = 0;
        private long asrFinalTime = 0;
        private long finishPrepareTime = 0;
        private long nlpStartTime = 0;
        private long nlpResultTime = 0;
        private long execBeginTime = 0;
        private long showCardTime = 0;
        private long ttsStartTime = 0;
        private long ttsPlayStartTime = 0;

        // 0 success, 1 cancel, 2 error, 3 no ASR result
        private int resultCode = 0;
        private int cancelReason = 0;

        private int errorCode = 0;

        /**
         * vadEnded gates onFirstPartial, started gates shouldReport, and reported stops tryReport
         * from sending a second time.
         */
        private volatile boolean vadEnded;
        private volatile boolean reported = false;
        private volatile boolean started = false;
        /**
         * Optional extra sections: its env and result objects are merged into the matching blocks,
         * and its connect array is copied as it is.
         */
        private JSONObject extras = null;

        public String getRequestId() {
            return requestId;
        }

        public boolean isReported() {
            return reported;
        }

        public PerfSession onAsrLocal(long asrLocalTime) {
            this.asrLocalTime = asrLocalTime;
            return this;
        }

        /**
         * Offline sessions keep asrFinalTime at 0; an empty or null text marks the session as
         * having no ASR result, which shouldReport treats as reportable at once.
         */
        public PerfSession onAsrResult(long asrFinal, String text) {
            if (!offline) {
                this.asrFinalTime = asrFinal;
            }

            if (TextUtils.isEmpty(text)) {
                this.resultCode = 3;
            }

            return this;
        }

        /**
         * Starting ASR resets the result code to success, so a no-result mark from an earlier
         * round does not carry over.
         */
        public void onAsrStart(long asrStartTime, int cmdMask) {
            this.asrStartTime = asrStartTime;
            this.cmdMask = cmdMask;

            this.resultCode = 0;
        }

        /**
         * Only partial results that arrive before VAD end are stored; a later partial leaves the
         * previous value in place, which may still be 0.
         */
        public void onFirstPartial(long firstPartial) {
            if (!vadEnded) {
                this.firstPartialTime = firstPartial;
            }
        }

        public void onNlpResult(long nlpResult) {
            this.nlpResultTime = nlpResult;
        }

        /**
         * Marks the session started so that shouldReport can pass its first check, and resets
         * resultCode to success.
         */
        public void onNlpStart(long nlpStart, int cmdMask, String requestId) {
            this.cmdMask = cmdMask;
            this.nlpStartTime = nlpStart;

            this.started = true;
            this.requestId = requestId;
            this.resultCode = 0;
        }

        public void onRecordStart(long recordStart) {
            this.recordStartTime = recordStart;
            this.started = true;
        }

        /**
         * Keeps only the first send time; later calls are ignored while a non-zero value is
         * stored.
         */
        public void onSendFirstData(long sendFirstTime) {
            if (this.sendFirstTime == 0) {
                this.sendFirstTime = sendFirstTime;
            }
        }

        /**
         * Only the first card time is kept, but every call re-checks the report conditions, so a
         * later card can still trigger the report once the NLP result has arrived.
         */
        public void onShowCard(long showCard) {
            if (this.showCardTime == 0) this.showCardTime = showCard;
            tryReport(false);
        }

        /**
         * A new VAD begin re-opens the window in which onFirstPartial records its time.
         */
        public PerfSession onVadBegin(long vadBegin) {
            this.vadBeginTime = vadBegin;
            this.vadEnded = false;
            return this;
        }

        public void onVadEnd(long vadEnd) {
            this.vadEndTime = vadEnd;
            this.vadEnded = true;
        }

        public PerfSession setRequestId(String requestId) {
            if (!TextUtils.isEmpty(requestId)) {
                this.requestId = requestId;
            }
            return this;
        }

        /**
         * Writes all fifteen stored times under fixed app.* keys, with 0 for events not seen; a
         * JSONException is only logged, and the object built so far is returned.
         */
        private JSONObject buildTimestamps() {
            JSONObject ret = new JSONObject();
            try {
                ret.put("app.record.start", recordStartTime);
                ret.put("app.asr.start", asrStartTime);
                ret.put("app.asr.send.first", sendFirstTime);
                ret.put("app.asr.send.vad.begin", vadBeginTime);
                ret.put("app.asr.recv.first.text", firstPartialTime);
                ret.put("app.asr.send.vad.end", vadEndTime);
                ret.put("app.asr.recv.local", asrLocalTime);
                ret.put("app.asr.recv.final", asrFinalTime);
                ret.put("app.finish.prepare.context", finishPrepareTime);
                ret.put("app.nlp.start", nlpStartTime);
                ret.put("app.nlp.recv.nlp", nlpResultTime);
                ret.put("app.exec.begin", execBeginTime);
                ret.put("app.show.card", showCardTime);
                ret.put("app.tts.start", ttsStartTime);
                ret.put("app.tts.play.start", ttsPlayStartTime);

            } catch (JSONException ex) {
                Logger2.e(TAG, "getResponseTime: ", ex);
            }
            return ret;
        }

        /**
         * True only when every bit of state is set in mask; for example mask 5 with state 1 gives
         * true, and with state 2 gives false.
         */
        private static boolean hasFlag(int mask, int state) {
            return (mask & state) == state;
        }

        /**
         * Nothing is reported before onRecordStart or onNlpStart unless the session is offline.
         * With the ASR bit set, the ASR branch wins even if NLP is also set, so mask 3 waits only
         * for asrFinalTime.
         */
        private boolean shouldReport() {
            if (!started && !offline) {
                return false;
            }

            // Any result other than success is always reported
            if (resultCode != 0) {
                return true;
            }

            if (hasFlag(cmdMask, STATE_ASR)) {
                // ASR requested: wait for the final ASR result
                return asrFinalTime != 0;
            } else if (hasFlag(cmdMask, STATE_NLP)) {
                // NLP requested: wait for the NLP result and the card
                return nlpResultTime != 0 && showCardTime != 0;
            } else {
                // FOR OTHER
                return true;
            }
        }

        /**
         * Each value is a later time minus an earlier one; for example recordStart 1000 and
         * asrStart 1250 give app.context.ready 250. An unset time enters the subtraction as 0.
         */
        private JSONObject buildDurations() {
            JSONObject ret = new JSONObject();
            try {
                ret.put("app.context.ready", asrStartTime - recordStartTime);
                ret.put("app.firstPartial.vadBegin", firstPartialTime - vadBeginTime);
                ret.put("app.asrFinal.vadEnd", asrFinalTime - vadEndTime);
                ret.put("app.showCard.nlpResult", showCardTime - nlpResultTime);
                ret.put("app.showCard", showCardTime - vadEndTime);
            } catch (JSONException ex) {
                Logger2.e(TAG, "getResponseTime: ", ex);
            }

            return ret;
        }

        /**
         * Copies every key of src into dst, overwriting keys dst already has; a null src leaves
         * dst unchanged.
         */
        private void mergeJson(JSONObject dst, JSONObject src) {
            try {
                if (src == null) return;
                Iterator<String> iter = src.keys();

                while (iter.hasNext()) {
                    String key = iter.next();
                    Object value = src.opt(key);
                    dst.put(key, value);
                }
            } catch (JSONException e) {
                Logger2.e(TAG, "merge exception", e);
            }
        }

        /**
         * Setting reported before build makes later calls skip; passing auto as true bypasses
         * shouldReport but not the reported check.
         */
        private void tryReport(boolean auto) {
            if (!reported && (shouldReport() || auto)) {
                reported = true;
                build().flush();
            }
        }

        /**
         * Only in auto-test runs, and the file write is handed to the IO thread pool so that build
         * does not wait on disk access.
         */
        private void reportForAutoTest() {
            if (CommonUtils.isForAutoTest()) {
                ThreadPoolManager.getInstance().executeOnIOPool(this::writeTimestampsFile);
            }
        }

        /**
         * Joins the names of the set bits with commas and no trailing comma; mask 0 gives an empty
         * string.
         */
        private String buildCmdString() {
            StringBuffer ret = new StringBuffer();

            if (hasFlag(cmdMask, STATE_ASR)) {
                ret.append(CMD_ASR);
            }

            if (hasFlag(cmdMask, STATE_NLP)) {
                if (ret.length() > 0) ret.append(',');
                ret.append(CMD_NLP);
            }

            if (hasFlag(cmdMask, 4)) {
                if (ret.length() > 0) ret.append(',');
                ret.append(CMD_TTS);
            }

            return ret.toString();
        }

        /**
         * The network type is the lowercased enum name from NetworkManager; the entries of the
         * extras env object are merged afterwards and can overwrite both default keys.
         */
        private JSONObject buildEnv() {
            JSONObject ret = new JSONObject();
            try {
                ret.put("android.net.type", NetworkManager.getInstance().getNetworkType().name().toLowerCase(Locale.ROOT));
                ret.put("android.net.asu", -1000);

                if (this.extras != null) {
                    mergeJson(ret, this.extras.optJSONObject("env"));
                }
            } catch (JSONException ex) {
                Logger2.e(TAG, "getEnv", ex);
            }

            return ret;
        }

        /**
         * A resultCode outside 0 to 3 leaves the type key unset; the entries of the extras result
         * object are merged last and can override type.
         */
        private JSONObject buildResult() {
            JSONObject ret = new JSONObject();
            try {
                switch (resultCode) {
                    case 0:
                        ret.put(TYPE_KEY, "success");
                        ret.put("app.success", offline ? "offline" : "online");
                        break;
                    case 1:
                        ret.put(TYPE_KEY, "cancel");
                        ret.put("app.cancel", cancelReason);
                        break;
                    case 2:
                        ret.put(TYPE_KEY, "error");
                        ret.put("app.error", String.valueOf(errorCode));
                        break;
                    case 3:
                        ret.put(TYPE_KEY, "asr_no_result");
                        break;
                }
            } catch (JSONException ex) {
                Logger2.e(TAG, "getResult", ex);
            }

            if (this.extras != null) {
                mergeJson(ret, this.extras.optJSONObject("result"));
            }
            return ret;
        }

        private JSONArray buildConnect() {
            return this.extras == null ? null : this.extras.optJSONArray("connect");
        }

        /**
         * Appends one line per call; for example recordStart 1000, asrStart 1250, nlpResult 2600
         * and showCard 3000 give CONTEXT: 250 ms, NLP: 400 ms.
         */
        private void writeTimestampsFile() {
            String folder = AndroidRHelper.Storage.getExternalStorageDirectory().getPath() + "/log_autotest/";
            String msg = String.format(Locale.getDefault(), "CONTEXT: %d ms, NLP: %d ms " + '\n',
                    asrStartTime - recordStartTime, showCardTime - nlpResultTime);
            FileIOUtils.writeFileFromString(folder + TIMESTAMPS_FILE_NAME, msg, true);
        }

        /**
         * Builds the record on the calling thread and also starts the auto-test file write. The
         * returned reporter sends nothing until flush is called. On a JSONException the reporter
         * is returned with no pending report.
         */
        public PerfReporter build() {
            PerfReporter reporter = new PerfReporter();
            JSONObject json = new JSONObject();

            try {
                json.put(TYPE_KEY, PERF_LOG_TYPE);
                json.put(REQUEST_ID_KEY, requestId);
                json.put("request.cmd", buildCmdString());
                json.put("env", buildEnv());
                json.put("result", buildResult());
                json.put(TIMESTAMPS_KEY, buildTimestamps());
                json.put("connect", buildConnect());

                if (DEBUG_MODE) {
                    json.put("statistics.time", buildDurations());
                }

                reportForAutoTest();

                // Set the report
                reporter.setPendingReport(json);
            } catch (JSONException ex) {
                Logger2.e(TAG, "build: ", ex);
            }

            return reporter;
        }
    }
}
