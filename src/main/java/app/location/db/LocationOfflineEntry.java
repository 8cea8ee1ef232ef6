/*
 * Holds one locationoffline row as boxed fields that LocationOfflineDb reads through the getters;
 * id and key are set only by the full constructor, while loc, date, type and refCount also have
 * setters.
 */
package app.location.db;

/**
 * Entity mapped to table "locationoffline".
 */
public class LocationOfflineEntry {

    private Long id;
    private String key;
    private byte[] loc;
    /**
     * Must be non-null before the entry is passed to LocationOfflineDb insert or update, which
     * call getTime on it.
     */
    private java.util.Date date;
    private Integer type;
    private Integer refCount;

    /**
     * Leaves every field null.
     */
    public LocationOfflineEntry() {
    }

    public LocationOfflineEntry(Long id, String key, byte[] loc, java.util.Date date, Integer type, Integer refCount) {
        this.id = id;
        this.key = key;
        this.loc = loc;
        this.date = date;
        this.type = type;
        this.refCount = refCount;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public byte[] getLoc() {
        return loc;
    }

    public void setLoc(byte[] loc) {
        this.loc = loc;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getRefCount() {
        return refCount;
    }

    public void setRefCount(Integer refCount) {
        this.refCount = refCount;
    }

}
