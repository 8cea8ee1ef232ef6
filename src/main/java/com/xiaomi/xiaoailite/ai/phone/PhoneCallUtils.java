/*
 * Connects the assistant to the device's contacts provider and dialer. The read side builds a
 * fingerprint of all raw-contact versions, and a JSON list of contacts grouped by contact id with
 * duplicate numbers dropped and nicknames looked up per row. The write side stores a nickname for
 * every raw contact of a contact in one batch, on a pooled thread and only with WRITE_CONTACTS.
 * makeCall sends an ACTION_CALL intent with SIM-slot extras, or waits for the app to return to the
 * foreground and retries. After dialing it updates the shared DialogState: auto-mic is turned off
 * on its session and its last instructions are cleared.
 */
package com.xiaomi.xiaoailite.ai.phone;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.model.PhoneNumberItem;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打电话工具类
 */

public class PhoneCallUtils {
    private static final String logTag = "PhoneCallUtils";

    /**
     * makeCall puts every key in this array with the same slot number when the card type is
     * CARD_ONE or CARD_TWO. For any other card type none of these keys is added.
     */
    private static final String[] simSlotExtraKeys = new String[]{
            "subscription", "Subscription",
            "com.android.phone.extra.slot",
            "phone",
            "com.android.phone.DialingMode",
            "simId", "simnum", "phone_type",
            "simSlot"};

    public static long getCallLogTime(String number) {
        return -1;
    }

    /**
     * Adds up the VERSION of every raw contact, multiplies the sum by 10000 and adds the row
     * count. For example, three raw contacts with versions 2, 5 and 4 give 11 * 10000 + 3 =
     * 110003. An edit that bumps a version, or an added or removed row, usually changes the
     * result. An empty provider or a null cursor gives 0, the same value returned on an exception.
     */
    public static long getCurrentContactsVersion() {
        long currentVersion = 0L;
        int contactCount = 0;

        Cursor query = null;
        try {
            ContentResolver resolver = VAApplication.getContext().getContentResolver();
            query = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.VERSION}, null, null, null);

            while (query != null && query.moveToNext()) {
                contactCount++;
                int version = query.getInt(query.getColumnIndex(ContactsContract.RawContacts.VERSION));
                currentVersion += version;
            }

        } catch (Exception e) {
            Logger2.e(logTag, "getCurrentContactsVersion Exception " + e);
            return 0L;
        } finally {
            // The finally block also runs after the early return in the catch, so the cursor is
            // closed on every path, including a null cursor.
            CloseUtils.closeIOQuietly(query);
        }
        return currentVersion * 10000 + contactCount;
    }

    public static List<String> getSimCardList() {
        return null;
    }

    /**
     * Returns {"contacts": [...]}, where each entry holds user_id, name, nick_name and a
     * phone_list of {number, type} objects. Without READ_CONTACTS the array stays empty.
     */
    public static JSONObject getUserContactsJsonData() {
        JSONObject dataJson = new JSONObject();
        String name;
        String userId;
        String phoneNumber;
        int phoneType;

        JSONArray contactsArray = new JSONArray();

        try {
            // The array is attached before it is filled. Entries added later therefore show up in
            // dataJson, and entries built before an exception are still returned.
            dataJson.put("contacts", contactsArray);
        } catch (JSONException e) {
            Logger2.d(logTag, "put contacts exception: " + e.toString());
        }
        // 没有读取联系人权限时只返回空的联系人列表
        if (!PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) {
            return dataJson;
        }
        Cursor cursor = null;
        try {
            ContentResolver cr = VAApplication.getContext().getContentResolver();
            cursor = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE},
                    null,
                    null,
                    null);
            // map collects the items for each contact id. set remembers the numbers already seen
            // for that id. For example, rows (7, 123), (7, 123), (7, 456) leave two items under id
            // 7, because the second 123 row is skipped.
            Map<String, List<PhoneNumberItem>> map = new HashMap<>();
            Map<String, Set<String>> set = new HashMap<>();
            PhoneNumberItem phoneNumberItem;
            while (cursor != null && cursor.moveToNext()) {
                phoneNumberItem = new PhoneNumberItem();
                Phone.Contact contact = new Phone.Contact();
                userId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // A separate nickname query runs for every phone row, including rows whose contact
                // id has been seen before.
                String nickName = getNickName(userId);
                phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                contact.setId(userId);
                contact.setName(name);
                contact.setNumber(phoneNumber);
                phoneNumberItem.setContact(contact);
                phoneNumberItem.setNickName(nickName);
                phoneNumberItem.setType(phoneType);
                phoneNumberItem.setCallLogDate(getCallLogTime(phoneNumber));
                if (!map.containsKey(userId)) {
                    //新数据
                    List<PhoneNumberItem> list = new ArrayList<>();
                    list.add(phoneNumberItem);
                    map.put(userId, list);
                    HashSet<String> strings = new HashSet<>(Arrays.asList(phoneNumber));
                    set.put(userId, strings);
                } else {
                    //已经存在的userId
                    Set<String> strings = set.get(userId);
                    // A repeated number for the same contact is skipped, so the type and other
                    // values from the first row with that number are kept.
                    if (strings.contains(phoneNumber)) {
                        continue;
                    }
                    strings.add(phoneNumber);
                    List<PhoneNumberItem> list = map.get(userId);
                    list.add(phoneNumberItem);
                }
            }
            Set<String> keys = map.keySet();
            for (final String key : keys) {
                List<PhoneNumberItem> list = map.get(key);
                if (list != null && list.size() >= 1) {
                    // Sorting uses PhoneNumberItem's own compareTo. The first item after sorting
                    // supplies the entry's id, name and nickname. Id and nickname are the same for
                    // every item in the list, because both come from the shared contact id.
                    Collections.sort(list);
                } else {
                    continue;
                }

                // 把联系人和手机号json，像三体一样写在二维世界里
                userId = list.get(0).getContact().getId();
                name = list.get(0).getContact().getName();
                String nickName = list.get(0).getNickName();
                JSONObject contactItemObject = new JSONObject();
                // The object is added to the array first and filled afterwards. This works because
                // the array holds the object itself, and the same holds for phoneListArray and
                // phoneItem below.
                contactsArray.put(contactItemObject);
                contactItemObject.put("user_id", userId);
                contactItemObject.put("name", name);
                contactItemObject.put("nick_name", nickName);

                JSONArray phoneListArray = new JSONArray();
                contactItemObject.put("phone_list", phoneListArray);
                for (PhoneNumberItem item : list) {
                    phoneNumber = item.getContact().getNumber();
                    phoneType = item.getType();
                    JSONObject phoneItem = new JSONObject();
                    phoneListArray.put(phoneItem);
                    phoneItem.put("number", phoneNumber);
                    phoneItem.put("type", phoneType);
                }

            }

        } catch (Exception e) {
            // Any exception stops processing of the remaining rows and entries. It is only logged,
            // and the partly filled dataJson is still returned.
            Logger2.d(logTag, e.getMessage());
        } finally {
            CloseUtils.closeIOQuietly(cursor);
        }

        return dataJson;
    }

    public static boolean isSupportSelectSimCard() {
        return false;
    }

    /**
     * On Android Q and later, when the app is in the background and cannot draw overlays, this
     * speaks a prompt and defers the call instead of dialing. Otherwise it requires CALL_PHONE and
     * starts an ACTION_CALL intent for the given number.
     */
    public static void makeCall(String number, Phone.CardType cardType) {
        // Runs on every invocation, including the retry made from the foreground listener.
        FloatManager.getInstance().resetWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppStatusUtils.isAppForeground() && !Settings.canDrawOverlays(VAApplication.getContext())) {
            String toastTips = StringUtils.getString(R.string.open_app_to_continue_make_call);
            TtsOptions ttsOptions = new TtsOptions();
            ttsOptions.ttsText = toastTips;
            AIRequestController.getInstance().speakWithEngine(ttsOptions);
            final long start = System.currentTimeMillis();
            AppStatusUtils.registerAppStatusChangedListener("PhoneCallUtils", new AppStatusUtils.AppStatusListener() {
                private static final long TIMEOUT_MS = 10 * 1000;

                @Override
                public void onForeground() {
                    if (isWithinTimeout()) {
                        // The retry runs while the app is in the foreground, so it is expected to
                        // skip the deferral branch and dial.
                        PhoneCallUtils.makeCall(number, cardType);
                    }
                    // The listener is removed on the first foreground event whether or not the
                    // retry ran, so the call is attempted at most once more.
                    AppStatusUtils.unregisterAppStatusChangedListener("PhoneCallUtils");
                }

                @Override
                public void onBackground() {

                }

                private boolean isWithinTimeout() {
                    long now = System.currentTimeMillis();
                    // Both bounds are strict. With start = 1000 and a 10000 ms timeout, a
                    // foreground event at 10999 retries, while one at 11000 or at exactly 1000
                    // does not.
                    return now > start && now < start + TIMEOUT_MS;
                }
            });
            return;
        }

        Logger2.d(logTag, "makeCall");
        // Without CALL_PHONE this returns silently: no intent is sent and DialogState is left
        // unchanged.
        if (!PermissionUtils.isGranted(Manifest.permission.CALL_PHONE)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PhoneAccountHandle callAccountHandle = findPhoneAccountHandle(VAApplication.getContext(), cardType);
            // The phone-account extra is added only on Android M and later, and only when a handle
            // was found.
            if (callAccountHandle != null) {
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, callAccountHandle);
            }
        }
        // 华为 Q 以下的卡槽编号从 0 开始，其他从 1 开始
        if (cardType == Phone.CardType.CARD_ONE) {
            // CARD_ONE maps to slot 1 and CARD_TWO to slot 2, or to 0 and 1 on Huawei below Q.
            // Every key in simSlotExtraKeys receives that same value.
            for (int i = 0; i < simSlotExtraKeys.length; i++) {
                if (RomUtils.isHuawei() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    intent.putExtra(simSlotExtraKeys[i], 0);
                } else {
                    intent.putExtra(simSlotExtraKeys[i], 1);
                }
            }
        } else if (cardType == Phone.CardType.CARD_TWO) {
            for (int i = 0; i < simSlotExtraKeys.length; i++) {
                if (RomUtils.isHuawei() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    intent.putExtra(simSlotExtraKeys[i], 1);
                } else {
                    intent.putExtra(simSlotExtraKeys[i], 2);
                }
            }
        }
        ActivityUtils.startActivity(intent);
        LocalBroadcastHelper.notifyPhoneNumberClicked();
        // After the dialer is started, the current session, if any, is told not to expect the auto
        // mic.
        SessionTransaction session = DialogState.getInstance().getSession();
        if (session != null) {
            session.expectAutoMic(false);
        }
        // Only the instruction list is cleared here. A stored phone-call instruction stays in
        // DialogState until buildPhoneLastAnswerContext or clearLastPhoneInstruction removes it.
        DialogState.getInstance().setLastInstructions(null);
    }

    private static PhoneAccountHandle findPhoneAccountHandle(Context context, Phone.CardType cardType) {
        return null;
    }

    /**
     * Reads the nickname from the first Data row of this contact that has the nickname MIME type.
     * It returns an empty string when there is no such row, the cursor is null, or the query
     * throws.
     */
    private static String getNickName(String userId) {
        String nickName = "";
        Cursor contactsCursor = null;
        try {
            String nickNameWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Nickname.MIMETYPE + " = ?";
            String[] nickNameWhereParams = new String[]{userId, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
            contactsCursor = VAApplication.getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, nickNameWhere, nickNameWhereParams, null);
            if (contactsCursor != null && contactsCursor.moveToNext()) {
                nickName = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.DATA));
            }
        } catch (Exception e) {
            Logger2.e(logTag, "GetNickName Exception: " + e.getMessage());
        } finally {
            CloseUtils.closeIOQuietly(contactsCursor);
        }
        return nickName;
    }

    private static boolean supportsSimSelection() {
        return false;
    }

    /**
     * Returns true when the raw contact has at least one nickname Data row. A null cursor, an
     * empty result or an exception gives false. The early return at the null cursor still passes
     * through the finally block.
     */
    private static boolean hasNicknameByRawId(long rawContactId) {
        Cursor contactsCursor = null;
        boolean result = false;
        try {
            ContentResolver resolver = VAApplication.getContext().getContentResolver();
            String nickNameWhere = ContactsContract.Data.RAW_CONTACT_ID + " = ?" + " AND " + ContactsContract.CommonDataKinds.Nickname.MIMETYPE + " = ?";
            String[] nickNameWhereParams = new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
            contactsCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, nickNameWhere, nickNameWhereParams, null);
            if (contactsCursor == null) {
                return false;
            } else if (contactsCursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Logger2.e(logTag, "hasNicknameByRawId Exception ", e);
            result = false;
        } finally {
            CloseUtils.closeIOQuietly(contactsCursor);
        }
        return result;
    }

    /**
     * Looks up every raw contact of the contact id. For each one it builds an update of the
     * existing nickname rows or an insert of a new one, then applies all of them in a single
     * applyBatch. For example, a contact whose raw contact 100 has a nickname and 101 has none
     * yields one update for 100 and one insert for 101.
     */
    private static void saveNickName(String userId, String nickName) {
        Context ctx = VAApplication.getContext();
        Cursor rawIDCursor = null;
        try {
            // setNickName has already rejected a null or empty userId, so this argument is a real
            // id string.
            String[] contactIDs = new String[]{String.valueOf(userId)};
            rawIDCursor = ctx.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, "contact_id=?", contactIDs, null);
            ArrayList<Long> rawContactIDs = new ArrayList<>();
            while (rawIDCursor != null && rawIDCursor.moveToNext()) {
                rawContactIDs.add(rawIDCursor.getLong(0));
            }
            // A contact id with no raw contacts leads to nothing being written.
            if (rawContactIDs.size() <= 0) {
                return;
            }
            ArrayList<ContentProviderOperation> opsList = new ArrayList<>();

            for (int i = 0; i < rawContactIDs.size(); i++) {
                ContentProviderOperation.Builder builder;
                if (hasNicknameByRawId(rawContactIDs.get(i))) {
                    builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
                    ContentValues values = new ContentValues();
                    // Data.DATA1 is the same column that Nickname.DATA names in the insert branch,
                    // so updates and inserts write the same field.
                    values.put(ContactsContract.Data.DATA1, nickName);

                    builder.withSelection(
                            ContactsContract.Data.RAW_CONTACT_ID + " = ?"
                                    + " AND " + ContactsContract.CommonDataKinds.Nickname.MIMETYPE + " = ?",
                            new String[]{String.valueOf(rawContactIDs.get(i)), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE}
                    );

                    builder.withValues(values);
                } else {
                    builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, rawContactIDs.get(i));
                    values.put(ContactsContract.CommonDataKinds.Nickname.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);

                    values.put(ContactsContract.CommonDataKinds.Nickname.DATA, nickName);
                    builder.withValues(values);
                }

                opsList.add(builder.build());
            }
            if (opsList.size() > 0) {
                // The authority comes from Data.CONTENT_URI, which is the contacts provider. A
                // failure in the batch is caught below and only logged.
                ctx.getContentResolver().applyBatch(ContactsContract.Data.CONTENT_URI.getAuthority(), opsList);
            }
        } catch (Exception e) {
            Logger2.e(logTag, "SaveNickName Exception: " + e.getMessage());
        } finally {
            CloseUtils.closeIOQuietly(rawIDCursor);
        }
    }

    /**
     * Returns at once for a null or empty userId. Otherwise it queues the write on the CACHE pool
     * and returns before the write happens. The WRITE_CONTACTS check runs on the worker thread,
     * and nickName is passed on unchecked.
     */
    public static void setNickName(final String userId, final String nickName) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.CACHE).execute(new Runnable() {
            @Override
            public void run() {
                //权限检查
                if (!PermissionUtils.isGranted(Manifest.permission.WRITE_CONTACTS)) {
                    Logger2.i(logTag, "does not have permission to write contacts!");
                    return;
                }
                try {
                    saveNickName(userId, nickName);
                } catch (Exception e) {
                    // saveNickName catches its own exceptions, so this catch only sees something
                    // that escapes it. Either way the caller is never told whether the write
                    // succeeded.
                    Logger2.e(logTag, "SetNickName Exception: " + e.getMessage());
                }
            }
        });
    }
}
