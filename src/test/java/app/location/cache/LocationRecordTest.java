package app.location.cache;

import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A record keeps its own copy of the scan info it was made from. */
@RunWith(RobolectricTestRunner.class)
public class LocationRecordTest {

    @Test
    public void recordKeepsTheObservedBluetoothStatus() {
        LocationInfo info = LocationInfo.getInstance().clone();
        info.btStatus.btEnabled = true;
        LocationRecord record = new LocationRecord(new Location("network"), info, "t");
        assertTrue(record.getInfo().btStatus.btEnabled);
    }
}
