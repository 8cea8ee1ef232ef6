// Stand-in for the map data-service SDK's route request model (obfuscated com.b.a.a.h.c_2).
package com.b.a.a.h;

import com.mapsdk.client.dataservice.model.RouteRequest;
import com.welmevex.sdk.dataservice.json.JsonField;
import com.welmevex.sdk.dataservice.json.JsonObject2;
import com.welmevex.sdk.dataservice.json.JsonObjectField;

@JsonObject2
public class c_2 implements RouteRequest {
    @JsonField(jsonFieldKey = "requestMode")
    public int a;
    @JsonField(jsonFieldKey = "params")
    public int b;
    @JsonObjectField(jsonObjectFieldKey = "startPoi")
    public b_2 c;
    @JsonObjectField(jsonObjectFieldKey = "endPoi")
    public b_2 d;
}
