// Stand-in for the share SDK's QQ and Weibo sharers: without their SDKs, the content is handed to
// the installed app with a send intent; the app gives no answer, so handing it over is the result.
package com.selteto.socialize.executor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.selteto.socialize.BaseSocializer;
import com.selteto.socialize.ShareResult;
import com.selteto.socialize.share.ShareInfo;

import java.io.File;
import java.lang.ref.WeakReference;

import io.reactivex.Observable;

public class AppShareSocializer extends BaseSocializer {
    private final WeakReference<Activity> activity;
    private final String packageName;

    public AppShareSocializer(Activity activity, String packageName) {
        this.activity = new WeakReference<>(activity);
        this.packageName = packageName;
    }

    @Override
    public Observable<ShareResult> share(ShareInfo info) {
        return Observable.create(emitter -> {
            Activity host = activity.get();
            if (host == null) {
                emitter.onError(new IllegalStateException("the sharing page is gone"));
                return;
            }
            try {
                host.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                emitter.onError(new AppNotInstalledException(packageName));
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ShareInfo.SHARE_CONTENT_TYPE_IMAGE.equals(info.getShareContentType()) && !TextUtils.isEmpty(info.getImgFilePath())) {
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getImgFilePath())));
            } else {
                String text = ShareInfo.SHARE_CONTENT_TYPE_TEXT.equals(info.getShareContentType())
                        ? info.getTextContent() : info.getTitle() + "\n" + info.getDescription() + "\n" + info.getTargetUrl();
                send.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, info.getTitle()).putExtra(Intent.EXTRA_TEXT, text);
            }
            host.startActivity(send);
            emitter.onNext(new ShareResult(info.getShareTo()));
            emitter.onComplete();
        });
    }
}
