package app.location.db;

/**
 * A collected scan with its fix, a row of the "m2mlocation" table. The json is encrypted under a
 * key made from ctime; type says what was collected; spare3 "1" marks a row already uploaded.
 */
public class CollectRecord {
    private Long id;
    private String key;
    private Integer type;
    private String ctime;
    private String json;
    private String spare;
    private Long trackId;
    private String spare3;

    public CollectRecord(Long id, String key, Integer type, String ctime, String json, String spare, Long trackId,
            String spare3) {
        this.id = id;
        this.key = key;
        this.type = type;
        this.ctime = ctime;
        this.json = json;
        this.spare = spare;
        this.trackId = trackId;
        this.spare3 = spare3;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type == null ? 0 : type;
    }

    public String getCtime() {
        return ctime;
    }

    public String getJson() {
        return json;
    }

    public String getSpare() {
        return spare;
    }

    public long getTrackId() {
        return trackId == null ? -1 : trackId;
    }

    public String getSpare3() {
        return spare3;
    }

    public boolean isUploaded() {
        return "1".equals(spare3);
    }
}
