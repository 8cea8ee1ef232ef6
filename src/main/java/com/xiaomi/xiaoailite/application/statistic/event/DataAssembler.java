/*
 * Builds the two nested JSON layers of a tracking record: buildData makes the inner event object
 * from category, type, value and params, and buildTrack wraps it with app, device and user ids
 * under the data key. StatTracker calls buildData first and passes its result straight into
 * buildTrack.
 */
package com.xiaomi.xiaoailite.application.statistic.event;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.xiaoailite.utils.log.Logger2;

@Deprecated
public class DataAssembler {

    private static final String TAG = "DataAssemble";

    /**
     * Returns null rather than a partly filled object if any put throws, so callers must cope with
     * a null data layer.
     */
    public static JSONObject buildData(String category, String type, Object value,JSONObject eventParams) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put(StatConstants.TrackParams.EVENT_CATEGORY, category);
            data.put(StatConstants.TrackParams.EVENT_TYPE, type);
            data.put(StatConstants.TrackParams.EVENT_VALUE, value);
            data.put(StatConstants.TrackParams.EVENT_PARAMS, eventParams);
        } catch (JSONException exception) {
            Logger2.e(TAG,"buildData exception: " + exception.toString());
            return null;
        }

        return data;
    }

    public static JSONObject buildTrack(String appId, String did, String uid, JSONObject data) {
        JSONObject track = null;
        try {
            track = new JSONObject();
            track.put(StatConstants.TrackParams.APP_ID, appId);
            track.put(StatConstants.TrackParams.DID, did);
            track.put(StatConstants.TrackParams.UID, uid);
            track.put(StatConstants.TrackParams.DATA, data);
        } catch (JSONException exception) {
            Logger2.e(TAG,"buildTrack exception: " + exception.toString());
            return null;
        }
        return track;
    }

    /**
     * Null in gives null out; otherwise each map entry becomes a string-valued key of the new
     * object.
     */
    public static JSONObject toJson(Map<String, String> params) {
        if (params == null) {
            return null;
        }

        return new JSONObject(params);
    }
}
