/*
 * Holds one Bluetooth device's attributes as a mutable record. The full constructor first runs the
 * no-argument one, so the private state, paired, connected and in-scan fields keep their defaults;
 * clone then copies those fields through the setters. toJson gathers every field and uses
 * describeUuids to flatten the UUID array into one string. toString reuses toJson, so a JSON
 * failure yields an empty string.
 */
package app.location.cache;

import android.os.ParcelUuid;

import app.location.log.AppLog;

public class BtDevice {
    public boolean ready;            // this BT device ready

    public String name;            // human readable BT name
    public String address;        // BT MAC address
    public int rssi;            // RSSI stored from scan result
    public int majorClass;
    public int deviceClass;
    public int type;            // device type
    public ParcelUuid[] uuids;

    public int description;        // BT content discrible
    private int state;            // saved BT状态
    private boolean paired;        // BT paired
    private boolean connected;
    private boolean inScan;

    /**
     * Defaults mark the record not ready with an empty name. Casting 0x8000 to short gives -32768,
     * which widens to that int value for rssi.
     */
    public BtDevice() {
        this.ready = false;
        this.majorClass = 7936;
        this.deviceClass = 7936;
        this.name = "";
        this.address = "02:00:00:00:00:00";
        this.rssi = (short) 0x8000;
        this.type = -1;
        this.state = 10;
        this.paired = false;
        this.connected = false;
        this.inScan = false;
    }

    public BtDevice(boolean ready,
                    String name,
                    String address,
                    int type,
                    int majorClass,
                    int deviceClass,
                    int rssi,
                    ParcelUuid[] uuids,
                    int description) {
        // Runs the default constructor first, because this constructor does not take state,
        // paired, connected or inScan.
        this();
        this.ready = ready;
        this.name = name;
        this.address = address;
        this.type = type;
        this.majorClass = majorClass;
        this.deviceClass = deviceClass;
        this.rssi = rssi;
        // Keeps the array reference as given, so the caller and this record share the same array.
        this.uuids = uuids;
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setInScan(boolean inScan) {
        this.inScan = inScan;
    }

    public boolean isPaired() {
        return this.paired;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isInScan() {
        return this.inScan;
    }

    @Override
    public BtDevice clone() {
        // Copies the UUIDs into a new array, so writing into one array does not show in the other,
        // but the ParcelUuid elements are shared. A null or empty array leaves the clone with
        // null.
        ParcelUuid[] clone_uuids = null;
        try {
            if (this.uuids != null && this.uuids.length > 0) {
                clone_uuids = new ParcelUuid[this.uuids.length];
                System.arraycopy(this.uuids, 0, clone_uuids, 0, this.uuids.length);
            }
        } catch (Exception ex) {
            AppLog.error("InfoBT", "BT clone e:" + ex.toString());
        }
        BtDevice btCloneObj = new BtDevice(this.ready, this.name, this.address, this.type, this.majorClass,
                this.deviceClass, this.rssi, clone_uuids, this.description);
        // The full constructor leaves these private fields at their defaults, so they are copied
        // afterwards through the setters.
        btCloneObj.setState(this.state);
        btCloneObj.setPaired(this.paired);
        btCloneObj.setConnected(this.connected);
        btCloneObj.setInScan(this.inScan);
        return btCloneObj;
    }

    public String describeUuids() {
        String uuidsStr = "";
        try {
            if (this.uuids == null || this.uuids.length <= 0) {
                return uuidsStr;
            }
            // Joins each UUID's string form with ';' and puts no separator before the first, so
            // two entries give "A;B". Null or empty uuids return an empty string.
            for (int i = 0; i < this.uuids.length; i++) {
                String split = ";";
                if (i == 0) {
                    split = "";
                }
                uuidsStr = uuidsStr + split + this.uuids[i];
            }
        } catch (Exception e) {
            AppLog.error("InfoBT", "Uuids e:" + e);
        }
        return uuidsStr;
    }

    /**
     * uuids is written as the joined string, not as a JSON array. Any exception is logged and null
     * is returned.
     */
    public org.json.JSONObject toJson() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("name", this.name)
                    .put("address", this.address).put("majorclass", this.majorClass)
                    .put("deviceclass", this.deviceClass).put("rssi", this.rssi)
                    .put("state", this.state)
                    .put("type", this.type).put("uuids", describeUuids())
                    .put("describe", this.description)
                    .put("ispaired", isPaired()).put("isconnect", isConnected()).put("isinscan", isInScan());
            return jsonObject;
        } catch (Exception ex) {
            AppLog.error("InfoBT", "json ex:" + ex.toString());
        }
        return null;
    }

    @Override
    public String toString() {
        org.json.JSONObject json = toJson();
        if (json != null) {
            return json.toString();
        }
        return "";
    }
}
