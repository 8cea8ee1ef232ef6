/*
 * Keeps the on-device NLU model loaded with the user's contacts and tells registered listeners
 * when each load finishes. A single instance owns a single-thread executor.
 * initLocalNlpModelByData queues loadNlpData on it, so loads run one at a time in the order they
 * were requested. A contacts observer queues the same load whenever contacts change. loadNlpData
 * compares the stored contacts version with the current one to decide whether to rebuild, then
 * passes the contacts JSON to EdgeNluFacade, saves the version, sets the loaded flag and calls the
 * listeners under a shared lock.
 */
package com.xiaomi.xiaoailite.ai.nlp.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.domain.mobileapp.common.BaseAppItem;
import com.xiaomi.ai.edge.EdgeNluFacade;
import com.xiaomi.ai.edge.model.EdgeModelInitData;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.phone.PhoneCallUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class EdgeDataLoader {
    private static final String TAG = "EdgeDataLoader";

    private static final String NLP_DATA_FILE = "local_nlp_data";

    /**
     * Holder idiom: the instance is created on first use of getInstance, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static final class InstanceHolder {
        private static final EdgeDataLoader Instance = new EdgeDataLoader();
    }

    /**
     * Written on the executor thread and read from any caller through isFirstLoaded, hence
     * volatile.
     */
    private volatile boolean loaded = false;
    /**
     * Guards against registering the contacts observer twice; it is set before registration is
     * attempted.
     */
    private volatile boolean contactListening = false;
    /**
     * Guards every read and write of listeners.
     */
    private final Object lock = new Object();
    private final ArrayList<NlpLoadListener> listeners = new ArrayList<>();
    /**
     * A single worker thread, so two queued loads never overlap.
     */
    private ExecutorService executor;

    private EdgeDataLoader() {
        executor = Executors.newSingleThreadExecutor();
        // Registers the observer only if contacts permission is already granted; if it is granted
        // later, calling listenContact again registers the observer then.
        listenContact();
    }

    public static EdgeDataLoader getInstance() {
        return InstanceHolder.Instance;
    }

    public void initLocalNlpModelByData() {
        // Returns at once; the actual work happens later on the executor thread.
        executor.execute(this::loadNlpData);
    }

    /**
     * nlp数据是否第一次加载完成
     *
     * @return true: 已加载
     */
    public boolean isFirstLoaded() {
        return loaded;
    }

    /**
     * 联系人发生变化
     */
    public void listenContact() {
        if (contactListening) {
            return;
        }

        if (!PermissionUtils.isGranted("android.permission.READ_CONTACTS")) {
            return;
        }

        Logger.d(TAG, "listenContact");
        try {
            contactListening = true;
            // Watches the contacts URI and its descendants, with callbacks on the work handler;
            // each change queues another full load through the executor.
            VAApplication.getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new ContentObserver(HandlerUtils2.getWorkHandler()) {
                @Override
                public void onChange(boolean selfChange) {
                    Logger.d(TAG, "contact is changed!!!");
                    initLocalNlpModelByData();
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "listenContact Exception ", e);
        }
    }

    /**
     * 获取已安装应用列表
     *
     * @return 应用列表
     */
    private List<BaseAppItem> getInstalledApps() {
        List<BaseAppItem> installApps = new ArrayList<>();
        try {
            PackageManager pm = VAApplication.getContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (ObjectUtils.isEmpty(list)) {
                return installApps;
            }
            BaseAppItem installedApp = null;
            for (ResolveInfo resolveInfo : list) {
                // app名称
                String label = resolveInfo.loadLabel(pm).toString();
                // 包名
                String pakageName = resolveInfo.activityInfo.packageName;
                if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(pakageName)) {
                    installedApp = new BaseAppItem(label, pakageName);
                    installApps.add(installedApp);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getInstalledApps Exception ", e);
        }
        return installApps;
    }

    /**
     * 删除本地nlp数据
     */
    private void deletePersistNlpData() {
        Context context = VAApplication.getContext();
        try {
            // Removes the persisted data file; a failure is only logged.
            context.deleteFile(NLP_DATA_FILE);
        } catch (Exception e) {
            Logger.e(TAG, "deletePersistNlpData exception: " + e.toString());
        }
    }

    /**
     * 获取本地nlp数据流
     *
     * @return 数据流
     */
    private InputStream getPersistNlpDataInputStream() {
        Context context = VAApplication.getContext();
        try {
            return context.openFileInput(NLP_DATA_FILE);
        } catch (Exception e) {
            Logger.e(TAG, "getPersistNlpDataInputStream exception: " + e.toString());
            return null;
        }
    }

    /**
     * 获取本地nlp数据流
     *
     * @return 数据流
     */
    private OutputStream getPersistNlpDataOutputStream() {
        Context context = VAApplication.getContext();
        try {
            return context.openFileOutput(NLP_DATA_FILE, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger.e(TAG, "getPersistNlpDataOutputStream exception: " + e.toString());
            return null;
        }
    }

    private void loadNlpData() {
        // Runs before every load attempt, including attempts that return early below.
        deletePersistNlpData();

        try {
            boolean isDirty = false;
            boolean isContactChange = false;

            MmkvSharedPrefs sharedPrefs = MmkvSharedPrefs.getInstance();

            // Stays 0 without contacts permission, so no version is compared or saved.
            long curVersion = 0;
            if (PermissionUtils.isGranted("android.permission.READ_CONTACTS")) {
                // 联系版本判断
                curVersion = PhoneCallUtils.getCurrentContactsVersion();
                // Defaults to 0 when no version has been stored yet.
                final long version = sharedPrefs.getLong("contact_version", 0);
                isContactChange = curVersion != version;
            }

            // The first load always proceeds; after that, a load proceeds only if the contacts
            // version changed (stored 5, current 6 means reload, then 6 is saved). Without
            // permission, only the first call loads.
            if (!loaded || isDirty || isContactChange) {
                isDirty = true;
            }

            Logger.d(TAG, "dirty = " + isDirty + ", contactChanged = " + isContactChange);

            if (!isDirty) {
                return;
            }

            if (!isContactChange) {
                Logger.d(TAG, "load nlp by cache: result = " + false);
            }

            JSONObject userContacts = PhoneCallUtils.getUserContactsJsonData();
            EdgeModelInitData initData = new EdgeModelInitData();

            initData.setContactsDataJS(userContacts);
            initData.setAppDataJS(null);
            // The boolean result is only logged; the steps below run whether it is true or false.
            boolean result = EdgeNluFacade.getInstance().loadModelByData(initData, null);
            Logger.d(TAG, "load nlp by data: result = " + result);

            if (isContactChange) {
                // Saved only after the model load call returns, so a load that throws leaves the
                // old version stored and the next attempt retries.
                sharedPrefs.put("contact_version", curVersion);
            }

            // Set before listeners run, so a listener that calls isFirstLoaded already sees true.
            loaded = true;
            synchronized (lock) {
                // Listeners run on the executor thread while the lock is held. A callback must not
                // register or unregister a listener, because the list is being iterated at that
                // moment.
                for (NlpLoadListener listener : listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onNlpLoadComplete();
                }
            }

            Logger.d(TAG, "load nlp data finish.");
        } catch (Exception e) {
            Logger.e(TAG, "initLocalNlpModelByData Exception ", e);
        }
    }

    /**
     * Called after every completed load, not just the first.
     */
    public interface NlpLoadListener {
        void onNlpLoadComplete();
    }

    public void registerNlpLoaderListener(NlpLoadListener listener) {
        synchronized (lock) {
            // Duplicates are detected by equals and ignored. A null can be stored, which the
            // notify loop skips.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterNlpLoaderListener(NlpLoadListener listener) {
        synchronized (lock) {
            // Removes by equals and does nothing if the listener is absent.
            listeners.remove(listener);
        }
    }

}
