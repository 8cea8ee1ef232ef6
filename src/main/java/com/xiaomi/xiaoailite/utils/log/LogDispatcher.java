/*
 * Normalizes each log call and fans it out to every registered adapter. Each public level method
 * fixes a level and a fromSmart flag and funnels into dispatch. dispatch appends any stack trace,
 * fills in a placeholder message and tag, prepends the callback's tag prefix, then loops over the
 * adapters. Adapters reporting log2Disk() receive a message only when fromSmart is true, so the
 * flag each overload passes decides whether it reaches files. The tagless debug/info/error methods
 * derive the tag and a method-and-line prefix from the call stack.
 */
package com.xiaomi.xiaoailite.utils.log;

import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.utils.log.adapter.LogAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogDispatcher {
    private static final int VERBOSE_LEVEL = 2;
    /**
     * Copy-on-write so adapters can be added while other threads iterate in dispatch without
     * locking; each add copies the list.
     */
    private final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    private int dispatch(int level, String tag, String msg, Throwable tr, boolean fromSmart) {
        if(tr != null){
            // With a throwable, the trace goes on a new line after the message; an empty message
            // leaves just the trace.
            String tempMsg = LogUtils.isEmpty(msg) ? "" : msg + "\n";
            tempMsg += LogUtils.getStackTraceString(tr);
            msg = tempMsg;
        }
        // Runs after the trace is appended, so the placeholder only appears when both the message
        // and the throwable are absent.
        if(LogUtils.isEmpty(msg)){
            msg = "Null log msg";
        }

        if(LogUtils.isEmpty(tag)) {
            tag = "NO_TAG";
        }
        LogCallback callback = Logger2.getLogCallback();
        if(callback != null){
            // The prefix is added after the NO_TAG fallback, so adapters see the prefixed "NO_TAG"
            // for an empty tag.
            tag = callback.getTagPrefix() + tag;
        }
        // disk adapters only receive messages flagged for disk
        for(LogAdapter adapter : adapters) {
            if(adapter.log2Disk() && !fromSmart) continue;
            adapter.log(level, tag, msg);
        }
        // Always 0; callers get no indication of whether any adapter accepted the message.
        return 0;
    }

    private static Pair<String,String> getCallerInfo(){
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();
        int layer = 3;
        String fileName = stackElements[layer].getClassName();
        // Strips the package; a class name with no dot is used whole.
        if(fileName.indexOf(".") > 0){
            fileName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        }
        int lineNumber = stackElements[layer].getLineNumber();
        String methodName = stackElements[layer].getMethodName();
        // The trailing space separates this prefix from the message it is concatenated with.
        return new Pair<>(fileName, methodName + "()@" + lineNumber + " ");
    }

    public void addAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public int d(String tag, String msg) {
        // The two-argument form is flagged for disk, while the throwable form below is not.
        return dispatch(Logger2.LEVEL_DEBUG, tag, msg, null, true);
    }

    public int d(String tag, String msg, Throwable tr) {
        return dispatch(Logger2.LEVEL_DEBUG, tag, msg, tr, false);
    }

    public int d(String tag, String msg, boolean fromSmart) {
        return dispatch(Logger2.LEVEL_DEBUG, tag, msg, null, fromSmart);
    }

    public void debug(String msg) {
        Pair<String,String> info = getCallerInfo();
        // Tagless debug and info pass fromSmart false, so disk adapters skip them.
        dispatch(Logger2.LEVEL_DEBUG, info.first, info.second + msg, null, false);
    }

    public void debug(String msg, Throwable tr) {
        Pair<String,String> info = getCallerInfo();
        dispatch(Logger2.LEVEL_DEBUG, info.first, info.second + msg, tr, false);
    }

    public int e(String tag, String msg) {
        return dispatch(Logger2.LEVEL_ERROR, tag, msg, null, true);
    }

    public int e(String tag, String msg, Throwable tr) {
        return dispatch(Logger2.LEVEL_ERROR, tag, msg, tr, true);
    }

    public void error(String msg) {
        Pair<String,String> info = getCallerInfo();
        // Unlike debug and info, the tagless error forms are flagged for disk.
        dispatch(Logger2.LEVEL_ERROR, info.first, info.second + msg, null, true);
    }

    public void error(String msg, Throwable tr) {
        Pair<String,String> info = getCallerInfo();
        dispatch(Logger2.LEVEL_ERROR, info.first, info.second + msg, tr, true);
    }

    public int i(String tag, String msg) {
        return dispatch(Logger2.LEVEL_INFO, tag, msg, null, true);
    }

    public int i(String tag, String msg, Throwable tr) {
        return dispatch(Logger2.LEVEL_INFO, tag, msg, tr, true);
    }

    public int i(String tag, String msg, boolean fromSmart) {
        return dispatch(Logger2.LEVEL_INFO, tag, msg, null, fromSmart);
    }

    public void info(String msg) {
        Pair<String,String> info = getCallerInfo();
        dispatch(Logger2.LEVEL_INFO, info.first, info.second + msg, null, false);
    }

    public void info(String msg, Throwable tr) {
        Pair<String,String> info = getCallerInfo();
        dispatch(Logger2.LEVEL_INFO, info.first, info.second + msg, tr, false);
    }

    /**
     * Pretty-prints with two-space indentation and logs through d(tag, msg), so the output is
     * flagged for disk; headString is prepended with no separator.
     */
    public void json(String tag, String headString, String msg) {
        // Empty or null input logs a notice instead of failing.
        if (StringUtils.isEmpty(msg)) {
            d(tag, "Empty/Null json content");
            return;
        }
        headString = headString == null ? "" : headString;
        try {
            // Trimmed first so leading whitespace doesn't hide the opening brace or bracket.
            msg = msg.trim();
            int index = TextUtils.indexOf(msg, "{");
            if(msg.startsWith("{")){
                JSONObject jsonObject = new JSONObject(msg);
                String jsonMsg = jsonObject.toString(2);
                d(tag, headString + jsonMsg);
                return;
            }
            if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                String jsonMsg = jsonArray.toString(2);
                d(tag, headString + jsonMsg);
                return;
            }
            // Input that is neither an object nor an array, or that fails to parse, is reported at
            // error level with the same text.
            e(tag, "Invalid Json");
        } catch (JSONException e) {
            e(tag, "Invalid Json");
        }

    }
    public int v(String tag, String msg) {
        return dispatch(Logger2.LEVEL_VERBOSE, tag, msg, null, true);
    }

    public int v(String tag, String msg, Throwable tr) {
        // The throwable forms of d and v are not flagged for disk, unlike those of e, i and w.
        return dispatch(Logger2.LEVEL_VERBOSE, tag, msg, tr, false);
    }

    public int v(String tag, String msg, boolean fromSmart) {
        return dispatch(Logger2.LEVEL_VERBOSE, tag, msg, null, fromSmart);
    }

    public int w(String tag, String msg) {
        return dispatch(Logger2.LEVEL_WARN, tag, msg, null, true);
    }

    public int w(String tag, String msg, Throwable tr) {
        return dispatch(Logger2.LEVEL_WARN, tag, msg, tr, true);
    }

    public int w(String tag, String msg, boolean fromSmart) {
        return dispatch(Logger2.LEVEL_WARN, tag, msg, null, fromSmart);
    }
}
