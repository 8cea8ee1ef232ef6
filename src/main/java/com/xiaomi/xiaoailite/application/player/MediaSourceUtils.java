/*
 * Builds ExoPlayer media sources for three media types, raw resources (1), local files (2) and
 * network URLs (3), and checks a MediaParam before one is built. The caller runs checkParam first
 * and only then createMediaSource2. The raw and file builders open and close their data source
 * once as a probe, return null if that fails, and wrap the single opened instance in a factory for
 * ExtractorMediaSource. The network builder defers all work to a factory that creates a new HTTP
 * source with the caller's headers on each call. checkParam shows a toast and returns false for
 * unusable input, and in test or debug config it throws when the dialog or audio id is missing.
 */
package com.xiaomi.xiaoailite.application.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * 创建播放多媒体的数据源
 */
final class MediaSourceUtils {

    private static final String TAG = "ExoPlayerUtils";

    /**
     * 创建本地数据源
     *
     * @param context       上下文
     * @param rawResourceId raw资源id
     * @return 本地音频数据源
     */
    private static MediaSource createRawMediaSource(Context context, int rawResourceId) {
        // open throws if the resource id cannot be resolved, and that becomes a null return.
        DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(rawResourceId));
        final RawResourceDataSource rawDataSource = new RawResourceDataSource(context);
        try {
            rawDataSource.open(dataSpec);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            Logger2.e(TAG, "createRawMediaSource exception: " + e.toString());
            return null;
        }
        // The URI is read before close, because RawResourceDataSource clears it on close.
        Uri uri = rawDataSource.getUri();
        try {
            // A failed close is only logged; the media source is still built and returned.
            rawDataSource.close();
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            Logger2.e(TAG, "createRawMediaSource close exception: " + e.toString());
        }
        // Every createDataSource call hands back this one instance.
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return rawDataSource;
            }
        };
        // ExtractorMediaSource detects the container format from the data itself, so no format
        // hint is passed.
        return new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
    }

    static MediaSource createMediaSource2(Context context, MediaParam param) {
        Logger2.d(TAG, "createMediaSource");
        // Any unknown type returns null, which the caller treats as a failed source creation.
        switch (param.getMediaType()) {
            case 3: // 网络音频
                return createNetworkMediaSource(param.getUrl(), param.getHeader());
            case 2: // 本地文件
                return createStorageMediaSource(param.getFilePath());
            case 1: // raw资源
                return createRawMediaSource(context, param.getRawResourceId());
            default:
                return null;
        }
    }

    /**
     * 创建本地媒体数据源
     *
     * @param fileName 文件名
     * @return 媒体数据源
     */
    private static MediaSource createStorageMediaSource(String fileName) {
        Uri uri = Uri.fromFile(new File(fileName));
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            // Opening and closing right away tests that the file exists and can be read. If open
            // throws, close is skipped and null is returned.
            fileDataSource.open(dataSpec);
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            Logger2.e(TAG, "createStorageFile exception: " + e.toString());
            return null;
        }
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        return new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
    }

    /**
     * 创建网络数据源
     *
     * @param url    媒体url
     * @param header URL协议头
     * @return 网络数据源
     */
    private static MediaSource createNetworkMediaSource(String url, final Map<String, String> header) {
        // ExoPlayer calls this factory for each load, so each call builds a new
        // DefaultHttpDataSource and reads the user agent again.
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                String userAgent = CommonUtils.getVoiceAssistUserAgent();
                // The arguments are: no content-type predicate, no transfer listener, the
                // library's default connect and read timeouts, cross-protocol redirects disabled,
                // and an empty set of default request properties.
                DefaultHttpDataSource httpDataSourceFactory =
                        new DefaultHttpDataSource(userAgent,
                                null,
                                null,
                                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                                false,
                                new HttpDataSource.RequestProperties());
                // A null or empty header map is skipped. Each entry becomes a request property on
                // this source, with later values for the same key replacing earlier ones.
                if (ObjectUtils.isNotEmpty(header)) {
                    Set<String> keys = header.keySet();
                    if (ObjectUtils.isNotEmpty(keys)) {
                        for (String key : keys) {
                            httpDataSourceFactory.setRequestProperty(key, header.get(key));
                        }
                    }
                }
                return httpDataSourceFactory;
            }
        };

        // The URL is only parsed here; checkParam has already ensured it is non-empty.
        Uri uri = Uri.parse(url);
        return new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
    }

    /**
     * 检测参数
     *
     * @param param 多媒体参数
     * @return true检测通过，false检测不通过
     */
    static boolean checkParam(MediaParam param) {
        // Either flag turns on the id checks, which throw instead of returning false, so the
        // caller gets an exception.
        if (DebugConfig.isTestConfigOn() || DebugConfig.isDebugMode()) {
            Logger2.d(TAG, "checkParam: check DialogId and audioId in test mode.");
            if (TextUtils.isEmpty(param.getDialogId())) {
                throw new IllegalArgumentException(
                        "ExoPlayerUtils: 检测到你没有设置DialogId, 建议你设置, 用来比较当前音频的归属, 推荐使用OperationUtils.getRandomDialogId获取一个");
            }
            if (TextUtils.isEmpty(param.getAudioId())) {
                throw new IllegalArgumentException(
                        "ExoPlayerUtils: 检测到你没有设置AudioId, 建议你设置, 用来比较当前音频的归属, 推荐使用OperationUtils.getRandomAudioId获取一个");
            }
        }

        switch (param.getMediaType()) {
            case 1: // raw资源
                // Resource id 0 is treated as unset and rejected with a toast.
                if (param.getRawResourceId() == 0) {
                    ToastUtils2.showLong(R.string.can_not_play);
                    Logger2.e(TAG, "checkParam: rawResource is invalid.");
                    return false;
                }
                break;
            case 2: // 本地文件
                if (TextUtils.isEmpty(param.getFilePath())) {
                    ToastUtils2.showLong(R.string.can_not_play);
                    Logger2.e(TAG, "checkParam: filePath is invalid.");
                    return false;
                }
                break;
            case 3: // 网络音频
                // Connectivity is checked before the URL, so an offline request with an empty URL
                // still shows the no-internet toast. An empty URL with the network up is only
                // logged.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastUtils2.showLong(R.string.can_not_play_no_internet);
                    return false;
                }
                if (TextUtils.isEmpty(param.getUrl())) {
                    Logger2.e(TAG, "checkParam: url is invalid.");
                    return false;
                }
                break;
            default:
                // Media types other than 1, 2 and 3 are rejected with no toast or log.
                return false;
        }
        return true;
    }

}
