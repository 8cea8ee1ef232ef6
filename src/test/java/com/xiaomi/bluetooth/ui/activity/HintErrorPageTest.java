/*
 * Sends the route screen the settings' "more" intent for a headset whose product id the served
 * list does not know. It then checks that the help page opens in place of the waiting screen and
 * that its WebView loaded the tips address. The intent is built by hand, as in
 * ConnectLoadingTest.moreSettings, but without the BLE device extra or the manifest resolution.
 * webView searches the help page's views for its WebView.
 */
package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings' "more" entry of a headset the served list does not know opens no waiting
 * screen but the help page of the error, which loads the help site's tips.
 */
@RunWith(RobolectricTestRunner.class)
public class HintErrorPageTest {

    @Test
    public void anUnknownHeadsetGetsTheHelpPage() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset();
            // The product id is the one field changed from the default headset, so the different
            // outcome rests on it.
            headset.peer.productId = 0x50FF;
            HeadsetApp app = new HeadsetApp();
            app.loadDeviceService();

            LaunchRouteTransferActivity route = Robolectric.buildActivity(LaunchRouteTransferActivity.class,
                    new Intent("com.miui.voiceassist.FAST_CONNECT_MORE_SETTING")
                            .putExtra("DEVICE_ADV_ROW_BYTES", headset.peer.fastConnectAdvertisement())
                            .putExtra("DEVICE_CLASSIC_DEVICE_MAC", StandinHeadset.EDR)).setup().get();
            // Both the help page and the route's close are awaited, since either may come after
            // setup returns.
            assertTrue(StandinHeadset.await(() -> app.peek(HintErrorWebActivity.class)));
            assertTrue(StandinHeadset.await(route::isFinishing));
            // The unknown headset must not reach the waiting screen at all.
            assertFalse(app.peek(ConnectLoadingActivity.class));

            HintErrorWebActivity help = app.open(HintErrorWebActivity.class);
            // The help page has to stay open to show its content.
            assertFalse(help.isFinishing());
            WebView web = webView(help.getWindow().getDecorView());
            assertNotNull(web);
            // The address is matched exactly, so any change to the page's start address fails
            // here.
            assertEquals("https://help.example/lite-help/#/tips", shadowOf(web).getLastLoadedUrl());
        }
    }

    /**
     * Same search as in AlarmWebBridgeTest: the first WebView in child order, or null, which the
     * assertNotNull above reports.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
