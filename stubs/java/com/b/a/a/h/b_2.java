// Stand-in for the map data-service SDK's POI model (obfuscated com.b.a.a.h.b_2), sent as JSON.
package com.b.a.a.h;

import com.mapsdk.client.dataservice.model.RoutePoint;
import com.welmevex.sdk.dataservice.json.JsonField;
import com.welmevex.sdk.dataservice.json.JsonObject2;

@JsonObject2
public class b_2 implements RoutePoint {
    @JsonField(jsonFieldKey = "poiType")
    public int a;
    @JsonField(jsonFieldKey = "poiId")
    public String b;
    @JsonField(jsonFieldKey = "poiName")
    public String c;
    @JsonField(jsonFieldKey = "longitude")
    public Double d;
    @JsonField(jsonFieldKey = "latitude")
    public Double e;
    @JsonField(jsonFieldKey = "bdLongitude")
    public Double f;
    @JsonField(jsonFieldKey = "bdLatitude")
    public Double g;
}
