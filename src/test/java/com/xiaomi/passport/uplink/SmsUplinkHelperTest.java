/*
 * Exercises SmsUplinkHelper: querying the SMS gateway and saving its config in shared preferences,
 * building the activation SMS, and verifying it with a service token from a password login. It
 * also checks that blank or malformed input is refused. The last test covers how
 * AccountHybridViewClient treats dial links, web links and a null URL. setUp hands
 * XMPassportSettings the application context before any passport call.
 */
package com.xiaomi.passport.uplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.passport.deeplink.AccountHybridViewClient;
import com.xiaomi.passport.uplink.result.SmsGatewayConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uplink SMS verification and the account web pages' link handling. */
@RunWith(RobolectricTestRunner.class)
public class SmsUplinkHelperTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        XMPassportSettings.ensureApplicationContext(app);
    }

    @Test
    public void gatewayIsQueriedAndKeptThenTheUplinkSmsIsVerified() throws Exception {
        SmsGatewayConfig config = SmsUplinkHelper.querySmsGateway(app, "46000", "ai-service", "carol");
        assertTrue(config.success);
        // The queried config is written under SMS_GW_CONFIG_KEY in the GATEWAY_SP_NAME
        // preferences, and parsing the saved string gives back the same content.
        String saved = app.getSharedPreferences(SmsUplinkHelper.GATEWAY_SP_NAME, Context.MODE_PRIVATE)
                .getString(UplinkConstants.SMS_GW_CONFIG_KEY, null);
        assertEquals(config.content, SmsGatewayConfig.fromString(saved).content);

        // Verification needs the service token of a signed-in user, so the test takes one from a
        // password login first.
        String token = XMPassport.loginByPassword("carol", "pw", "ai-service").serviceToken;
        String code = SmsUplinkHelper.createVerifyCode();
        String sms = SmsUplinkHelper.makeActivateSms(config.content, code);
        // The SMS is "MO#", the gateway content, "#" and the code; content "1069" with code "1234"
        // would give "MO#1069#1234".
        assertEquals("MO#" + config.content + "#" + code, sms);
        assertNotNull(new SmsUplinkHelper().verifyWithRetry(config.content, "ai-service", "carol", token, sms).ticket);
    }

    @Test
    public void badRequestsAreRefused() throws Exception {
        try {
            // An empty address is refused with IllegalArgumentException.
            SmsUplinkHelper.querySmsGateway(app, "", "ai-service", "carol");
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            // empty address
        }
        try {
            new SmsUplinkHelper().verifyWithRetry("1069", "ai-service", "carol", "t", "");
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            // empty sms
        }
        try {
            new SmsUplinkHelper().verifyWithRetry("1069", "ai-service", "carol", "t", "hello");
            throw new AssertionError("expected InvalidParameterException");
        } catch (InvalidParameterException expected) {
            // not retried: only a credential failure is
        }
        // An empty string parses to no config at all, while "0;abc" parses to a config whose
        // success is false.
        assertEquals(null, SmsGatewayConfig.fromString(""));
        assertFalse(SmsGatewayConfig.fromString("0;abc").success);
    }

    @Test
    public void dialLinksLeaveTheAccountPageOthersLoadInIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        AccountHybridViewClient client = new AccountHybridViewClient();
        // A tel: link is consumed (true) and passed on as an intent carrying the same URI. An
        // https link returns false, so the WebView loads it in place. A null URL is consumed.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:10086", dial.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://account.example/help"));
        assertTrue(client.shouldOverrideUrlLoading(web, (String) null));
    }
}
