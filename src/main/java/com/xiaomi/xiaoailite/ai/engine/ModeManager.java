/*
 * Holds the process-wide conversation mode, remote or local, where local counts as full duplex.
 * The mode is persisted in MMKV preferences as a full_duplex_state flag, alongside a
 * full_duplex_set_origin tag. init restores the in-memory mode from the flag and
 * storeConversationMode updates memory and storage together, while setConversationMode changes
 * memory only.
 */
package com.xiaomi.xiaoailite.ai.engine;

import android.content.Context;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class ModeManager {
    private static final String TAG = "ModeManager";

    private static final String LOCAL_ORIGIN = "local";
    private static final String REMOTE_ORIGIN = "remote";

    /**
     * Local mode is persisted as full_duplex_state true, and remote mode as false.
     */
    public static class ModeValue {
        public static final int MODE_REMOTE = 0;
        public static final int MODE_LOCAL = 1;
    }

    public static class ModeStatus {
        public static final int STATUS_UNKNOWN = -1;

        public static final int STATUS_ONE = 1;
        public static final int STATUS_TWO = 2;
        public static final int STATUS_THREE = 3;
        public static final int STATUS_FOUR = 4;
        public static final int STATUS_FIVE = 5;
        public static final int STATUS_SIX = 6;
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ModeManager INSTANCE = new ModeManager();
    }

    /**
     * volatile so a mode written on one thread is seen by readers on others; the mode stays remote
     * until init or a setter changes it.
     */
    private volatile int conversationMode = ModeValue.MODE_REMOTE;

    private ModeManager() {

    }

    public static String getFullDuplexSetOrigin() {
        return MmkvSharedPrefs.getDefaultInstance(VAApplication.getContext()).getString("full_duplex_set_origin");
    }

    public static ModeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The flag actived chooses only the origin tag, local or remote, independently of value.
     * Example: (false, 1) sets local mode, stores true and records the origin as remote. A value
     * other than 0 or 1 changes neither the mode nor the flag but still writes the origin.
     */
    public static void storeConversationMode(boolean actived, int value) {
        Logger2.d(TAG, "storeConversationMode: local = " + actived + ", mode = " + value);
        Context context = VAApplication.getContext();
        if (value == ModeValue.MODE_LOCAL) {
            ModeManager.getInstance().setConversationMode(ModeValue.MODE_LOCAL);
            MmkvSharedPrefs.getDefaultInstance(context).put("full_duplex_state", true);
        } else if (value == ModeValue.MODE_REMOTE) {
            ModeManager.getInstance().setConversationMode(ModeValue.MODE_REMOTE);
            MmkvSharedPrefs.getDefaultInstance(context).put("full_duplex_state", false);
        }
        if (actived) {
            MmkvSharedPrefs.getDefaultInstance(context).put("full_duplex_set_origin", LOCAL_ORIGIN);
        } else {
            MmkvSharedPrefs.getDefaultInstance(context).put("full_duplex_set_origin", REMOTE_ORIGIN);
        }
    }

    public int getConversationMode() {
        return conversationMode;
    }

    /**
     * init can only switch to local. A stored false leaves the current mode unchanged rather than
     * resetting it to remote.
     */
    public void init() {
        Context context = VAApplication.getContext();
        boolean isFullDuplexMode = MmkvSharedPrefs.getDefaultInstance(context).getBoolean("full_duplex_state", false);
        Logger2.d(TAG, "init: full duplex state = " + isFullDuplexMode);
        if (isFullDuplexMode) {
            conversationMode = ModeValue.MODE_LOCAL;
        }
    }

    public boolean isFullDuplexMode() {
        return conversationMode == ModeValue.MODE_LOCAL;
    }

    /**
     * Changes only the in-memory mode; nothing is persisted, so init after a restart restores the
     * stored value instead.
     */
    public void setConversationMode(int value) {
        conversationMode = value;
    }
}
