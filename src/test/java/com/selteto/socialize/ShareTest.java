/*
 * Exercises sharing through the WeChat open SDK without WeChat itself. weChat builds a dynamic
 * proxy for IWXAPI that records every request sent. When the entry page hands it an intent, the
 * proxy answers with a chosen error code. A share starts from Sharer through ShareSessionRegistry
 * and is watched with a TestObserver. It stays pending until an Entry activity is created, and
 * that activity's handling of the answer completes or fails the share. The last test builds a file
 * request directly.
 */
package com.selteto.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selteto.socialize.executor.AppNotInstalledException;
import com.selteto.socialize.executor.ShareCancelException;
import com.selteto.socialize.executor.WxSocializer;
import com.selteto.socialize.qq.WxApiHolder;
import com.selteto.socialize.share.ShareInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;

/** Share info to WeChat's open SDK and back through the WeChat entry page; QR codes for shared links. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** The app's WeChat entry page (its own subclass lives in the app package). */
    public static class Entry extends BaseWXEntryActivity {
    }

    /**
     * A bare activity that meets the socialize interface. It ignores result observers, because
     * WeChat answers through the entry page in these tests.
     */
    public static class Sharer extends Activity implements SocializeAbilityActivity {
        @Override
        public Activity asActivity() {
            return this;
        }

        @Override
        public void registerActivityResultObserver(OnActivityResultObserver observer) {
        }
    }

    private final List<SendMessageToWX.Req> sent = new ArrayList<>();

    /** WeChat as seen through its open SDK: installed or not, answering the entry page with the given code. */
    private IWXAPI weChat(boolean installed, int answer) {
        // Any method not listed returns false if it returns boolean and null otherwise, so unused
        // SDK calls neither throw nor unbox a null.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "isWXAppInstalled":
                    return installed;
                case "sendReq":
                    // Each request is kept for inspection, and returning true reports it as sent.
                    sent.add((SendMessageToWX.Req) args[0]);
                    return true;
                case "handleIntent":
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.errCode = answer;
                    ((IWXAPIEventHandler) args[1]).onResp(resp);
                    return true;
                default:
                    return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }

    private TestObserver<ShareResult> shareLink(Sharer activity, String to) {
        ShareInfo info = ShareInfo.Companion.linkShareBuilder().shareTitle("Weather").shareDesc("Sunny")
                .targetUrl("https://share.example/w?id=1").shareTo(to).build();
        TestObserver<ShareResult> observer = new TestObserver<>();
        // The observer subscribes right away, so it sees the share's result whenever the answer
        // arrives.
        ShareSessionRegistry.get(activity).wx().share(info).subscribe(observer);
        return observer;
    }

    @Test
    public void aLinkGoesToWeChatAndItsAnswerFinishesTheShare() {
        Sharer activity = Robolectric.buildActivity(Sharer.class).setup().get();
        WxApiHolder.api = weChat(true, BaseResp.ErrCode.ERR_OK);
        TestObserver<ShareResult> observer = shareLink(activity, ShareInfo.SHARE_TO_WX_MOMENTS);

        assertEquals(1, sent.size());
        SendMessageToWX.Req req = sent.get(0);
        // Sharing to Moments becomes the timeline scene, and the link is carried as a web page
        // object.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Weather", req.message.title);
        assertEquals("https://share.example/w?id=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // There is no result yet, because the share only finishes once WeChat answers through the
        // entry page.
        observer.assertNoValues();

        Entry entry = Robolectric.buildActivity(Entry.class, new Intent()).create().get();
        observer.assertValueCount(1).assertComplete();
        assertEquals(ShareInfo.SHARE_TO_WX_MOMENTS, observer.values().get(0).shareTo);
        // After passing the answer on, the entry page finishes itself.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelInWeChatAndMissingWeChatFailTheShare() {
        Sharer activity = Robolectric.buildActivity(Sharer.class).setup().get();
        WxApiHolder.api = weChat(true, BaseResp.ErrCode.ERR_USER_CANCEL);
        TestObserver<ShareResult> cancelled = shareLink(activity, ShareInfo.SHARE_TO_WX);
        Robolectric.buildActivity(Entry.class, new Intent()).create();
        // A user cancel inside WeChat fails the share with ShareCancelException.
        cancelled.assertError(ShareCancelException.class);

        WxApiHolder.api = weChat(false, BaseResp.ErrCode.ERR_OK);
        // With WeChat reported as not installed, the share fails at once, with no entry page
        // involved.
        shareLink(activity, ShareInfo.SHARE_TO_WX).assertError(AppNotInstalledException.class);
    }

    @Test
    public void aFileShareSendsItsFile() {
        ShareInfo info = ShareInfo.Companion.fileShareBuilder().filePath("/sdcard/Download/notes.pdf").build();
        assertEquals(ShareInfo.SHARE_CONTENT_TYPE_FILE, info.getShareContentType());
        // buildRequest puts a file share's path into a WXFileObject.
        assertEquals("/sdcard/Download/notes.pdf", ((WXFileObject) WxSocializer.buildRequest(info).message.mediaObject).filePath);
    }
}
