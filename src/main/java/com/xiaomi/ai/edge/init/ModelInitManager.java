/*
 * Loads the on-device hot query, contact and mobile app models, either from a serialized snapshot
 * or from fresh init data, and the fresh path can write a new snapshot. Every successful load
 * starts a background thread that initializes the ASR fusion and NLU intervention strategies. A
 * volatile flag tells readers on other threads when contact data is ready. Version numbers kept
 * through IStorageCapacity decide whether a stored hot query resource is newer than the one last
 * loaded.
 */
package com.xiaomi.ai.edge.init;

import com.xiaomi.ai.domain.mobileapp.MobileAppFacade;
import com.xiaomi.ai.domain.phonecall.PhonecallAppFacadeV3;
import com.xiaomi.ai.edge.EdgeNluFacade;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;
import com.xiaomi.ai.edge.hot.HotQueryFacade;
import com.xiaomi.ai.edge.model.EdgeAsrDataCategory;
import com.xiaomi.ai.edge.model.EdgeModelInitData;
import com.xiaomi.ai.edge.persist.EdgePersistData;
import com.xiaomi.ai.edge.persist.EdgePersistHelper;
import com.xiaomi.ai.edge.strategy.AsrFusionStrategy;
import com.xiaomi.ai.edge.strategy.NluInterveneStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelInitManager {

    /**
     * Collects ASR normalization lists from the three facades under their categories; a null env
     * is replaced by an empty one, so the facades never receive null.
     */
    public static Map<EdgeAsrDataCategory, List<String>> getNormalizeDataForAsr(EdgeRequestEnv env) {
        if (env == null) {
            env = new EdgeRequestEnv();
        }
        Map<EdgeAsrDataCategory, List<String>> ret = new HashMap<>();
        ret.put(EdgeAsrDataCategory.HOTQUERY,
                HotQueryFacade.getInstance().getNormalizeDataForAsr(env));
        ret.put(EdgeAsrDataCategory.PHONECALL,
                PhonecallAppFacadeV3.getInstance().getNormalizeDataForAsr(env));
        ret.put(EdgeAsrDataCategory.MOBILEAPP,
                MobileAppFacade.getInstance().getNormalizeDataForAsr(env));
        return ret;
    }

    /**
     * Set once contacts are initialized or restored, or when a snapshot holds no contacts; this
     * class never resets it.
     */
    private static volatile boolean phoneCallDataReady = false;

    private static final int NO_VERSION = -1;
    private static final String HOT_QUERY_RESOURCE = "hot_query_json_v3";
    private static final String LOCAL_PREFIX = "local_";
    private static final String LOCAL_HOT_QUERY_RESOURCE = LOCAL_PREFIX + HOT_QUERY_RESOURCE;

    /**
     * Any failure, such as a missing key or a non-numeric value, yields NO_VERSION instead of an
     * exception.
     */
    private static int getStoredVersion(EdgeNluFacade.IStorageCapacity storageCapacity, String key) {
        int version = NO_VERSION;
        try {
            String value = storageCapacity.getValue(key);
            version = Integer.parseInt(value);
        } catch (Exception e) {
            // do nothing
        }
        return version;
    }

    /**
     * True when no local version is recorded or the cloud version is higher. For example, cloud 5
     * with local 3 gives true, cloud 3 with local 3 gives false, and an unreadable local value
     * gives true.
     */
    public static boolean isCouldResourceUpdate(EdgeNluFacade.IStorageCapacity storageCapacity) {
        int cloudVersion = getStoredVersion(storageCapacity, HOT_QUERY_RESOURCE);
        int localVersion = getStoredVersion(storageCapacity, LOCAL_HOT_QUERY_RESOURCE);
        return localVersion == NO_VERSION || cloudVersion > localVersion;
    }

    public static boolean isPhoneCallDataInit() {
        return phoneCallDataReady;
    }

    /**
     * Runs on a new thread so the caller returns before the strategies finish; the two inits run
     * in this order.
     */
    private static void startStrategyInit() {
        new Thread() {
            @Override
            public void run() {
                AsrFusionStrategy.getInstance().init();
                NluInterveneStrategy.getInstance().init();
            }
        }.start();
    }

    /**
     * Restores each facade in turn and skips the later restores after the first failure. An empty
     * or null section counts as success without a restore call. Any exception, including one from
     * deserialization, returns false and skips strategy init.
     */
    public static boolean loadModelByCache(InputStream persistedDataStream) {
        boolean success = false;
        try {
            EdgePersistData persistData = EdgePersistHelper.deserializeData(persistedDataStream);

            success = (persistData.hotQueries == null || persistData.hotQueries.isEmpty())
                        || HotQueryFacade.getInstance().restoreFromPersistData(persistData.hotQueries);
            if (success
                    && persistData.contacts != null
                    && !persistData.contacts.isEmpty()) {
                success = PhonecallAppFacadeV3.getInstance().
                        restoreFromPersistData(persistData.contacts);
                if (success) {
                    phoneCallDataReady = true;
                }
            } else if (success) {
                // Reached when there are no contacts.
                phoneCallDataReady = true;
            }

            if (success && !EdgeStringUtils.isEmpty(persistData.appData)) {
                success = MobileAppFacade.getInstance().restoreFromPersistData(persistData.appData);
            }
        } catch (Exception e) {
            success = false;
        }
        if (success) {
            startStrategyInit();
        }
        return success;
    }

    /**
     * Initializes the three facades from initData, or from an empty one when it is null, in a
     * fixed order. It captures each facade's persist data only when an output stream is given,
     * then serializes and starts strategy init. Always returns true.
     */
    public static boolean loadModelByData(EdgeModelInitData initData,
                                          OutputStream persistedDataStream) {
        EdgePersistData persistData = null;
        if (persistedDataStream != null) {
            persistData = new EdgePersistData();
        }
        if (initData == null) {
            initData = new EdgeModelInitData();
        }
        HotQueryFacade.getInstance().initEdge(initData.getHotQueryGzipStream());
        if (persistData != null) {
            persistData.hotQueries = HotQueryFacade.getInstance().obtainPersistData();
        }
        PhonecallAppFacadeV3.getInstance().initEdge(initData.getContactsDataJS());
        // The flag is raised right after contacts load, before the app data is initialized.
        phoneCallDataReady = true;
        if (persistData != null) {
            persistData.contacts = PhonecallAppFacadeV3.getInstance().obtainPersistData();
        }
        String appDataStr = (initData.getAppDataJS() != null) ? initData.getAppDataJS().toString() : null;
        MobileAppFacade.getInstance().initEdge(appDataStr);
        if (persistData != null) {
            persistData.appData = MobileAppFacade.getInstance().obtainPersistData();
        }
        EdgePersistHelper.serializeData(persistData, persistedDataStream);
        startStrategyInit();
        return true;
    }

    /**
     * Prefers a stored cloud resource file along with its stored version; otherwise it uses the
     * bundled classpath resource with version 0. After loading all models it records that version
     * under the local key, so isCouldResourceUpdate can compare later. For example, a cloud file
     * at version 7 stores local 7, and the update check stays false until the cloud version
     * exceeds 7.
     */
    public static boolean loadModelByDataWithCouldResources(EdgeModelInitData initData,
                                                            OutputStream persistedStream,
                                                            EdgeNluFacade.IStorageCapacity storageCapacity)
            throws FileNotFoundException {
        InputStream hotQueryDataStream;
        File cloudResource = storageCapacity.getFile(HOT_QUERY_RESOURCE);
        int cloudResourceVersion = 0;
        if (cloudResource.exists()) {
            hotQueryDataStream = new FileInputStream(cloudResource);
            cloudResourceVersion = getStoredVersion(storageCapacity, HOT_QUERY_RESOURCE);
        } else {
            hotQueryDataStream = ModelInitManager.class.getResourceAsStream("/" + HOT_QUERY_RESOURCE);
        }
        initData.setHotQueryGzipStream(hotQueryDataStream);
        boolean success = ModelInitManager.loadModelByData(initData, persistedStream);
        if (success) {
            storageCapacity.saveValue(LOCAL_HOT_QUERY_RESOURCE, String.valueOf(cloudResourceVersion));
        }
        return success;
    }
}
