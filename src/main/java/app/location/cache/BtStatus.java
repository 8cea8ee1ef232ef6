/*
 * Groups this device's own Bluetooth record with two maps of other devices and the adapter-enabled
 * flag. deviceList holds scanned devices, pairedDevices holds paired ones, and each has its own
 * update timestamp. Both maps are ConcurrentHashMaps, and getAllDevices, clone and toString copy
 * them before use, so callers get snapshots. reset swaps in empty maps and reads the enabled flag
 * from BtManager. clone deep-copies selfDevice but shares the BtDevice entries of both maps.
 */
package app.location.cache;

import app.cell.BtManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BtStatus {
    public long updateListTime;                // bt discoverys list update time stamp
    public long updateSelfTime;                // this device bt info update time stamp
    public BtDevice selfDevice;                // this device bt info
    public Map<String, BtDevice> deviceList;  // device in BT range
    public boolean btEnabled;
    public Map<String, BtDevice> pairedDevices;

    /**
     * Starts with empty maps and both timestamps at -32768. selfDevice stays null until it is
     * assigned.
     */
    public BtStatus() {
        updateListTime = -32768;
        updateSelfTime = -32768;
        pairedDevices = new ConcurrentHashMap<String, BtDevice>();
        deviceList = new ConcurrentHashMap<String, BtDevice>();
        btEnabled = false;
    }

    public BtStatus(long listtime, long selftime) {
        this();
        this.updateListTime = listtime;
        this.updateSelfTime = selftime;
    }
    /**
     * Merges both maps into a new map. When a key is in both, the paired entry wins because
     * pairedDevices is added second. If both maps are null or empty, the result is an empty map,
     * never null.
     */
    public Map<String,BtDevice> getAllDevices(){
        Map<String,BtDevice> alldevices = new ConcurrentHashMap<String, BtDevice>();
        if(this.deviceList != null && !this.deviceList.isEmpty() && this.pairedDevices != null && !this.pairedDevices.isEmpty()){
            alldevices.putAll(this.deviceList);
            alldevices.putAll(this.pairedDevices);
            return alldevices;
        }
        if(this.deviceList != null && !this.deviceList.isEmpty()){
            alldevices.putAll(this.deviceList);
            return alldevices;
        }

        if(this.pairedDevices != null && !this.pairedDevices.isEmpty()){
            alldevices.putAll(this.pairedDevices);
            return alldevices;
        }

        return alldevices;
    }
    /**
     * Timestamps here become Integer.MIN_VALUE widened to long, not the -32768 the constructor
     * uses. New maps are assigned rather than cleared, so any map taken earlier from the public
     * fields keeps its old entries.
     */
    public void reset() {
        this.updateListTime = (Integer.MIN_VALUE);
        this.updateSelfTime = (Integer.MIN_VALUE);
        this.selfDevice = null;
        this.deviceList = new ConcurrentHashMap<String, BtDevice>();
        this.pairedDevices = new ConcurrentHashMap<String, BtDevice>();
        this.btEnabled = BtManager.getInstance().isBtEnabled();
    }

    /**
     * Counts selfDevice plus scanned devices only; pairedDevices is not included. A self record
     * and 3 scanned entries give "4".
     */
    public String describeCount(){
        int count=0;
        if(this.selfDevice != null){
            count=count+1;
        }
        if(this.deviceList != null && this.deviceList.size() > 0){
            count=count+this.deviceList.size();
        }
        return String.valueOf(count);

    }

    @Override
    public BtStatus clone() {
        // This constructor also creates empty maps, which are replaced below.
        BtStatus status = new BtStatus(this.updateListTime, this.updateSelfTime);
        status.btEnabled = this.btEnabled;

        if (this.selfDevice != null) {
            status.selfDevice = this.selfDevice.clone();
        }
        // The new maps hold the same BtDevice objects. Changing an entry's fields shows in both
        // statuses, but adding or removing keys does not.
        Map<String, BtDevice> cachedPairedDevices = new ConcurrentHashMap<String, BtDevice>();
        if(this.pairedDevices != null){
            cachedPairedDevices.putAll(this.pairedDevices);
        }
        status.pairedDevices = cachedPairedDevices;
        Map<String, BtDevice> cachedDevices = new ConcurrentHashMap<String, BtDevice>();
        if(this.deviceList != null){
            cachedDevices.putAll(this.deviceList);
        }
        status.deviceList = cachedDevices;
        return status;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BTStatus:").append("[");
        builder.append("updateListTime=").append(this.updateListTime + ",");
        builder.append("updateSelfBTTime=").append(this.updateSelfTime + ",");
        builder.append("isBTEnable=").append(this.btEnabled + ",");
        builder.append(this.selfDevice != null ? "selfInfoBT:[" + this.selfDevice.toString() + "]," : "selfInfoBT:[null],");
        // Each map is copied before printing, and a null or empty map prints as [null].
        if(this.pairedDevices != null && this.pairedDevices.size() > 0){
            Map<String, BtDevice> cachedBTs = new ConcurrentHashMap<String, BtDevice>();
            cachedBTs.putAll(this.pairedDevices);
            builder.append("btPairedList:").append("[" + cachedBTs.toString() + "],");

        }else{
            builder.append("btPairedList:").append("[null],");
        }
        if(this.deviceList != null && this.deviceList.size() > 0){
            Map<String, BtDevice> cachedBTs = new ConcurrentHashMap<String, BtDevice>();
            cachedBTs.putAll(this.deviceList);
            builder.append("btList:").append("[" + cachedBTs.toString() + "]");
        }else{
            builder.append("btList:").append("[null]");
        }
        builder.append("]");
        return builder.toString();
    }
}
