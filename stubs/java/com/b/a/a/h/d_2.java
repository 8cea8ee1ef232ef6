// Stand-in for the map data-service SDK's route plan model (obfuscated com.b.a.a.h.d_2).
package com.b.a.a.h;

import com.mapsdk.client.dataservice.model.RoutePlanRequest;
import com.welmevex.sdk.dataservice.json.JsonField;
import com.welmevex.sdk.dataservice.json.JsonObject2;
import com.welmevex.sdk.dataservice.json.JsonObjectField;

@JsonObject2
public class d_2 implements RoutePlanRequest {
    @JsonObjectField(jsonObjectFieldKey = "startPoi")
    public b_2 a;
    @JsonObjectField(jsonObjectFieldKey = "endPoi")
    public b_2 b;
    @JsonField(jsonFieldKey = "routeType")
    public int c;
}
