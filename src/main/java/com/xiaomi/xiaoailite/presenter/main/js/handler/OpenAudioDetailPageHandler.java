package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.presenter.main.details.QQmusicDetailsActivity;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;

import org.json.JSONObject;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\n"}, d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/OpenAudioDetailPagePostDataHandler;", "Lcom/xiaomi/xiaoailite/widgets/web/handler/PostDataHandler;", "()V", "handleAction", "", "webview", "Landroid/webkit/WebView;", "param", "Lorg/json/JSONObject;", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class OpenAudioDetailPageHandler extends BaseActionHandler {
    public static final String ACTION_NAME = "openAudioDetailPage";
    private static final String TAG = "OpenAudioDetailPagePostDataHandler";
    public static final Companion Companion = new Companion(null);

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String resourceType;

        Intrinsics.checkNotNullParameter(webview, "webview");
        Intrinsics.checkNotNullParameter(param, "param");

        resourceType = param.optString("resourceType");
        Logger2.d(TAG, DebugConfig.isDebugMode()
                ? "handleAction " + param
                : "handleAction " + resourceType);
        if (resourceType != null) {
            int hashCode = resourceType.hashCode();
            if (hashCode == 518505445 && resourceType.equals("qqMusic")) {
                if (AppUtils.getAppVersionCode("com.tencent.qqmusic") < 979) {
                    return null;
                }
                QQMusicPlayer player = QQMusicPlayer.getInstance();
                Intrinsics.checkNotNullExpressionValue(player, "QQMusicPlayer.getInstance()");
                int playbackState = player.getPlaybackState();
                // In these playback states the page is only opened when the network is available
                if (playbackState == -1 || playbackState == 0 || playbackState == 6 || playbackState == 12) {
                    NetworkManager networkManager = NetworkManager.getInstance();
                    Intrinsics.checkNotNullExpressionValue(networkManager, "NetworkManager.getInstance()");
                    if (!networkManager.isNetworkAvailable()) {
                        return null;
                    }
                }
                QQmusicDetailsActivity.Companion.show();
            }
        }
        return null;
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"}, d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/js/handler/OpenAudioDetailPagePostDataHandler$Companion;", "", "()V", "HANDLER_KEY", "", "TAG", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
