/*
 * Keeps the signed-in account in memory and in MMKV-backed preferences, with user name, id and
 * icon stored AES-encrypted and the token fields stored as plain values. Reads are lazy:
 * getAccountInfo loads from storage only while the in-memory field is null, and cacheAccountInfo,
 * removeAccountInfo and replaceTokenInfo update both the field and storage. While loading, profile
 * values still under the old plaintext keys are moved to the encrypted keys.
 */
package com.xiaomi.xiaoailite.data.account;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;
import com.xiaomi.xiaoailite.domain.account.repository.AccountStorage;
import com.xiaomi.xiaoailite.utils.EncryptUtils;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class AccountCacheSpImpl implements AccountStorage {

    private static final String TAG = "AccountCacheSPImpl";

    private static final String KEY_REFRESH_TOKEN = "login_key_refresh_token";
    private static final String KEY_ACCESS_TOKEN = "login_key_access_token";
    private static final String KEY_OPEN_ID = "login_key_open_id";
    private static final String KEY_MAC_KEY = "login_key_mac_key";
    private static final String KEY_MAC_ALGORITHM = "login_key_mac_algorithm";
    private static final String KEY_EXPIRES_TIME = "login_key_expires_time";
    private static final String KEY_LAST_REFRESH_TIME = "login_key_last_refresh_time";

    /**
     * @deprecated 明文旧字段，读取时迁移到加密字段
     */
    @Deprecated
    private static final String KEY_CACHED_USER_NAME = "login_key_cached_user_name";
    /**
     * @deprecated 明文旧字段，读取时迁移到加密字段
     */
    @Deprecated
    private static final String KEY_CACHED_USER_ID = "login_key_cached_user_id";

    /**
     * @deprecated 明文旧字段，读取时迁移到加密字段
     */
    @Deprecated
    private static final String KEY_CACHED_USER_IMG = "login_key_cached_user_img";
    private static final String KEY_CACHED_USER_NAME_ENC = "login_key_cached_user_name_enc";
    private static final String KEY_CACHED_USER_ID_ENC = "login_key_cached_user_id_enc";
    private static final String KEY_CACHED_USER_IMG_ENC = "login_key_cached_user_img_enc";

    /**
     * Null means not loaded yet; after removeAccountInfo it holds an empty account instead, so
     * storage is not read again.
     */
    private AccountInfo2 accountInfo;

    /**
     * Each profile field tries the encrypted key first and falls back to the legacy plaintext key
     * only when decryption gives an empty result; the token part comes from loadTokenInfo and may
     * be null.
     */
    private static AccountInfo2 loadCachedAccountInfo() {
        String userName;
        String userId;
        String iconUrl;
        MmkvSharedPrefs sp = MmkvSharedPrefs.getInstance();
        userName = EncryptUtils.decryptAES(sp.getString(KEY_CACHED_USER_NAME_ENC));
        if (TextUtils.isEmpty(userName)) {
            userName = migrateLegacyValue(KEY_CACHED_USER_NAME, KEY_CACHED_USER_NAME_ENC);
        }
        userId = EncryptUtils.decryptAES(sp.getString(KEY_CACHED_USER_ID_ENC));
        if (TextUtils.isEmpty(userId)) {
            userId = migrateLegacyValue(KEY_CACHED_USER_ID, KEY_CACHED_USER_ID_ENC);
        }
        iconUrl = EncryptUtils.decryptAES(sp.getString(KEY_CACHED_USER_IMG_ENC));
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = migrateLegacyValue(KEY_CACHED_USER_IMG, KEY_CACHED_USER_IMG_ENC);
        }
        return AccountInfo2.create(userName, userId, iconUrl, loadTokenInfo());
    }

    /**
     * Moves one legacy value: when the plaintext key holds text it is deleted and its encrypted
     * form is written under the new key, so the next load finds it there. The plaintext value is
     * returned either way, empty or null when nothing was stored.
     */
    private static String migrateLegacyValue(String key, String keyEnc) {
        MmkvSharedPrefs sp = MmkvSharedPrefs.getInstance();
        String oldValue = sp.getString(key);
        if (!TextUtils.isEmpty(oldValue)) {
            sp.remove(key);
            sp.put(keyEnc, EncryptUtils.encryptAES(oldValue));
        }
        return oldValue;
    }

    private static void saveAccountInfo(AccountInfo2 value) {
        MmkvSharedPrefs sp = MmkvSharedPrefs.getInstance();
        sp.put(KEY_CACHED_USER_NAME_ENC, EncryptUtils.encryptAES(value.userName()));
        sp.put(KEY_CACHED_USER_ID_ENC, EncryptUtils.encryptAES(value.userId()));
        sp.put(KEY_CACHED_USER_IMG_ENC, EncryptUtils.encryptAES(value.icon()));
        saveTokenInfo(value.getTokenInfo());
    }

    /**
     * The last refresh time is stamped with the current time in seconds rather than taken from
     * tokenInfo; for example a save at 12,345,678 ms stores 12,345.
     */
    private static void saveTokenInfo(TokenInfo tokenInfo) {
        MmkvSharedPrefs sp = MmkvSharedPrefs.getInstance();
        sp.put(KEY_ACCESS_TOKEN, tokenInfo.accessToken());
        sp.put(KEY_REFRESH_TOKEN, tokenInfo.refreshToken());
        sp.put(KEY_OPEN_ID, tokenInfo.openId());
        sp.put(KEY_EXPIRES_TIME, tokenInfo.expireTime());
        sp.put(KEY_LAST_REFRESH_TIME, System.currentTimeMillis() / 1000L);

        // A null mac key or algorithm is skipped, leaving any earlier stored value in place.
        String macKey = tokenInfo.macKey();
        if (macKey != null) {
            sp.put(KEY_MAC_KEY, macKey);
        }

        String macAlgorithm = tokenInfo.macAlgorithm();
        if (macAlgorithm != null) {
            sp.put(KEY_MAC_ALGORITHM, macAlgorithm);
        }
    }

    private static TokenInfo loadTokenInfo() {
        MmkvSharedPrefs sp = MmkvSharedPrefs.getInstance();
        // The refresh time doubles as a saved-before marker: saveTokenInfo always writes it, so
        // its absence, read as -1, means no token was ever stored.
        long lastRefreshTime = sp.getLong(KEY_LAST_REFRESH_TIME, -1L);
        if (lastRefreshTime == -1L) {
            Logger2.e(TAG, "[getTokenInfoFromSp]: not save before, return null");
            return null;
        }
        String refreshToken = sp.getString(KEY_REFRESH_TOKEN);
        String accessToken = sp.getString(KEY_ACCESS_TOKEN);
        String openId = sp.getString(KEY_OPEN_ID);
        // Mac fields default to null, matching the null-skipping in saveTokenInfo.
        String macKey = sp.getString(KEY_MAC_KEY, null);
        String macAlgorithm = sp.getString(KEY_MAC_ALGORITHM, null);
        long expiresTime = sp.getLong(KEY_EXPIRES_TIME);
        return TokenInfo.create(accessToken, refreshToken, openId, expiresTime, lastRefreshTime, macKey, macAlgorithm);
    }

    @Override
    public void cacheAccountInfo(AccountInfo2 accountInfo) {
        // Null input is ignored and leaves both memory and storage unchanged.
        if (accountInfo != null) {
            this.accountInfo = accountInfo;
            saveAccountInfo(accountInfo);
        }
    }

    @Override
    public AccountInfo2 getAccountInfo() {
        if (this.accountInfo == null) {
            this.accountInfo = loadCachedAccountInfo();
        }
        return this.accountInfo;
    }

    @Override
    public void removeAccountInfo() {
        Logger2.i(TAG, "[account][removeAccountInfo]");
        this.accountInfo = AccountInfo2.createEmpty();
        MmkvSharedPrefs sp = MmkvSharedPrefs.getInstance();
        sp.remove(KEY_ACCESS_TOKEN);
        sp.remove(KEY_OPEN_ID);
        sp.remove(KEY_REFRESH_TOKEN);
        sp.remove(KEY_EXPIRES_TIME);
        sp.remove(KEY_LAST_REFRESH_TIME);
        sp.remove(KEY_MAC_ALGORITHM);
        sp.remove(KEY_MAC_KEY);
        // Both the legacy plaintext keys and the encrypted keys are cleared, covering data that
        // was never migrated.
        sp.remove(KEY_CACHED_USER_NAME);
        sp.remove(KEY_CACHED_USER_ID);
        sp.remove(KEY_CACHED_USER_IMG);
        sp.remove(KEY_CACHED_USER_NAME_ENC);
        sp.remove(KEY_CACHED_USER_ID_ENC);
        sp.remove(KEY_CACHED_USER_IMG_ENC);
    }

    @Override
    public void replaceTokenInfo(TokenInfo tokenInfo) {
        // Relies on accountInfo already being set by an earlier cache, load or remove; only the
        // token is replaced, and the profile fields are kept.
        if (tokenInfo != null) {
            this.accountInfo.setTokenInfo(tokenInfo);
            saveTokenInfo(tokenInfo);
        }
    }
}
