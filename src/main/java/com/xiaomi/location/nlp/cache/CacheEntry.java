/*
 * Holds one cached location record: a numeric id, a lookup key, a type code, an optional Location,
 * and JSON arrays of Wi-Fi and cell readings. Every field is set only through the full
 * constructor, and four of them can be read back through getters.
 */
package com.xiaomi.location.nlp.cache;

import android.location.Location;

import org.json.JSONArray;

public class CacheEntry {
    private long id;
    private String key;
    private JSONArray cells;
    private Location location;
    private JSONArray wifis;
    private int type;

    public CacheEntry() {
    }

    /**
     * Stores the given references as they are, so a caller that later edits one of the JSON arrays
     * also changes this entry.
     */
    public CacheEntry(long id, String key, int type, Location location, JSONArray wifis, JSONArray cells) {
        this.id = id;
        this.key = key;
        this.type = type;
        this.location = location;
        this.wifis = wifis;
        this.cells = cells;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Location getLocation() {
        return location;
    }

    public JSONArray getWifis() {
        return wifis;
    }

    /**
     * Builds a one-line debug string and prints the word null for a missing location or array, so
     * it works on an entry made with the empty constructor.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id:");
        sb.append(id);
        sb.append(" key:");
        sb.append(key);
        sb.append(" location:");
        sb.append(location != null ? location.toString() : "null");
        sb.append(" wifisArray:");
        sb.append(wifis != null ? wifis.toString() : "null");
        sb.append(" cellsArray:");
        sb.append(cells != null ? cells.toString() : "null");
        return sb.toString();
    }
}
