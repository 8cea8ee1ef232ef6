/*
 * Plain mutable holder for a per-package setting: every field is a boxed value that starts null
 * under the no-argument constructor and can be read and replaced through matching getters and
 * setters.
 */
package app.location.db;

public class PackageSettingEntry {

    private Long id;
    /**
     * pkgName and enable line up with the PKGNAME and ENABLE columns of the lsuggestdata and
     * lalertdata tables, which have no timestamp or flag column.
     */
    private String pkgName;
    private Integer enable;
    private Long timestamp;
    private Integer flag;

    public PackageSettingEntry() {
    }

    public PackageSettingEntry(Long id, String pkgName, Integer enable, Long timestamp, Integer flag) {
        this.id = id;
        this.pkgName = pkgName;
        this.enable = enable;
        this.timestamp = timestamp;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

}
