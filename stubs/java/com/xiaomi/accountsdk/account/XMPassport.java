// Stand-in for the account SDK's passport server calls: a plain sign-in service on this machine.
// A name is unknown until someone signs in with it and a password; the service then records the
// pair, and later sign-ins must give the same password. Tokens are derived from what was recorded.
package com.xiaomi.accountsdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.uplink.result.SmsGatewayConfig;
import com.xiaomi.passport.uplink.result.VerifyResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public final class XMPassport {
    private static final String STORE = "passport_accounts";
    private static final Pattern MO_SMS = Pattern.compile("MO#[^#]+#[0-9a-f]{6}");

    private XMPassport() {
    }

    /** Hex SHA-256 of the parts joined with ':'. */
    public static String digest(String... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] out = md.digest(TextUtils.join(":", parts).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, out));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A ten-digit numeric id for a name. */
    public static String userIdOf(String name) {
        return String.valueOf(1_000_000_000L + new BigInteger(digest("uid", name), 16).mod(BigInteger.valueOf(9_000_000_000L)).longValue());
    }

    /** The service token of an account for a service; the generation changes once it is invalidated. */
    public static String serviceTokenOf(String passToken, String sid, int generation) {
        return digest("sts", passToken, sid, String.valueOf(generation));
    }

    /**
     * Every account record sits in this app's SharedPreferences, so each call is answered on the
     * device, whereas the SDK's passport calls are requests to the remote account service.
     */
    private static SharedPreferences store() throws IOException {
        Context context = XMPassportSettings.getApplicationContext();
        if (context == null) {
            throw new IOException("account service not reachable: no application context");
        }
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** The pass token recorded for a user id (derived from the name and password), or null. */
    public static String passTokenOf(String userId) throws IOException {
        return store().getString("pass:" + userId, null);
    }

    /** The name recorded for a user id, or null. */
    public static String userNameOf(String userId) throws IOException {
        return store().getString("name:" + userId, null);
    }

    /** Signs in with a name and password: the first sign-in of a name records it. */
    public static AccountInfo loginByPassword(String name, String password, String sid) throws InvalidCredentialException, InvalidParameterException, IOException {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            throw new InvalidParameterException("name and password are required");
        }
        String userId = userIdOf(name);
        String passToken = digest("pass", name, password);
        SharedPreferences store = store();
        String recorded = store.getString("pass:" + userId, null);
        if (recorded == null) {
            store.edit().putString("pass:" + userId, passToken).putString("name:" + userId, name).commit();
        } else if (!recorded.equals(passToken)) {
            throw new InvalidCredentialException("wrong password for " + name);
        }
        return new AccountInfo(userId, name, sid, passToken, serviceTokenOf(passToken, sid, 0));
    }

    public static AccountInfo loginByPhone(PhoneTicketLoginParams params) throws InvalidUserNameException, AuthenticationFailureException, IOException {
        ActivatorPhoneInfo phone = params.verifiedActivatorPhone;
        SharedPreferences store = store();
        if (phone == null || TextUtils.isEmpty(phone.activatorToken) || store.getBoolean("used:" + phone.activatorToken, false)) {
            throw new AuthenticationFailureException("phone not verified");
        }
        String userId = store.getString("phone:" + phone.phoneHash, null);
        if (userId == null) {
            throw new InvalidUserNameException("no account for this phone number");
        }
        String passToken = store.getString("pass:" + userId, null);
        return new AccountInfo(userId, store.getString("name:" + userId, null), params.serviceId, passToken, serviceTokenOf(passToken, params.serviceId, 0));
    }

    public static AccountInfo regByPhoneWithToken(PhoneTokenRegisterParams params) throws InvalidParameterException, TokenExpiredException, IOException {
        ActivatorPhoneInfo phone = params.phoneHashActivatorToken;
        if (phone == null || TextUtils.isEmpty(phone.phoneHash) || TextUtils.isEmpty(phone.activatorToken)) {
            throw new InvalidParameterException("phone hash and activator token are required");
        }
        SharedPreferences store = store();
        if (store.getBoolean("used:" + phone.activatorToken, false)) {
            throw new TokenExpiredException("activator token already used");
        }
        if (store.contains("phone:" + phone.phoneHash)) {
            throw new InvalidParameterException("phone number already registered");
        }
        String name = "phone-" + phone.phoneHash.substring(0, Math.min(8, phone.phoneHash.length()));
        String userId = userIdOf(name);
        String passToken = digest("pass", name, phone.activatorToken);
        store.edit().putString("phone:" + phone.phoneHash, userId).putString("pass:" + userId, passToken)
                .putString("name:" + userId, name).commit();
        return new AccountInfo(userId, name, params.serviceId, passToken, serviceTokenOf(passToken, params.serviceId, 0));
    }

    /** Checks an uplink SMS ("MO#gateway#code") sent by a signed-in user, and answers a ticket. */
    public static VerifyResult verifyMobileOrignal(String verifyNumber, String sid, String userName, String serviceToken, String moSms) throws InvalidCredentialException, InvalidParameterException, InvalidResponseException, IOException {
        if (!MO_SMS.matcher(moSms).matches()) {
            throw new InvalidParameterException("malformed uplink sms");
        }
        String userId = userIdOf(userName);
        String passToken = store().getString("pass:" + userId, null);
        if (passToken == null || !serviceTokenOf(passToken, sid, 0).equals(serviceToken)) {
            throw new InvalidCredentialException("uplink sms not verified");
        }
        // The ticket is computed on the device once the text matches the pattern and the service
        // token checks out. No SMS is looked for, unlike the SDK, whose service confirms that the
        // uplink message arrived.
        try {
            return new VerifyResult(new JSONObject().put("ticket", digest("ticket", userId, verifyNumber, moSms)));
        } catch (JSONException e) {
            throw new InvalidResponseException(e.getMessage());
        }
    }

    /** The gateway number that uplink SMS for an address, channel and scene go to. */
    public static SmsGatewayConfig querySmsGateway(String address, String channel, String scene, String userName, String sid) throws IOException {
        if (TextUtils.isEmpty(address)) {
            throw new IOException("no address");
        }
        // The gateway number is derived from a hash of the inputs rather than fetched from the
        // account service as in the SDK.
        String gateway = "1069" + new BigInteger(digest("gw", address, channel, scene), 16).mod(BigInteger.valueOf(100_000_000L));
        return new SmsGatewayConfig(true, gateway);
    }
}
