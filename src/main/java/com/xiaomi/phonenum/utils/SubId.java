/*
 * Resolves the subscription ID that belongs to a SIM slot index and returns -1 when none can be
 * found. `get` first asks the default PhoneUtil, but only when READ_PHONE_STATE is granted. If
 * that permission is missing, or that lookup gives -1, it falls back to
 * `tryGetSubIdWithoutPermission`. The fallback first tries a reflective
 * `SubscriptionManager.getSubId` call. If that fails, it checks the default data, SMS, voice and
 * general subscriptions in a way that depends on the SDK level. No state is kept between calls;
 * each call queries the system again.
 */
package com.xiaomi.phonenum.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.xiaomi.phonenum.phone.PhoneInfoManager;
import com.xiaomi.phonenum.phone.PhoneUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 获取subID
 */
public class SubId {
    private static final String TAG = "SubId";
    /**
     * Sentinel meaning no subscription ID was found; every lookup here compares system results
     * against it.
     */
    public static final int INVALID_SUB_ID = -1;

    /**
     * Example: permission is granted but phoneUtil returns -1 for slot 1, so slot 1 is retried
     * through the permission-free fallback instead of returning -1 at once.
     */
    public static int get(Context context, int slotIndex) {
        PhoneNumberKeepLogger.logi(TAG, "get sub id with slotIndex=" + slotIndex);
        PhoneUtil phoneUtil = PhoneInfoManager.getDefaultPhoneUtil(context);
        if (phoneUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            PhoneNumberKeepLogger.logi(TAG, "get sub id with permission");
            int subId = phoneUtil.getSubIdForSlotId(slotIndex);
            PhoneNumberKeepLogger.logi(TAG, "subId=" + subId);
            if (subId == INVALID_SUB_ID) {
                return tryGetSubIdWithoutPermission(context, slotIndex);
            }
            return subId;
        } else {
            return tryGetSubIdWithoutPermission(context, slotIndex);
        }
    }

    private static int tryGetDefaultSubId(TelephonyManager telephonyManager, int slotIndex) {
        return INVALID_SUB_ID;
    }

    /**
     * Trusts the default subscriptions only when exactly one SIM is ready and that SIM sits in the
     * requested slot, because the defaults are not checked against a slot here. Throws
     * IllegalStateException below Oreo.
     */
    private static int tryGetDefaultSubIdAfterO(TelephonyManager telephonyManager, int slotIndex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("sdk int not satisfied");
        }

        int insertedSimCount = 0;
        boolean slotIsActive = false;
        // Counts READY slots. Example: with two slots, only slot 0 READY and slotIndex 0, the
        // count is 1 and slotIsActive is true, so the defaults below are tried.
        for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
            int simState = telephonyManager.getSimState(i);
            if (simState == TelephonyManager.SIM_STATE_READY) {
                insertedSimCount++;
                if (i == slotIndex) {
                    slotIsActive = true;
                }
            }
        }

        if (!slotIsActive) {
            PhoneNumberKeepLogger.loge(TAG, "slotIndex=" + slotIndex + " sim not ready");
            return INVALID_SUB_ID;
        }
        if (insertedSimCount != 1) {
            // 多卡情况下不适用此方法
            PhoneNumberKeepLogger.loge(TAG, "insertedSimCount=" + insertedSimCount);
            return INVALID_SUB_ID;
        }

        // Tried in the order data, SMS, voice, general default; the first value other than -1 is
        // returned.
        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        if (subId != INVALID_SUB_ID) {
            return subId;
        }

        subId = SubscriptionManager.getDefaultSmsSubscriptionId();
        if (subId != INVALID_SUB_ID) {
            return subId;
        }

        subId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        if (subId != INVALID_SUB_ID) {
            return subId;
        }

        subId = SubscriptionManager.getDefaultSubscriptionId();
        if (subId != INVALID_SUB_ID) {
            return subId;
        }

        return INVALID_SUB_ID;
    }

    /**
     * Maps each default back to its slot with getSlotIndex and returns it only if it lives in
     * slotIndex, so several ready SIMs are allowed. Example: the data default is on slot 0 and the
     * SMS default on slot 1; with slotIndex 1 the SMS subscription is returned.
     */
    private static int tryGetDefaultSubIdAfterQ(TelephonyManager telephonyManager, int slotIndex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            throw new IllegalStateException("sdk int not satisfied");
        }

        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        int ret = SubscriptionManager.getSlotIndex(subId);
        if (ret == slotIndex) {
            return subId;
        }

        subId = SubscriptionManager.getDefaultSmsSubscriptionId();
        ret = SubscriptionManager.getSlotIndex(subId);
        if (ret == slotIndex) {
            return subId;
        }

        subId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        ret = SubscriptionManager.getSlotIndex(subId);
        if (ret == slotIndex) {
            return subId;
        }

        subId = SubscriptionManager.getDefaultSubscriptionId();
        ret = SubscriptionManager.getSlotIndex(subId);
        if (ret == slotIndex) {
            return subId;
        }

        return -1;
    }

    /**
     * Calls the static `SubscriptionManager.getSubId(int)` by reflection. The result may be long[]
     * or int[], and only a single-element array is accepted, with a long value cast to int. Null,
     * other result types and other array lengths all give -1.
     */
    private static int tryGetSubIdByReflectionAfterL(TelephonyManager telephonyManager, int slotIndex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new IllegalStateException("sdk int not satisfied");
        }

        try {
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clazz.getMethod("getSubId", int.class);
            method.setAccessible(true);
            Object result = method.invoke(null, slotIndex);
            if (result == null) {
                PhoneNumberKeepLogger.loge(TAG, "SubIdReflection ret=null");
                return INVALID_SUB_ID;
            } else {
                if (result instanceof long[]) {
                    long[] subIdArray = (long[]) result;
                    PhoneNumberKeepLogger.logi(TAG, "SubIdReflection ret=" + Arrays.toString(subIdArray));
                    if (subIdArray.length == 1) {
                        return (int) subIdArray[0];
                    } else {
                        return INVALID_SUB_ID;
                    }
                } else if (result instanceof int[]) {
                    int[] subIdArray = (int[]) result;
                    PhoneNumberKeepLogger.logi(TAG, "SubIdReflection ret=" + Arrays.toString(subIdArray));
                    if (subIdArray.length == 1) {
                        return subIdArray[0];
                    } else {
                        return INVALID_SUB_ID;
                    }
                } else {
                    return INVALID_SUB_ID;
                }
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException |
                 SecurityException e) {
            // Reflection failures, including exceptions thrown inside getSubId and wrapped in
            // InvocationTargetException, are logged and become -1 instead of propagating.
            PhoneNumberKeepLogger.loge(TAG, "getSubIdByReflection", e);
            return INVALID_SUB_ID;
        }
    }

    /**
     * Runs when the permission-based lookup is not usable. Reflection is tried first, then one
     * default-subscription strategy.
     */
    private static int tryGetSubIdWithoutPermission(Context context, int slotIndex) {
        PhoneNumberKeepLogger.logi(TAG, "get sub id without permission slotIndex=" + slotIndex);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int subId = INVALID_SUB_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            subId = tryGetSubIdByReflectionAfterL(telephonyManager, slotIndex);
            PhoneNumberKeepLogger.logi(TAG, "reflection subId=" + subId);
        }
        // A reflective result other than -1 is returned without consulting the default
        // subscriptions.
        if (subId != INVALID_SUB_ID) {
            return subId;
        }

        // Exactly one strategy is chosen by SDK level. These checks match the guards at the top of
        // each helper, so their IllegalStateException is not reached from this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            subId = tryGetDefaultSubIdAfterQ(telephonyManager, slotIndex);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            subId = tryGetDefaultSubIdAfterO(telephonyManager, slotIndex);
        } else {
            // Below Oreo this helper returns -1, so the reflective result is the only source.
            subId = tryGetDefaultSubId(telephonyManager, slotIndex);
        }

        PhoneNumberKeepLogger.logi(TAG, "sdkInt=" + Build.VERSION.SDK_INT + ", subId=" + subId);
        return subId;
    }
}
