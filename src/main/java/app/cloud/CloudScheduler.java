/*
 * Fetches two collection configs from the cloud at most once per day, stores their key-value pairs
 * in the configv1 shared preferences, and pushes the whole preference map to CloudManager. The
 * first request (t_ plus the config type) carries a version stamp that decides whether anything
 * changes. Only when that stamp is newer, or the config type changed, are its values written and
 * the second request (f_ plus the config type) fetched and written. The day's update time is saved
 * after both succeed or when the version check finds nothing new. Any failure leaves the time
 * unsaved, so the next connect retries.
 */
package app.cloud;

import app.locator.NlpConfig;
import app.device.LocationUtils;
import app.location.log.AppLog;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CloudScheduler {
    private CloudManager manager;
    private Context prefs;
    private SharedPreferences sharedPrefs;

    public CloudScheduler(Context context, CloudManager cloudManager) {
        this.prefs = context;
        this.manager = cloudManager;
        openPrefs();
    }

    /**
     * The saved string is compared as-is with LocationUtils.getTodayDate by canUpdate.
     */
    private void saveUpdateTime(String time) {
        if (this.sharedPrefs == null) {
            openPrefs();
        }
        if (this.sharedPrefs == null) {
            return;
        }
        SharedPreferences.Editor edit = this.sharedPrefs.edit();
        edit.putString("config_update_time", time);
        edit.commit();
    }

    private void invalidateConfig() {
        AppLog.error("CloudScheduler", "======invalidateCloudConfig======");
    }

    /**
     * Preferences are opened lazily and the open is retried on each use, so a failed open leaves
     * sharedPrefs null and the callers return early.
     */
    private void openPrefs() {
        try {
            this.sharedPrefs = this.prefs.getSharedPreferences("configv1", 0);
        } catch (Exception e) {
            AppLog.error("CloudScheduler", "get pre fail e:" + e.toString());
            this.sharedPrefs = null;
        }
    }

    private String getUpdateTime() {
        if (this.sharedPrefs == null) {
            openPrefs();
        }
        SharedPreferences sharedPreferences = this.sharedPrefs;
        // Falls back to "0" when preferences are unavailable or no time is stored yet.
        return sharedPreferences == null ? "0" : sharedPreferences.getString("config_update_time", "0");
    }

    public long randomDelay(int bound) {
        // Returns a value from 0 to bound minus 1; bound must be positive or nextInt throws.
        return new Random().nextInt(bound);
    }

    public void updateConfig(NlpConfig.ProviderType providerType) {
        if (this.sharedPrefs == null) {
            openPrefs();
        }
        if (this.sharedPrefs == null) {
            return;
        }
        String configType = LocationUtils.getConfigType();
        String todayDate = LocationUtils.getTodayDate();
        String typeConfig = CloudFetcher.fetchCloudConfig(this.prefs, "collect", "t_" + configType, providerType);
        AppLog.debug("CloudScheduler", String.format("[%s_%s] conf from cloud: %s", "t_", configType, typeConfig));
        if (typeConfig != null && !typeConfig.isEmpty()) {
            try {
                JSONObject response = new JSONObject(typeConfig);
                // The response holds its payload as a JSON string under data, so that string is
                // parsed a second time.
                JSONObject data = new JSONObject(response.getString("data"));
                String savedType = this.sharedPrefs.getString("config_type", "unknown");
                String savedVersion = this.sharedPrefs.getString("s_f", "");
                String cloudVersion = data.optString("s_f", "");
                // The version comparison is skipped on the first run (no saved s_f) or when the
                // cloud sends no s_f, and the data is then written.
                if (!savedVersion.isEmpty() && cloudVersion != null && !cloudVersion.isEmpty()) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                    Date savedDate = simpleDateFormat.parse(savedVersion);
                    Date cloudDate = simpleDateFormat.parse(cloudVersion);
                    AppLog.info("CloudScheduler", "config ver: " + cloudVersion);
                    // a cloud version that is not newer only records the check time
                    if (savedType.equals(configType) && (cloudDate.before(savedDate) || cloudDate.equals(savedDate))) {
                        saveUpdateTime(todayDate);
                        return;
                    }
                }
                SharedPreferences.Editor edit = this.sharedPrefs.edit();
                Iterator keys = data.keys();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    String value = data.get(key).toString();
                    AppLog.debug("CloudScheduler", new StringBuilder().append("key = ").append(key).append(", value = ").append(value).toString());
                    // Every value is stored as a string through toString, including numbers and
                    // nested objects.
                    edit.putString(key, value);
                }
                edit.putString("config_type", configType);
                edit.commit();
            } catch (Exception e) {
                AppLog.error("CloudScheduler", "update:" + e);
                invalidateConfig();
                return;
            }
        } else {
            invalidateConfig();
            return;
        }
        // Values from this second request are written after the first, so they overwrite any
        // matching keys.
        String extraConfig = CloudFetcher.fetchCloudConfig(this.prefs, "collect", "f_" + configType, providerType);
        if (extraConfig != null && !extraConfig.isEmpty()) {
            AppLog.debug("CloudScheduler", String.format("[%s_%s] conf from cloud: %s", "f_", configType, extraConfig));
            try {
                JSONObject response2 = new JSONObject(extraConfig);
                JSONObject data2 = new JSONObject(response2.getString("data"));
                SharedPreferences.Editor edit2 = this.sharedPrefs.edit();
                Iterator keys2 = data2.keys();
                while (keys2.hasNext()) {
                    String key2 = String.valueOf(keys2.next());
                    edit2.putString(key2, data2.get(key2).toString());
                }
                edit2.commit();
            } catch (Exception e) {
                AppLog.error("CloudScheduler", "update:" + e);
                invalidateConfig();
                return;
            }
        } else {
            invalidateConfig();
            return;
        }
        AppLog.info("CloudScheduler", "config updated");
        // Saving the date here makes canUpdate refuse further refreshes until the date string
        // changes.
        saveUpdateTime(todayDate);
        dispatchPrefs();
    }

    public boolean canUpdate() {
        if (getUpdateTime().equals(LocationUtils.getTodayDate())) {
            AppLog.error("CloudScheduler", "update failed, not this time");
            return false;
        }
        return true;
    }

    public void dispatchPrefs() {
        if (this.sharedPrefs == null) {
            openPrefs();
        }
        if (this.sharedPrefs == null) {
            return;
        }
        // The map includes bookkeeping entries such as config_type, s_f and config_update_time
        // alongside the cloud values.
        Map<String, ?> all = this.sharedPrefs.getAll();
        if (all != null) {
            this.manager.dispatchConfig(all);
        }
    }
}
