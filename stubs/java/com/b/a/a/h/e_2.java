// Stand-in for the map data-service SDK's ride route model (obfuscated com.b.a.a.h.e_2).
package com.b.a.a.h;

import com.mapsdk.client.dataservice.model.RideRouteRequest;
import com.welmevex.sdk.dataservice.json.JsonObject2;
import com.welmevex.sdk.dataservice.json.JsonObjectField;

@JsonObject2
public class e_2 implements RideRouteRequest {
    @JsonObjectField(jsonObjectFieldKey = "endPoi")
    public b_2 a;
}
