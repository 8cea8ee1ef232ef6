/*
 * Pairs a position fix with a snapshot of the collected radio info and a tag. Both inputs are
 * copied at construction, so later changes to them do not alter the record; info must be non-null
 * because clone is called on it.
 */
package app.location.cache;

import android.location.Location;

/**
 * Record store location data
 *
 */
public class LocationRecord {
    private Location location;
    private LocationInfo info;

    private String tag = "";

    public LocationRecord(Location location, LocationInfo info, String tag) {
        this.location = new Location(location);
        this.info = info.clone();
        this.tag = tag;
    }

    public Location getLocation() {
        return location;
    }

    public LocationInfo getInfo() {
        return info;
    }
}
