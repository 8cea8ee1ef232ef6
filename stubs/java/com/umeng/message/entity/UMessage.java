// Stand-in for the Umeng push SDK's message: one push message as Umeng's JSON carries it
// ({"msg_id", "display_type", "body": {"title", "ticker", "text", "after_open", "url"}, "extra": {...}}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";

    public String msg_id;
    public String display_type;
    public String title;
    public String ticker;
    public String text;
    public String after_open;
    public String url;
    /** The sender's own key-value pairs. */
    public Map<String, String> extra = new HashMap<>();
    /** Whether the user opened (true) or dismissed (false) the message's notification. */
    public boolean clickOrDismiss;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        ticker = body.optString("ticker");
        text = body.optString("text");
        after_open = body.optString("after_open", NOTIFICATION_GO_APP);
        url = body.optString("url");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }
}
