// Stand-in for the phone-number SDK's phone helper: permissions and the SIM slots' subscriptions.
package com.xiaomi.phonenum.phone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

public class PhoneUtil {
    private final Context context;

    PhoneUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean checkPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public int getSubIdForSlotId(int slotIndex) {
        try {
            SubscriptionInfo info = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            return info == null ? -1 : info.getSubscriptionId();
        } catch (SecurityException e) {
            return -1;
        }
    }
}
