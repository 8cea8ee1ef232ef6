/*
 * Robolectric tests of sharing to WeChat from start to finish, with the WeChat open SDK replaced
 * by a dynamic proxy that records every request and answers each one with success. A link share
 * goes through ShareHelper.startShare, then ShareDialogActivity's sheet, then the WeChat button.
 * The request is read from sentToWeChat, and the answer is delivered by creating WXEntryActivity.
 * The picture share instead opens ShareActivity, which asks a local HTTP server for short links,
 * shows one as a QR code that ZXing decodes back, and sends an image file. waitFor keeps the main
 * looper running while work on other threads finishes.
 */
package com.xiaomi.xiaoailite.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.selteto.socialize.qq.WxApiHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A link shared from a page goes through the share sheet to WeChat, whose answer comes back on WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private Application app;
    /**
     * Every SendMessageToWX.Req handed to the proxied sendReq, in the order it was sent.
     */
    private final List<SendMessageToWX.Req> sentToWeChat = new ArrayList<>();
    /**
     * Channel names passed to the callback of startShare; "wx" stands for the WeChat choice.
     */
    private final List<String> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the app's start does (InitHelper): utilcode, then the share SDK's configuration.
        com.blankj.utilcode.util.Utils.init(app);
        ShareHelper.getInstance().init(app);
        // WeChat is a host app: here only its open SDK's view of it, answering each request with OK.
        WxApiHolder.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // Only three methods act. The install check answers true, sendReq is recorded,
                    // and handleIntent calls back onResp with ERR_OK. Any other method returns
                    // false if it returns boolean, and null otherwise.
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return true;
                        case "sendReq":
                            sentToWeChat.add((SendMessageToWX.Req) args[0]);
                            return true;
                        // args[1] is the handler the entry activity passes in, so creating
                        // WXEntryActivity is enough for it to see a successful response.
                        case "handleIntent":
                            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                            resp.errCode = BaseResp.ErrCode.ERR_OK;
                            ((IWXAPIEventHandler) args[1]).onResp(resp);
                            return true;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    /**
     * Checks the condition up to 500 times, sleeping 10 ms and then draining the main looper after
     * each failed check. Background work therefore gets about five seconds, and the test fails
     * with "timed out" if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", ok);
    }

    /** A page asks to share a link; the share sheet opens over it and WeChat is chosen. */
    private Dialog openSheetAndChooseWeChat() {
        // Resumes a plain activity first so the share has a foreground page to open over.
        Robolectric.buildActivity(Activity.class).setup();
        ShareParams params = ShareParams.createLinkShare("https://h5.example/weather?city=1", "Weather", null, "Sunny today", null);
        // A link share needs no view, so null is passed; started::add records the channel the
        // sheet picks.
        ShareHelper.getInstance().startShare(null, params, started::add, false, false);
        // startShare launches the sheet through the application. The intent is read here and the
        // activity is built by hand, because Robolectric does not start it.
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), sheet.getComponent().getClassName());
        Robolectric.buildActivity(ShareDialogActivity.class, sheet).setup();
        // The sheet itself is a Dialog shown by ShareDialogActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_weixin_share).performClick();
        return dialog;
    }

    /**
     * Registers a package with WeChat's name in the package manager. The app checks for it there,
     * because without it the not-installed toast shows even though the proxy's isWXAppInstalled
     * answers true.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /**
     * Copies the bitmap's ARGB pixels row by row and decodes them with ZXing; decode throws if it
     * finds no QR code.
     */
    private static String readQrCode(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void aLinkSharedToWeChatReachesItAndItsAnswerIsShown() throws Exception {
        installWeChat();
        openSheetAndChooseWeChat();
        waitFor(() -> !sentToWeChat.isEmpty());
        SendMessageToWX.Req req = sentToWeChat.get(0);
        // WXSceneSession sends the link to a chat rather than to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Weather", req.message.title);
        // The shared URL gains from=wx, joined with & because it already has a query.
        assertEquals("https://h5.example/weather?city=1&from=wx", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(List.of("wx"), started);

        // WeChat answers on the app's entry page; the share ends as a success.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        // The success toast follows the response asynchronously, so the test waits for it.
        waitFor(() -> app.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutWeChatInstalledNothingIsSentAndTheUserIsTold() throws Exception {
        openSheetAndChooseWeChat();
        // Drains the looper so that the not-installed toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(sentToWeChat.isEmpty());
    }

    /** A card shared as a picture: the share page shows it with the short link's QR code, and WeChat gets the picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardSharedAsPictureCarriesTheShortLinkQrCode() throws Exception {
        // The short-link service, on this machine (the setting sends the app's calls to *.example hosts there).
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system choose a free loopback port, which is read back for the property
        // below.
        HttpServer shortLinks = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        shortLinks.createContext("/internal/short", exchange -> {
            asked.add(exchange.getRequestURI().getRawQuery());
            byte[] body = ("https://s.example/" + asked.size()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        shortLinks.start();
        // Cleared in finally, together with stopping the server, so the setting does not leak into
        // other tests.
        System.setProperty("xiaoailite.example.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + shortLinks.getAddress().getPort());
        try {
            installWeChat();
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            TextView card = new TextView(page);
            card.setText("Sunny, 25 degrees");
            page.setContentView(card);
            // Lets the new content view settle before the card is handed to the share.
            shadowOf(Looper.getMainLooper()).idle();

            ShareParams params = ShareParams.createPicShare("https://h5.example/card?id=7", "Weather", null, "Sunny", null);
            ShareHelper.getInstance().startShare(card, params, null, false, false);
            Intent[] next = new Intent[1];
            // The picture share starts its page from the card's activity and does so
            // asynchronously, so the test polls that activity's started intents.
            waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
            assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
            ShareActivity sharePage = Robolectric.buildActivity(ShareActivity.class, next[0]).setup().get();

            ImageView qrCode = sharePage.findViewById(R.id.iv_qrcode);
            waitFor(() -> qrCode.getDrawable() != null);
            // First server call: the QR code holds its answer, and the request's query held the
            // original URL percent-encoded.
            assertEquals("https://s.example/1", readQrCode(qrCode).trim());
            assertTrue(asked.get(0).contains("orignalUrl=https%3A%2F%2Fh5.example%2Fcard%3Fid%3D7"));

            sharePage.findViewById(R.id.ll_weixin_share).performClick();
            waitFor(() -> !sentToWeChat.isEmpty());
            // The WeChat click makes a second call, whose query carries the URL with from=wx
            // appended, encoded as from%3Dwx.
            assertTrue(asked.get(1).contains("from%3Dwx"));
            // The picture reaches WeChat as a file path, which must exist and be non-empty.
            assertTrue(new File(((WXImageObject) sentToWeChat.get(0).message.mediaObject).imagePath).length() > 0);
        } finally {
            shortLinks.stop(0);
            System.clearProperty("xiaoailite.example.server");
        }
    }
}
