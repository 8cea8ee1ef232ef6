// Stand-in for the map data-service SDK's FavoritePoi model type (a favourite place handed to
// NaviApi.setFavoritePoi); an implementation carries JsonObject2 and is serialized by its fields.
package com.mapsdk.client.dataservice.model;

public interface FavoritePoi {
}
