/*
 * Stores one cell observation as public fields and renders it as JSON, with cellType choosing
 * which type-specific fields are added. clone copies every field into a new instance. toHexKey
 * packs mcc, mnc, lac and cid into one hexadecimal string that can serve as a map key.
 */
package app.location.cache;

import app.location.log.AppLog;
import org.json.JSONObject;

/**
 * save cell info
 */

public class CellInfo2 {

    public int cellType = 0;
    public String radio; // cell type string
    public int mcc = 0;
    public int mnc = 0;
    public int lac = 0;
    public int cid = 0;
    public long timestamp = 0;
    public int dbm;

    public int networkType;
    public double lon;
    public double lat;
    public int sid;
    public int psc;

    public int pci;
    public int ta;

    public boolean registered; // in used or neighbor
    public int source; // type source


    /**
     * Sets only the type, the registered flag and the source. Every other field keeps its Java
     * default until assigned.
     */
    public CellInfo2(int type, boolean registered, int source) {
        this.cellType = type;
        this.registered = registered;
        this.source = source;
    }

    @Override
    public CellInfo2 clone() {
        CellInfo2 cellInfo = new CellInfo2(this.cellType, this.registered, this.source);
        cellInfo.radio = this.radio;
        cellInfo.mcc = this.mcc;
        cellInfo.mnc = this.mnc;
        cellInfo.lac = this.lac;
        cellInfo.cid = this.cid;

        cellInfo.lat = this.lat;
        cellInfo.lon = this.lon;
        cellInfo.pci = this.pci;
        cellInfo.ta = this.ta;
        cellInfo.sid = this.sid;
        cellInfo.dbm = this.dbm;
        cellInfo.psc = this.psc;
        cellInfo.networkType = this.networkType;
        cellInfo.timestamp = this.timestamp;
        return cellInfo;
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("radio", this.radio)
                    .put("mcc", this.mcc)
                    .put("mnc", this.mnc)
                    .put("lac", this.lac)
                    .put("cid", this.cid)
                    .put("registered", this.registered)
                    .put("source", this.source)
                    .put("ntype", this.networkType)
                    .put("dbm", this.dbm);
            // extra fields depend on the cell type
            switch (this.cellType) {
                // Types 1 and 4 add psc, 2 adds lon, lat and sid, 3 adds pci and ta, and any other
                // type adds nothing extra.
                case 1: {
                    jsonObject.put("psc", this.psc);
                }
                break;

                case 2: {
                    // A NaN or infinite lon or lat makes JSONObject.put throw, which the catch
                    // logs before returning null.
                    jsonObject.put("lon", this.lon);
                    jsonObject.put("lat", this.lat);
                    jsonObject.put("sid", this.sid);
                }
                break;

                case 3: {
                    jsonObject.put("pci", this.pci);
                    jsonObject.put("ta", this.ta);
                }
                break;

                case 4: {
                    jsonObject.put("psc", this.psc);
                }
                break;

                default:
                    break;

            }
            return jsonObject;
        } catch (Exception e) {
            AppLog.error("InfoCell", "json ex:" + e.toString());
        }
        return null;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * get the hex formated key (mcc-mnc-lac-cid)
     *
     * @return the key
     */
    public String toHexKey() {
        // Widths are minimum pad widths. For example, mcc 460, mnc 1, lac 4096 and cid 255 give
        // "1cc" + "0001" + "00001000" + "000000ff". Larger values print extra digits, and a
        // negative int prints as eight two's-complement hex digits.
        return String.format("%03x%04x%08x%08x", this.mcc, this.mnc, this.lac, this.cid);
    }

}
