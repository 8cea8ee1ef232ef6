// The voice-cloud stand-in's navigation answers (see VoiceCloudStandIn and README): "导航到天安门",
// "带我去天安门", "回家", "去公司" are answered with Map.PlanRoute from the user's location to the place,
// by car with guidance, in the map app (AutoNavi). Home and company go as the favourite places the map
// app fills in; any other place is looked up in the cloud's place search, which knows the places it is
// given (addPlace); a place it doesn't know is answered with a spoken "not found" that names it.
package com.xiaomi.ai.android.core;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.api.common.Instruction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInNavigation {
    private static final Pattern GO = Pattern.compile("^(?:请)?(?:(?:导航|带我)[到去]|我要去|[回去](?=家|公司))(.+?)[。！!]?$");
    private static final Map<String, double[]> PLACES = new ConcurrentHashMap<>();

    private StandInNavigation() {
    }

    /** A place the cloud's place search knows, by name. */
    public static void addPlace(String name, double latitude, double longitude) {
        PLACES.put(name, new double[]{latitude, longitude});
    }

    /** The answer to a navigation query; empty when the query is none. */
    static List<Instruction<?>> answer(String dialogId, String query) {
        List<Instruction<?>> out = new ArrayList<>();
        Matcher go = GO.matcher(query == null ? "" : query.trim());
        if (!go.matches()) {
            return out;
        }
        String place = go.group(1);
        ObjectNode end = JsonNodeFactory.instance.objectNode().put("name", place);
        double[] at = PLACES.get(place);
        if ("家".equals(place)) {
            end.put("type", "HOME");
        } else if ("公司".equals(place)) {
            end.put("type", "COMPANY");
        } else if (at != null) {
            end.put("type", "MY_LOCATION").put("latitude", at[0]).put("longitude", at[1]);
        } else {
            VoiceCloudStandIn.say(out, dialogId, "没有找到" + place);
            return out;
        }
        ObjectNode route = JsonNodeFactory.instance.objectNode().put("pkg_name", "com.autonavi.minimap")
                .put("map_display_page", "NAVIGATION").put("trip_mode", "DRIVING");
        route.putObject("start_poi").put("type", "MY_LOCATION").put("name", "");
        route.set("end_poi", end);
        VoiceCloudStandIn.say(out, dialogId, "为你导航到" + place);
        out.add(VoiceCloudStandIn.instruction("Map", "PlanRoute", route, dialogId));
        return out;
    }
}
