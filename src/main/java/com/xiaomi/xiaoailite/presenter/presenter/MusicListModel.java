package com.xiaomi.xiaoailite.presenter.presenter;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.network.Http;
import com.xiaomi.xiaoailite.network.response.Response;
import com.xiaomi.xiaoailite.presenter.activity.MusicInfo;
import com.xiaomi.xiaoailite.presenter.activity.MusicListInfo;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Metadata(bv = {1, 0, 3}, d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\0\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\u0018\0 \u00192\u00020\u0001:\u0001\u0019B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0002J\"\u0010\u0007\u001a\u0012\u0012\u0004\u0012\u00020\t0\bj\b\u0012\u0004\u0012\u00020\t`\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u0002J\u0012\u0010\r\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0002J\u0012\u0010\u000e\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0002J\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0010\u001a\u00020\u0011J\u0016\u0010\u0012\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\u00132\u0006\u0010\u0010\u001a\u00020\u0011J \u0010\u0014\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0016J \u0010\u0018\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0016\u00a8\u0006\u001a", d2 = {"Lcom/xiaomi/xiaoailite/presenter/presenter/MusicListModel;", "", "()V", "categoryJsonToMusicListInfo", "Lcom/xiaomi/xiaoailite/presenter/activity/MusicListInfo;", "jsonObject", "Lorg/json/JSONObject;", "jsonToMusicList", "Ljava/util/ArrayList;", "Lcom/xiaomi/xiaoailite/presenter/activity/MusicInfo;", "Lkotlin/collections/ArrayList;", "jsonArray", "Lorg/json/JSONArray;", "leaderboardJsonToMusicList", "officialListJsonToMusicListInfo", "requestCategoryInfo", "id", "", "requestCategoryList", "", "requestLeaderboard", "page", "", "pageSize", "requestOfficialList", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class MusicListModel {
    private static final String TAG = "MusicListModel";
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/presenter/presenter/MusicListModel$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final MusicListInfo officialListJsonToMusicListInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject.optInt("ret", -1) != 0) {
            return null;
        }
        String title = jsonObject.optString("diss_title", "");
        String picUrl = jsonObject.optString("pic_url", "");
        int totalNum = jsonObject.optInt("total_num", 0);
        ArrayList<MusicInfo> musicList = jsonToMusicList(jsonObject.optJSONArray("song_list"));
        Intrinsics.checkNotNullExpressionValue(title, "title");
        Intrinsics.checkNotNullExpressionValue(picUrl, "picUrl");
        return new MusicListInfo(title, "", picUrl, totalNum, 0L, musicList);
    }

    private final ArrayList<MusicInfo> jsonToMusicList(JSONArray jsonArray) throws JSONException {
        int length;
        if (jsonArray != null) {
            length = jsonArray.length();
        } else {
            length = 0;
        }
        if (length > 0) {
            ArrayList<MusicInfo> musicList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                Intrinsics.checkNotNull(jsonArray);
                Object item = jsonArray.get(i);
                // entries that are not JSON objects are skipped
                if (item instanceof JSONObject) {
                    JSONObject songJson = (JSONObject) item;
                    String name = songJson.optString("song_name", "");
                    String singerName = songJson.optString("singer_name", "");
                    String albumName = songJson.optString("album_name", "");
                    String mid = songJson.optString("song_mid", "");
                    boolean isVip = false;
                    if (songJson.optInt("vip", 0) == 1) {
                        isVip = true;
                    }
                    Intrinsics.checkNotNullExpressionValue(name, "name");
                    Intrinsics.checkNotNullExpressionValue(singerName, "singerName");
                    Intrinsics.checkNotNullExpressionValue(albumName, "albumName");
                    Intrinsics.checkNotNullExpressionValue(mid, "mid");
                    musicList.add(new MusicInfo(name, singerName, albumName, mid, isVip));
                }
            }
            return musicList;
        }
        return new ArrayList<>();
    }

    private final MusicListInfo leaderboardJsonToMusicListInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject.optInt("ret", -1) != 0) {
            return null;
        }
        String title = jsonObject.optString("top_name", "");
        String description = jsonObject.optString("top_desc", "");
        String picUrl = jsonObject.optString("top_header_pic", "");
        int totalNum = jsonObject.optInt("total_num", 0);
        long listenNum = jsonObject.optLong("listen_num", 0L);
        ArrayList<MusicInfo> musicList = jsonToMusicList(jsonObject.optJSONArray("songlist"));
        Intrinsics.checkNotNullExpressionValue(title, "title");
        Intrinsics.checkNotNullExpressionValue(description, "description");
        Intrinsics.checkNotNullExpressionValue(picUrl, "picUrl");
        return new MusicListInfo(title, description, picUrl, totalNum, listenNum, musicList);
    }

    private final MusicListInfo categoryJsonToMusicListInfo(JSONObject jsonObject) {
        if (jsonObject.optInt("ret", -1) != 0) {
            return null;
        }
        JSONObject categoryDetail = jsonObject.optJSONObject("category_detail");
        if (categoryDetail == null) {
            return null;
        }
        String title = categoryDetail.optString("category_name", "");
        String description = categoryDetail.optString("category_desc", "");
        String picUrl = categoryDetail.optString("category_pic", "");
        ArrayList<MusicInfo> musicList = new ArrayList<>();
        Intrinsics.checkNotNullExpressionValue(title, "title");
        Intrinsics.checkNotNullExpressionValue(description, "discription");
        Intrinsics.checkNotNullExpressionValue(picUrl, "picUrl");
        return new MusicListInfo(title, description, picUrl, 0, 0L, musicList);
    }

    public final MusicListInfo requestOfficialList(String id, int page, int pageSize) throws JSONException {
        Intrinsics.checkNotNullParameter(id, "id");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String urlFormat = ApiUrls.SONGLIST_DETAIL_URL;
        Intrinsics.checkNotNullExpressionValue(urlFormat, "ApiUrls.SONGLIST_DETAIL_URL");
        String url = String.format(urlFormat, Arrays.copyOf(new Object[]{id, Integer.valueOf(page), Integer.valueOf(pageSize)}, 3));
        Intrinsics.checkNotNullExpressionValue(url, "java.lang.String.format(format, *args)");
        Response response = Http.get(url).addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization()).addHeader("User-Agent", CommonUtils.getVoiceAssistUserAgent()).execute();
        if (response != null) {
            Logger2.i(TAG, "[requestOfficialList] response is " + response.getResult() + ", code is " + response.getCode());
            if (response.getCode() == 200) {
                String result = response.getResult();
                if (!TextUtils.isEmpty(result)) {
                    return officialListJsonToMusicListInfo(new JSONObject(result));
                }
            }
        }
        return null;
    }

    public final MusicListInfo requestLeaderboard(String id, int page, int pageSize) throws JSONException {
        Intrinsics.checkNotNullParameter(id, "id");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String urlFormat = ApiUrls.TOPLIST_INFO_URL;
        Intrinsics.checkNotNullExpressionValue(urlFormat, "ApiUrls.TOPLIST_INFO_URL");
        String url = String.format(urlFormat, Arrays.copyOf(new Object[]{id, Integer.valueOf(page), Integer.valueOf(pageSize)}, 3));
        Intrinsics.checkNotNullExpressionValue(url, "java.lang.String.format(format, *args)");
        Response response = Http.get(url).addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization()).addHeader("User-Agent", CommonUtils.getVoiceAssistUserAgent()).execute();
        if (response != null) {
            Logger2.i(TAG, "[requestLeaderboard] response is " + response.getResult() + ", code is " + response.getCode());
            if (response.getCode() == 200) {
                String result = response.getResult();
                if (!TextUtils.isEmpty(result)) {
                    return leaderboardJsonToMusicListInfo(new JSONObject(result));
                }
            }
        }
        return null;
    }

    public final List<MusicInfo> requestCategoryList(String id) throws JSONException {
        Intrinsics.checkNotNullParameter(id, "id");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String urlFormat = ApiUrls.LIBRARY_CATEGORY_SONGS_URL;
        Intrinsics.checkNotNullExpressionValue(urlFormat, "ApiUrls.LIBRARY_CATEGORY_SONGS_URL");
        String url = String.format(urlFormat, Arrays.copyOf(new Object[]{id}, 1));
        Intrinsics.checkNotNullExpressionValue(url, "java.lang.String.format(format, *args)");
        Response response = Http.get(url).addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization()).addHeader("User-Agent", CommonUtils.getVoiceAssistUserAgent()).execute();
        ArrayList<MusicInfo> musicList = null;
        if (response != null) {
            Logger2.i(TAG, "[requestCategoryList] response is " + response.getResult() + ", code is " + response.getCode());
            if (response.getCode() != 200 || TextUtils.isEmpty(response.getResult())) {
                return null;
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response.getResult());
            } catch (JSONException exception) {
                Logger2.e(TAG, "requestCategoryList JSONException ", exception);
                return null;
            }
            if (jsonObject.optInt("ret", -1) == 0) {
                try {
                    musicList = jsonToMusicList(jsonObject.optJSONArray("songlist"));
                } catch (Exception exception) {
                    Logger2.e(TAG, "requestCategoryInfo Exception ", exception);
                }
            }
        }
        return musicList;
    }

    public final MusicListInfo requestCategoryInfo(String id) throws JSONException {
        Intrinsics.checkNotNullParameter(id, "id");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String urlFormat = ApiUrls.LIBRARY_CATEGORY_DETAIL_URL;
        Intrinsics.checkNotNullExpressionValue(urlFormat, "ApiUrls.LIBRARY_CATEGORY_DETAIL_URL");
        String url = String.format(urlFormat, Arrays.copyOf(new Object[]{id}, 1));
        Intrinsics.checkNotNullExpressionValue(url, "java.lang.String.format(format, *args)");
        Response response = Http.get(url).addHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization()).addHeader("User-Agent", CommonUtils.getVoiceAssistUserAgent()).execute();
        if (response != null) {
            Logger2.i(TAG, "[requestCategoryInfo] response is " + response.getResult() + ", code is " + response.getCode());
            if (response.getCode() == 200 && !TextUtils.isEmpty(response.getResult())) {
                return categoryJsonToMusicListInfo(new JSONObject(response.getResult()));
            }
        }
        return null;
    }
}
