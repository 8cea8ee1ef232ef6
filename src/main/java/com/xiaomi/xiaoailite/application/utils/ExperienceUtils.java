/*
 * Feeds the timing points of one voice request into a single PerfReporter.PerfSession held by a
 * process-wide singleton: record start, first voice data sent, voice activity start and end,
 * partial and final speech results, language result start and end, and card shown. Each callback
 * stamps System.currentTimeMillis and passes it to the cached session. onRecordStart always
 * replaces that session, while the other callbacks create one only when none exists or the cached
 * one is already reported. The request id ties events to a session: onVadStart and onNlpResult
 * write it, and several other callbacks record their time only when the passed id equals the
 * stored one.
 */
package com.xiaomi.xiaoailite.application.utils;

import com.xiaomi.xiaoailite.application.statistic.event.PerfReporter;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class ExperienceUtils {
    /**
     * Bit values: ASR is 1, NLP is 2 and CARD is 4, so STATE_ALL is 1|2|4 = 7 and STATE_NLP_START
     * is 2|4 = 6, the NLP and card bits together.
     */
    public static final int STATE_ALL = 7;
    public static final int STATE_ASR = 1;
    public static final int STATE_NLP = 2;
    public static final int STATE_CARD = 4;
    public static final int STATE_NLP_START = 6;
    private static final String TAG = "ExperienceUtils";
    /**
     * Read once when the class initializes, so later changes to what isDebugMode returns do not
     * switch these log calls on or off.
     */
    private static final boolean DEBUG_MODE = DebugConfig.isDebugMode();
    private final Object recordLock = new Object();
    /**
     * volatile so a session assigned inside the lock in obtainRecord is seen by threads that read
     * the field without taking the lock.
     */
    private volatile PerfReporter.PerfSession cachedRecord;

    private ExperienceUtils() {
    }

    /**
     * Double-checked creation: the unlocked test skips the lock in the common case, and the repeat
     * test inside the lock stops two threads from each preparing a new session. forceNew replaces
     * the session even while it is still unreported.
     */
    private PerfReporter.PerfSession obtainRecord(boolean forceNew) {
        if (forceNew || cachedRecord == null || cachedRecord.isReported()) {
            synchronized (recordLock) {
                if (forceNew || cachedRecord == null || cachedRecord.isReported()) {
                    cachedRecord = PerfReporter.prepare();
                }
            }
        }
        return cachedRecord;
    }

    private boolean isSameRequest(String id1, String id2) {
        // A null on either side counts as a different request, so an event carrying no id never
        // matches.
        return id1 != null && id2 != null && id1.equals(id2);
    }

    public static ExperienceUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void onAsrResult(String result, String reqId) {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onAsrResult: " + reqId);
        }

        long now = System.currentTimeMillis();
        PerfReporter.PerfSession perfSession = obtainRecord(false);
        if (perfSession == null) return;
        if (isSameRequest(perfSession.getRequestId(), reqId))
            perfSession.onAsrResult(now, result);
    }

    public void onAsrResultLocal() {
        long now = System.currentTimeMillis();
        PerfReporter.PerfSession session = obtainRecord(false);
        session.onAsrLocal(now);
    }

    public void onAsrStart(int pageID) {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onAsrStart");
        }

        long now = System.currentTimeMillis();
        PerfReporter.PerfSession session = obtainRecord(false);
        session.onAsrStart(now, pageID);
    }

    public void onNlpResult(String reqId) {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onNlpResult: " + reqId);
        }

        long now = System.currentTimeMillis();
        PerfReporter.PerfSession session = obtainRecord(false);
        if (session == null) return;
        // Unlike the other result callbacks, this writes reqId onto the session instead of
        // checking it, so it retags a session whose stored id differs.
        session.setRequestId(reqId).onNlpResult(now);
    }

    public void onNlpStart(String reqId) {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onNlpStart: " + reqId);
        }

        long now = System.currentTimeMillis();
        PerfReporter.PerfSession session = obtainRecord(false);
        if (session == null) return;
        String id = session.getRequestId();
        // An empty stored id is accepted as a session not yet tied to a request; any other stored
        // id must equal reqId for the start to be recorded.
        if ("".equals(id) || isSameRequest(id, reqId)) {
            session.onNlpStart(now, ExperienceUtils.STATE_NLP_START, reqId);
        }
    }

    public void onPartialResult(String reqId) {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onPartialResult: " + reqId);
        }

        final long now = System.currentTimeMillis();
        final PerfReporter.PerfSession perfSession = obtainRecord(false);
        if (perfSession == null) return;
        if (isSameRequest(perfSession.getRequestId(), reqId))
            perfSession.onFirstPartial(now);
    }

    public void onRecordStart() {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onRecordStart: ");
        }

        long now = System.currentTimeMillis();
        // Passing true starts a fresh session for each recording, replacing the previous session
        // reference.
        obtainRecord(true).onRecordStart(now);
    }

    public void onSendVoiceData() {
        long now = System.currentTimeMillis();
        obtainRecord(false).onSendFirstData(now);
    }

    public void onShowCard(String reqId) {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onShowCard: " + reqId);
        }
        // Checked before obtainRecord because obtainRecord would swap a reported session for a new
        // one and compare reqId against that instead; returning here leaves the reported session
        // untouched.
        if (cachedRecord != null && cachedRecord.isReported()) return;

        long now = System.currentTimeMillis();
        PerfReporter.PerfSession perfSession = obtainRecord(false);
        if (perfSession == null) return;
        if (isSameRequest(perfSession.getRequestId(), reqId)) perfSession.onShowCard(now);
    }

    public void onVadEnd(String reqId) {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onVadEnd: " + reqId);
        }

        long now = System.currentTimeMillis();
        PerfReporter.PerfSession session = obtainRecord(false);
        if (session == null) return;
        if (isSameRequest(session.getRequestId(), reqId)) session.onVadEnd(now);
    }

    public void onVadStart(String reqId) {
        if (DEBUG_MODE) {
            Logger2.logDebug(TAG, "RequestId in onVadStart: " + reqId);
        }

        long now = System.currentTimeMillis();
        // onVadBegin returns the session, so the id is set on the same session right after the
        // start time is recorded; the matching checks in later callbacks compare against this id.
        obtainRecord(false).onVadBegin(now).setRequestId(reqId);
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which builds the instance
     * exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final ExperienceUtils INSTANCE = new ExperienceUtils();
    }
}
