/*
 * Holds one row of the cache table, either as read or ready to be written. The constructor sets
 * every field and there are no setters, so the object is only read afterwards.
 */
package app.location.db;

/**
 * A row of the "locationcache" table: a fix and the scan it was made from, both encrypted under the
 * key, with insert and update times.
 */
public class CacheRecord {
    /**
     * Boxed like its, uts and type, so each of these may be null; the getters hand them back as
     * they are.
     */
    private Long id;
    private String key;
    /**
     * The byte arrays are stored and returned without copying, so changing an array passed in or
     * obtained from getLocinfo or getLoc changes this record too.
     */
    private byte[] locinfo;
    private byte[] loc;
    private Long its;
    private Long uts;
    private Integer type;
    private String spare1;
    private String spare2;
    private String spare3;
    private String spare4;

    public CacheRecord(Long id, String key, byte[] locinfo, byte[] loc, Long its, Long uts, Integer type, String spare1, String spare2, String spare3, String spare4) {
        this.id = id;
        this.key = key;
        this.locinfo = locinfo;
        this.loc = loc;
        this.its = its;
        this.uts = uts;
        this.type = type;
        this.spare1 = spare1;
        this.spare2 = spare2;
        this.spare3 = spare3;
        this.spare4 = spare4;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public byte[] getLocinfo() {
        return locinfo;
    }

    public byte[] getLoc() {
        return loc;
    }

    public Long getIts() {
        return its;
    }

    public Long getUts() {
        return uts;
    }

    public Integer getType() {
        return type;
    }

    public String getSpare1() {
        return spare1;
    }

    public String getSpare2() {
        return spare2;
    }

    public String getSpare3() {
        return spare3;
    }

    public String getSpare4() {
        return spare4;
    }
}
