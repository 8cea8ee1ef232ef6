// Stand-in for the share SDK's WeChat sharer: builds the open SDK's SendMessageToWX request from a
// ShareInfo, hands it to WeChat and finishes when WeChat's answer comes back (BaseWXEntryActivity).
package com.selteto.socialize.executor;

import com.selteto.socialize.BaseSocializer;
import com.selteto.socialize.ShareResult;
import com.selteto.socialize.qq.WxApiHolder;
import com.selteto.socialize.share.ShareInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class WxSocializer extends BaseSocializer {
    private ObservableEmitter<ShareResult> pending;
    private String pendingShareTo;

    @Override
    public Observable<ShareResult> share(ShareInfo info) {
        return Observable.create(emitter -> {
            IWXAPI api = WxApiHolder.api;
            if (api == null || !api.isWXAppInstalled()) {
                emitter.onError(new AppNotInstalledException("WeChat"));
                return;
            }
            SendMessageToWX.Req req = buildRequest(info);
            synchronized (this) {
                pending = emitter;
                pendingShareTo = info.getShareTo();
            }
            if (!api.sendReq(req)) {
                synchronized (this) {
                    pending = null;
                }
                emitter.onError(new IllegalStateException("WeChat did not take the request"));
            }
        });
    }

    public static SendMessageToWX.Req buildRequest(ShareInfo info) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = info.getTitle();
        message.description = info.getDescription();
        switch (String.valueOf(info.getShareContentType())) {
            case ShareInfo.SHARE_CONTENT_TYPE_TEXT:
                message.mediaObject = new WXTextObject(info.getTextContent());
                message.description = info.getTextContent();
                break;
            case ShareInfo.SHARE_CONTENT_TYPE_IMAGE:
                WXImageObject image = info.getImgData() != null ? new WXImageObject(info.getImgData()) : new WXImageObject();
                if (info.getImgData() == null) {
                    image.imagePath = info.getImgFilePath();
                }
                message.mediaObject = image;
                break;
            case ShareInfo.SHARE_CONTENT_TYPE_FILE:
                message.mediaObject = new WXFileObject(info.getShareFilePath());
                break;
            case ShareInfo.SHARE_CONTENT_MINI_PROGRAM:
                WXMiniProgramObject program = new WXMiniProgramObject();
                program.webpageUrl = info.getTargetUrl();
                program.userName = info.getMiniProgramName();
                program.path = info.getMiniProgramPath();
                program.miniprogramType = info.getMiniProgramType();
                message.mediaObject = program;
                break;
            default:
                message.mediaObject = new WXWebpageObject(info.getTargetUrl());
                break;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = info.getShareContentType() + System.currentTimeMillis();
        req.message = message;
        req.scene = ShareInfo.SHARE_TO_WX_MOMENTS.equals(info.getShareTo()) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    /** WeChat's answer to the request handed over last. */
    public void onResp(BaseResp resp) {
        ObservableEmitter<ShareResult> emitter;
        String shareTo;
        synchronized (this) {
            emitter = pending;
            shareTo = pendingShareTo;
            pending = null;
        }
        if (emitter == null || resp == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            emitter.onNext(new ShareResult(shareTo));
            emitter.onComplete();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            emitter.onError(new ShareCancelException());
        } else {
            emitter.onError(new IllegalStateException("WeChat error " + resp.errCode + ": " + resp.errStr));
        }
    }
}
