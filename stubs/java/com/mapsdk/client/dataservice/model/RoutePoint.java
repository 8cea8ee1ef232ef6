// Stand-in for the map data-service SDK's RoutePoint model type: the SDK's annotated model classes
// (com.b.a.a.h.*) implement it, and JsonUtils2 serializes them by their own fields.
package com.mapsdk.client.dataservice.model;

public interface RoutePoint {
}
