/*
 * Supports phone verification by uplink SMS. It builds the message text and a short random code,
 * fetches the SMS gateway configuration, and verifies with the server once the message has been
 * sent. querySmsGateway lets only one fetch run at a time: overlapping callers block until it
 * finishes, then read the configuration it stored in shared preferences. verifyWithRetry repeats
 * the verification call with growing delays while the server rejects the credential.
 */
package com.xiaomi.passport.uplink;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.accountsdk.utils.SharedPreferencesUtil;
import com.xiaomi.passport.uplink.result.SmsGatewayConfig;
import com.xiaomi.passport.uplink.result.VerifyResult;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmsUplinkHelper {
    public static final String GATEWAY_SP_NAME = "gateway_sp_name";
    public static final String SMS_SENT_ACTION = "com.xiaomi.account.service.SMS_SENT";
    private static final String TAG = "PassportUplink";
    /**
     * Seven waits totalling 2+5+10+4×20 = 97 seconds, which allows up to eight verification
     * attempts.
     */
    private static final int[] RETRY_DELAYS_MS = {2000, 5000, 10000, 20000, 20000, 20000, 20000};
    private static final Object queryLock = new Object();
    /**
     * Because this flag is static, the single-flight guard covers all callers in the process. The
     * caller that runs the query sets it and clears it in its finally block.
     */
    private static AtomicBoolean inProgress = new AtomicBoolean(false);

    /**
     * Returns the server's result from the first attempt that does not throw
     * InvalidCredentialException. Other exceptions, including InterruptedException from the sleep,
     * propagate at once.
     */
    public VerifyResult verifyWithRetry(String verifyNumber, String sid, String userName, String serviceToken, String mo_sms) throws InvalidParameterException, InvalidResponseException, IOException, InterruptedException {
        if (!TextUtils.isEmpty(mo_sms)) {
            int retryCount = 0;
            while (true) {
                try {
                    return XMPassport.verifyMobileOrignal(verifyNumber, sid, userName, serviceToken, mo_sms);
                } catch (InvalidCredentialException e) {
                    // The uplink SMS may not have arrived yet; back off and retry until the delays run out.
                    AccountLog.d(TAG, " verify ticket faild and retry again !");
                    // retryCount reaches 7 only after the seventh sleep, so the eighth failed
                    // attempt ends here with null.
                    if (retryCount >= RETRY_DELAYS_MS.length) {
                        return null;
                    }
                    AccountLog.e(TAG, "Wait " + RETRY_DELAYS_MS[retryCount] + " ms for retry[#" + retryCount + "]");
                    Thread.sleep(RETRY_DELAYS_MS[retryCount]);
                    retryCount++;
                }
            }
        } else {
            throw new IllegalArgumentException("verify param ticket is null ");
        }
    }

    public static SmsGatewayConfig querySmsGateway(Context context, String address, String sid, String userName) throws InvalidResponseException, IOException, InterruptedException {
        if (context == null || TextUtils.isEmpty(address) || TextUtils.isEmpty(sid) || TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException(" query gateways invalid params ");
        }
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(context, GATEWAY_SP_NAME);
        // getAndSet tests and claims the flag in one step, so among overlapping callers only one
        // goes on to the network fetch.
        if (inProgress.getAndSet(true)) {
            // Another query is running: wait for it and reuse the config it stored.
            synchronized (queryLock) {
                AccountLog.i(TAG, "Waiting for an existing querySmsGateway to finish");
                // The loop re-checks the flag after every wakeup. The running query clears the
                // flag before calling notifyAll, so a woken waiter sees false and leaves.
                while (inProgress.get()) {
                    queryLock.wait();
                }
                AccountLog.i(TAG, "The existing querySmsGateway finished");
                // If the running query threw, this may return a config stored by an earlier query,
                // or null.
                if (!TextUtils.isEmpty(prefs.getString(UplinkConstants.SMS_GW_CONFIG_KEY))) {
                    return SmsGatewayConfig.fromString(prefs.getString(UplinkConstants.SMS_GW_CONFIG_KEY));
                }
                return null;
            }
        }
        try {
            SmsGatewayConfig config = XMPassport.querySmsGateway(address, UplinkConstants.PH_SCENE, UplinkConstants.Scene.LOGIN.getSceneId(), userName, sid);
            String content = config.getContent();
            AccountLog.i(TAG, "QuerySmsGwTask: Fetched sms gateways, writing into system settings.");
            prefs.saveString(UplinkConstants.SMS_GW_CONFIG_KEY, content);
            return config;
        } finally {
            inProgress.set(false);
            synchronized (queryLock) {
                queryLock.notifyAll();
            }
        }
    }

    /**
     * Example: address "123" and code "abcdef" give "MO#123#abcdef".
     */
    public static String makeActivateSms(String pg_addressNum, String pg_verifyCode) {
        return String.format("%s#%s#%s", "MO", pg_addressNum, pg_verifyCode);
    }

    /**
     * Takes the first six characters of a random UUID's string form, which are always lowercase
     * hex digits, for example "3f9a0c".
     */
    public static String createVerifyCode() {
        return UUID.randomUUID().toString().substring(0, 6);
    }
}
