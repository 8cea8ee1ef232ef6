/*
 * Holds one failed-fix row, set once in the constructor and read through getters. The spare
 * columns are carried through without being interpreted here.
 */
package app.location.db;

/**
 * A row of the "flocation" table: a failed fix, by provider name and error code.
 */
public class FLocationEntry {
    /**
     * Boxed so it may be null, while ts is a primitive long and always holds a number.
     */
    private Long id;
    private String nname;
    private String errorcode;
    private long ts;
    private String spare1;
    private String spare2;
    private String spare3;
    private String spare4;

    public FLocationEntry(Long id, String nname, String errorcode, long ts, String spare1, String spare2, String spare3, String spare4) {
        this.id = id;
        this.nname = nname;
        this.errorcode = errorcode;
        this.ts = ts;
        this.spare1 = spare1;
        this.spare2 = spare2;
        this.spare3 = spare3;
        this.spare4 = spare4;
    }

    public Long getId() {
        return id;
    }

    public String getNname() {
        return nname;
    }

    /**
     * The error code is kept as text, not as a number.
     */
    public String getErrorcode() {
        return errorcode;
    }

    public long getTs() {
        return ts;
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
