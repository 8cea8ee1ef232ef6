package com.selteto.socialize.share;

import android.os.Bundle;

import kotlin.Metadata;
import kotlin.annotation.AnnotationRetention;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Metadata(bv = {1, 0, 3}, d1 = {"\0b\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0012\n\u0002\b\u000e\n\u0002\u0010\b\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\b\u000e\n\u0002\u0010\u000b\n\u0002\b\u0012\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\0 U2\u00020\u0001:\nTUVWXYZ[\\]B\u000f\b\u0010\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004B\u000f\b\u0010\u0012\u0006\u0010\u0002\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006B\u000f\b\u0010\u0012\u0006\u0010\u0002\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bB\u000f\b\u0010\u0012\u0006\u0010\u0002\u001a\u00020\t\u00a2\u0006\u0002\u0010\nB\u000f\b\u0010\u0012\u0006\u0010\u0002\u001a\u00020\u000b\u00a2\u0006\u0002\u0010\fJ\u001c\u0010O\u001a\u00020P\"\u0004\b\0\u0010Q2\f\u0010R\u001a\b\u0012\u0004\u0012\u0002HQ0SH\u0002R\u001a\u0010\r\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000f\u0010\u0010\"\u0004\b\u0011\u0010\u0012R\u001c\u0010\u0013\u001a\u0004\u0018\u00010\u0014X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\u0017\u0010\u0018R\u001c\u0010\u0019\u001a\u0004\u0018\u00010\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u0010\"\u0004\b\u001b\u0010\u0012R\u001a\u0010\u001c\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\u0010\"\u0004\b\u001e\u0010\u0012R\u001a\u0010\u001f\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010\u0010\"\u0004\b!\u0010\u0012R\u001a\u0010\"\u001a\u00020#X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b$\u0010%\"\u0004\b&\u0010'R \u0010(\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u0014\n\0\u0012\u0004\b)\u0010*\u001a\u0004\b+\u0010\u0010\"\u0004\b,\u0010\u0012R\u001a\u0010-\u001a\u00020.X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b/\u00100\"\u0004\b1\u00102R\u001a\u00103\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b4\u0010\u0010\"\u0004\b5\u0010\u0012R\u001a\u00106\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b7\u0010\u0010\"\u0004\b8\u0010\u0012R\u001a\u00109\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b:\u0010\u0010\"\u0004\b;\u0010\u0012R\u001a\u0010<\u001a\u00020=X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b>\u0010?\"\u0004\b@\u0010AR \u0010B\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u0014\n\0\u0012\u0004\bC\u0010*\u001a\u0004\bD\u0010\u0010\"\u0004\bE\u0010\u0012R\u001a\u0010F\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bG\u0010\u0010\"\u0004\bH\u0010\u0012R\u001a\u0010I\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bJ\u0010\u0010\"\u0004\bK\u0010\u0012R\u001a\u0010L\u001a\u00020\u000eX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bM\u0010\u0010\"\u0004\bN\u0010\u0012\u00a8\u0006^"}, d2 = {"Lcom/selteto/socialize/share/ShareInfo;", "", "shareBuilder", "Lcom/selteto/socialize/share/ShareInfo$LinkBaseShareBuilder;", "(Lcom/selteto/socialize/share/ShareInfo$LinkBaseShareBuilder;)V", "Lcom/selteto/socialize/share/ShareInfo$TextShareBuilder;", "(Lcom/selteto/socialize/share/ShareInfo$TextShareBuilder;)V", "Lcom/selteto/socialize/share/ShareInfo$ImageShareBuilder;", "(Lcom/selteto/socialize/share/ShareInfo$ImageShareBuilder;)V", "Lcom/selteto/socialize/share/ShareInfo$FileShareBuilder;", "(Lcom/selteto/socialize/share/ShareInfo$FileShareBuilder;)V", "Lcom/selteto/socialize/share/ShareInfo$MiniProgramShareBuilder;", "(Lcom/selteto/socialize/share/ShareInfo$MiniProgramShareBuilder;)V", "description", "", "getDescription", "()Ljava/lang/String;", "setDescription", "(Ljava/lang/String;)V", "imgData", "", "getImgData", "()[B", "setImgData", "([B)V", "imgFilePath", "getImgFilePath", "setImgFilePath", "miniProgramName", "getMiniProgramName", "setMiniProgramName", "miniProgramPath", "getMiniProgramPath", "setMiniProgramPath", "miniProgramType", "", "getMiniProgramType", "()I", "setMiniProgramType", "(I)V", "shareContentType", "getShareContentType$annotations", "()V", "getShareContentType", "setShareContentType", "shareExtensions", "Landroid/os/Bundle;", "getShareExtensions", "()Landroid/os/Bundle;", "setShareExtensions", "(Landroid/os/Bundle;)V", "shareFilePath", "getShareFilePath", "setShareFilePath", "shareFrom", "getShareFrom", "setShareFrom", "shareImageUrl", "getShareImageUrl", "setShareImageUrl", "shareSupport", "", "getShareSupport", "()Z", "setShareSupport", "(Z)V", "shareTo", "getShareTo$annotations", "getShareTo", "setShareTo", "targetUrl", "getTargetUrl", "setTargetUrl", "textContent", "getTextContent", "setTextContent", "title", "getTitle", "setTitle", "setCommonConstructValue", "", "T", "builder", "Lcom/selteto/socialize/share/ShareInfo$BaseShareBuilder;", "BaseShareBuilder", "Companion", "FileShareBuilder", "ImageShareBuilder", "LinkBaseShareBuilder", "MiniProgramShareBuilder", "MiniProgramType", "ShareContentType", "ShareType", "TextShareBuilder", "library_release"}, k = 1, mv = {1, 4, 2})
public final class ShareInfo {
    public static final String SHARE_TO_QQ = "qq";
    public static final String SHARE_TO_QQ_ZONE = "qq-zone";
    public static final String SHARE_TO_WX = "wx";
    public static final String SHARE_TO_WX_MOMENTS = "wx-moments";
    public static final String SHARE_TO_WEIBO = "weibo";
    public static final String SHARE_TO_DEFAULT = "default";
    public static final String SHARE_CONTENT_TYPE_LINK = "link";
    public static final String SHARE_CONTENT_TYPE_TEXT = "text";
    public static final String SHARE_CONTENT_TYPE_IMAGE = "image";
    public static final String SHARE_CONTENT_TYPE_FILE = "file";
    public static final String SHARE_CONTENT_MINI_PROGRAM = "mini-program";
    public static final int MINI_PROGRAM_TYPE_PREVIEW = 0;
    public static final int MINI_PROGRAM_TYPE_RELEASE = 1;
    public static final int MINI_PROGRAM_TYPE_TEST = 2;
    public static final String SHARE_FROM_VIDEO = "share-video";
    public static final String SHARE_FROM_AUTHOR = "share-author";
    public static final String SHARE_FROM_H5 = "share-h5";
    public static final String SHARE_EXT_ARG_VIDEO_ID = "video_id";
    public static final String SHARE_EXT_ARG_MEMORIAL_ID = "broadcastSheet_id";
    public static final String SHARE_EXT_ARG_GAMBIT_ID = "gid";
    public static final String SHARE_EXT_ARG_VIDEO = "videoInfo";
    public static final String SHARE_EXT_ARG_AUTHOR = "authorInfo";
    public static final String SHARETARGET = ":target";
    public static final String ENV = "env";
    public static final Companion Companion = new Companion(null);
    private boolean shareSupport;
    private String targetUrl;
    private String title;
    private String description;
    private String shareImageUrl;
    private String textContent;
    private String shareTo;
    private String shareFrom;
    private Bundle shareExtensions;
    private String shareFilePath;
    private String shareContentType;
    private String miniProgramName;
    private String miniProgramPath;
    private int miniProgramType;
    private String imgFilePath;
    private byte[] imgData;

    // Copies the options that every builder type carries.
    private final <T> void setCommonConstructValue(BaseShareBuilder<T> builder) {
        this.shareSupport = builder.getShareSupport$library_release();
        this.shareExtensions = builder.getShareExtensions$library_release();
        this.shareFrom = builder.getShareFrom$library_release();
        this.shareTo = builder.getShareTo$library_release();
    }

    public final boolean getShareSupport() {
        return this.shareSupport;
    }

    public final void setShareSupport(boolean enable) {
        this.shareSupport = enable;
    }

    public static void getShareTo$annotations() {
    }

    public final String getShareTo() {
        return this.shareTo;
    }

    public final void setShareTo(String shareTo) {
        this.shareTo = shareTo;
    }

    public final String getShareFrom() {
        return this.shareFrom;
    }

    public final void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    public final Bundle getShareExtensions() {
        return this.shareExtensions;
    }

    public final void setShareExtensions(Bundle bundle) {
        this.shareExtensions = bundle;
    }

    public final String getShareFilePath() {
        return this.shareFilePath;
    }

    public final void setShareFilePath(String shareFilePath) {
        this.shareFilePath = shareFilePath;
    }

    public static void getShareContentType$annotations() {
    }

    public final String getShareContentType() {
        return this.shareContentType;
    }

    public final void setShareContentType(String shareContentType) {
        this.shareContentType = shareContentType;
    }

    public final String getMiniProgramName() {
        return this.miniProgramName;
    }

    public final void setMiniProgramName(String miniProgramName) {
        this.miniProgramName = miniProgramName;
    }

    public final String getMiniProgramPath() {
        return this.miniProgramPath;
    }

    public final void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public final int getMiniProgramType() {
        return this.miniProgramType;
    }

    public final void setMiniProgramType(int type) {
        this.miniProgramType = type;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getShareImageUrl() {
        return this.shareImageUrl;
    }

    public final void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public final String getTargetUrl() {
        return this.targetUrl;
    }

    public final void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public final String getTextContent() {
        return this.textContent;
    }

    public final void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public final byte[] getImgData() {
        return this.imgData;
    }

    public final void setImgData(byte[] data) {
        this.imgData = data;
    }

    public final String getImgFilePath() {
        return this.imgFilePath;
    }

    public final void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public ShareInfo(LinkBaseShareBuilder shareBuilder) {
        Intrinsics.checkNotNullParameter(shareBuilder, "shareBuilder");
        this.shareSupport = true;
        this.targetUrl = "";
        this.title = "";
        this.description = "\u5feb\u4eba\u4e00\u6b65\uff0c\u7545\u4eab\u7cbe\u5f69\uff01";
        this.shareImageUrl = "";
        this.textContent = "";
        this.shareTo = "default";
        this.shareFrom = "default";
        this.shareExtensions = new Bundle();
        this.shareFilePath = "";
        this.shareContentType = "link";
        this.miniProgramName = "";
        this.miniProgramPath = "";
        this.miniProgramType = 2;
        this.setCommonConstructValue((BaseShareBuilder)shareBuilder);
        this.description = shareBuilder.getDescription$library_release();
        this.title = shareBuilder.getTitle$library_release();
        this.shareImageUrl = shareBuilder.getShareImageUrl$library_release();
        this.targetUrl = shareBuilder.getTargetUrl$library_release();
    }

    public ShareInfo(TextShareBuilder shareBuilder) {
        Intrinsics.checkNotNullParameter(shareBuilder, "shareBuilder");
        this.shareSupport = true;
        this.targetUrl = "";
        this.title = "";
        this.description = "\u5feb\u4eba\u4e00\u6b65\uff0c\u7545\u4eab\u7cbe\u5f69\uff01";
        this.shareImageUrl = "";
        this.textContent = "";
        this.shareTo = "default";
        this.shareFrom = "default";
        this.shareExtensions = new Bundle();
        this.shareFilePath = "";
        this.shareContentType = "link";
        this.miniProgramName = "";
        this.miniProgramPath = "";
        this.miniProgramType = 2;
        this.setCommonConstructValue((BaseShareBuilder)shareBuilder);
        this.textContent = shareBuilder.getTextContent$library_release();
    }

    public ShareInfo(ImageShareBuilder shareBuilder) {
        Intrinsics.checkNotNullParameter(shareBuilder, "shareBuilder");
        this.shareSupport = true;
        this.targetUrl = "";
        this.title = "";
        this.description = "\u5feb\u4eba\u4e00\u6b65\uff0c\u7545\u4eab\u7cbe\u5f69\uff01";
        this.shareImageUrl = "";
        this.textContent = "";
        this.shareTo = "default";
        this.shareFrom = "default";
        this.shareExtensions = new Bundle();
        this.shareFilePath = "";
        this.shareContentType = "link";
        this.miniProgramName = "";
        this.miniProgramPath = "";
        this.miniProgramType = 2;
        this.setCommonConstructValue((BaseShareBuilder)shareBuilder);
        String imageFilePath = shareBuilder.getImageFilePath$library_release();
        if (imageFilePath != null) {
            this.imgFilePath = imageFilePath;
        }
        byte[] imageData = shareBuilder.getImageData$library_release();
        if (imageData != null) {
            this.imgData = imageData;
        }
    }

    public ShareInfo(FileShareBuilder shareBuilder) {
        Intrinsics.checkNotNullParameter(shareBuilder, "shareBuilder");
        this.shareSupport = true;
        this.targetUrl = "";
        this.title = "";
        this.description = "\u5feb\u4eba\u4e00\u6b65\uff0c\u7545\u4eab\u7cbe\u5f69\uff01";
        this.shareImageUrl = "";
        this.textContent = "";
        this.shareTo = "default";
        this.shareFrom = "default";
        this.shareExtensions = new Bundle();
        this.shareFilePath = "";
        this.shareContentType = "link";
        this.miniProgramName = "";
        this.miniProgramPath = "";
        this.miniProgramType = 2;
        this.setCommonConstructValue((BaseShareBuilder)shareBuilder);
        this.shareFilePath = shareBuilder.getShareFilePath$library_release();
    }

    public ShareInfo(MiniProgramShareBuilder shareBuilder) {
        Intrinsics.checkNotNullParameter(shareBuilder, "shareBuilder");
        this.shareSupport = true;
        this.targetUrl = "";
        this.title = "";
        this.description = "\u5feb\u4eba\u4e00\u6b65\uff0c\u7545\u4eab\u7cbe\u5f69\uff01";
        this.shareImageUrl = "";
        this.textContent = "";
        this.shareTo = "default";
        this.shareFrom = "default";
        this.shareExtensions = new Bundle();
        this.shareFilePath = "";
        this.shareContentType = "link";
        this.miniProgramName = "";
        this.miniProgramPath = "";
        this.miniProgramType = 2;
        this.setCommonConstructValue((BaseShareBuilder)shareBuilder);
        this.description = shareBuilder.getDescription$library_release();
        this.title = shareBuilder.getTitle$library_release();
        this.shareImageUrl = shareBuilder.getShareImageUrl$library_release();
        this.targetUrl = shareBuilder.getTargetUrl$library_release();
        this.miniProgramName = shareBuilder.getMiniProgramName$library_release();
        this.miniProgramPath = shareBuilder.getMiniProgramPath$library_release();
        this.miniProgramType = shareBuilder.getMiniProgramType$library_release();
    }

    @Metadata(bv={1, 0, 3}, d1={"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000e\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0012\u001a\u00020\u0013J\u000e\u0010\u0014\u001a\u00020\u00002\u0006\u0010\u0003\u001a\u00020\u0004J\u000e\u0010\u0015\u001a\u00020\u00002\u0006\u0010\u0016\u001a\u00020\u0004J\u000e\u0010\u0017\u001a\u00020\u00002\u0006\u0010\u000f\u001a\u00020\u0004J\u000e\u0010\f\u001a\u00020\u00002\u0006\u0010\u0016\u001a\u00020\u0004R\u001a\u0010\u0003\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0006\"\u0004\b\u000b\u0010\bR\u001a\u0010\f\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u0006\"\u0004\b\u000e\u0010\bR\u001a\u0010\u000f\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0006\"\u0004\b\u0011\u0010\b\u00a8\u0006\u0018"}, d2={"Lcom/selteto/socialize/share/ShareInfo$LinkBaseShareBuilder;", "Lcom/selteto/socialize/share/ShareInfo$BaseShareBuilder;", "()V", "description", "", "getDescription$library_release", "()Ljava/lang/String;", "setDescription$library_release", "(Ljava/lang/String;)V", "shareImageUrl", "getShareImageUrl$library_release", "setShareImageUrl$library_release", "targetUrl", "getTargetUrl$library_release", "setTargetUrl$library_release", "title", "getTitle$library_release", "setTitle$library_release", "build", "Lcom/selteto/socialize/share/ShareInfo;", "shareDesc", "shareIconUrl", "url", "shareTitle", "library_release"}, k=1, mv={1, 4, 2})
    public static final class LinkBaseShareBuilder
    extends BaseShareBuilder<LinkBaseShareBuilder> {
        private String targetUrl = "";
        private String title = "";
        private String description = "\u5feb\u4eba\u4e00\u6b65\uff0c\u7545\u4eab\u7cbe\u5f69\uff01";
        private String shareImageUrl = "";

        public final String getTargetUrl$library_release() {
            return this.targetUrl;
        }

        public final void setTargetUrl$library_release(String targetUrl) {
            Intrinsics.checkNotNullParameter(targetUrl, "<set-?>");
            this.targetUrl = targetUrl;
        }

        public final String getTitle$library_release() {
            return this.title;
        }

        public final void setTitle$library_release(String title) {
            Intrinsics.checkNotNullParameter(title, "<set-?>");
            this.title = title;
        }

        public final String getDescription$library_release() {
            return this.description;
        }

        public final void setDescription$library_release(String description) {
            Intrinsics.checkNotNullParameter(description, "<set-?>");
            this.description = description;
        }

        public final String getShareImageUrl$library_release() {
            return this.shareImageUrl;
        }

        public final void setShareImageUrl$library_release(String shareImageUrl) {
            Intrinsics.checkNotNullParameter(shareImageUrl, "<set-?>");
            this.shareImageUrl = shareImageUrl;
        }

        public final LinkBaseShareBuilder targetUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            this.setTargetUrl$library_release(url);
            return this;
        }

        public final LinkBaseShareBuilder shareTitle(String title) {
            Intrinsics.checkNotNullParameter(title, "title");
            this.setTitle$library_release(title);
            return this;
        }

        public final LinkBaseShareBuilder shareDesc(String description) {
            Intrinsics.checkNotNullParameter(description, "description");
            this.setDescription$library_release(description);
            return this;
        }

        public final LinkBaseShareBuilder shareIconUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            this.setShareImageUrl$library_release(url);
            return this;
        }

        public final ShareInfo build() {
            ShareInfo shareInfo = new ShareInfo(this);
            shareInfo.setShareContentType("link");
            return shareInfo;
        }
    }

    @Metadata(bv={1, 0, 3}, d1={"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\t\u001a\u00020\nJ\u000e\u0010\u0003\u001a\u00020\u00002\u0006\u0010\u000b\u001a\u00020\u0004R\u001a\u0010\u0003\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\f"}, d2={"Lcom/selteto/socialize/share/ShareInfo$TextShareBuilder;", "Lcom/selteto/socialize/share/ShareInfo$BaseShareBuilder;", "()V", "textContent", "", "getTextContent$library_release", "()Ljava/lang/String;", "setTextContent$library_release", "(Ljava/lang/String;)V", "build", "Lcom/selteto/socialize/share/ShareInfo;", "text", "library_release"}, k=1, mv={1, 4, 2})
    public static final class TextShareBuilder
    extends BaseShareBuilder<TextShareBuilder> {
        private String textContent = "";

        public final String getTextContent$library_release() {
            return this.textContent;
        }

        public final void setTextContent$library_release(String textContent) {
            Intrinsics.checkNotNullParameter(textContent, "<set-?>");
            this.textContent = textContent;
        }

        public final TextShareBuilder textContent(String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            this.setTextContent$library_release(text);
            return this;
        }

        public final ShareInfo build() {
            ShareInfo shareInfo = new ShareInfo(this);
            shareInfo.setShareContentType("text");
            return shareInfo;
        }
    }

    @Metadata(bv={1, 0, 3}, d1={"\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0012\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u000f\u001a\u00020\u0010J\u000e\u0010\u0003\u001a\u00020\u00002\u0006\u0010\u0011\u001a\u00020\u0004J\u000e\u0010\t\u001a\u00020\u00002\u0006\u0010\u0012\u001a\u00020\nR\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001c\u0010\t\u001a\u0004\u0018\u00010\nX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000e\u00a8\u0006\u0013"}, d2={"Lcom/selteto/socialize/share/ShareInfo$ImageShareBuilder;", "Lcom/selteto/socialize/share/ShareInfo$BaseShareBuilder;", "()V", "imageData", "", "getImageData$library_release", "()[B", "setImageData$library_release", "([B)V", "imageFilePath", "", "getImageFilePath$library_release", "()Ljava/lang/String;", "setImageFilePath$library_release", "(Ljava/lang/String;)V", "build", "Lcom/selteto/socialize/share/ShareInfo;", "data", "path", "library_release"}, k=1, mv={1, 4, 2})
    public static final class ImageShareBuilder
    extends BaseShareBuilder<ImageShareBuilder> {
        private byte[] imageData;
        private String imageFilePath;

        public final byte[] getImageData$library_release() {
            return this.imageData;
        }

        public final void setImageData$library_release(byte[] data) {
            this.imageData = data;
        }

        public final String getImageFilePath$library_release() {
            return this.imageFilePath;
        }

        public final void setImageFilePath$library_release(String path) {
            this.imageFilePath = path;
        }

        public final ImageShareBuilder imageData(byte[] data) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.setImageData$library_release(data);
            return this;
        }

        public final ImageShareBuilder imageFilePath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            this.setImageFilePath$library_release(path);
            return this;
        }

        public final ShareInfo build() {
            ShareInfo shareInfo = new ShareInfo(this);
            shareInfo.setShareContentType("image");
            return shareInfo;
        }
    }

    @Metadata(bv={1, 0, 3}, d1={"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\t\u001a\u00020\nJ\u000e\u0010\u000b\u001a\u00020\u00002\u0006\u0010\f\u001a\u00020\u0004R\u001a\u0010\u0003\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\r"}, d2={"Lcom/selteto/socialize/share/ShareInfo$FileShareBuilder;", "Lcom/selteto/socialize/share/ShareInfo$BaseShareBuilder;", "()V", "shareFilePath", "", "getShareFilePath$library_release", "()Ljava/lang/String;", "setShareFilePath$library_release", "(Ljava/lang/String;)V", "build", "Lcom/selteto/socialize/share/ShareInfo;", "filePath", "path", "library_release"}, k=1, mv={1, 4, 2})
    public static final class FileShareBuilder
    extends BaseShareBuilder<FileShareBuilder> {
        private String shareFilePath = "";

        public final String getShareFilePath$library_release() {
            return this.shareFilePath;
        }

        public final void setShareFilePath$library_release(String shareFilePath) {
            Intrinsics.checkNotNullParameter(shareFilePath, "<set-?>");
            this.shareFilePath = shareFilePath;
        }

        public final FileShareBuilder filePath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            this.setShareFilePath$library_release(path);
            return this;
        }

        public final ShareInfo build() {
            ShareInfo shareInfo = new ShareInfo(this);
            shareInfo.setShareContentType("file");
            return shareInfo;
        }
    }

    @Metadata(bv={1, 0, 3}, d1={"\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000b\n\u0002\u0010\b\n\u0002\b\u000e\n\u0002\u0018\u0002\n\u0002\b\b\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u001e\u001a\u00020\u001fJ\u000e\u0010\t\u001a\u00020\u00002\u0006\u0010 \u001a\u00020\u0004J\u000e\u0010\f\u001a\u00020\u00002\u0006\u0010!\u001a\u00020\u0004J\u000e\u0010\u000f\u001a\u00020\u00002\u0006\u0010\"\u001a\u00020\u0010J\u000e\u0010#\u001a\u00020\u00002\u0006\u0010\u0003\u001a\u00020\u0004J\u000e\u0010$\u001a\u00020\u00002\u0006\u0010%\u001a\u00020\u0004J\u000e\u0010&\u001a\u00020\u00002\u0006\u0010\u001b\u001a\u00020\u0004J\u000e\u0010\u0018\u001a\u00020\u00002\u0006\u0010%\u001a\u00020\u0004R\u001a\u0010\u0003\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0006\"\u0004\b\u000b\u0010\bR\u001a\u0010\f\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u0006\"\u0004\b\u000e\u0010\bR\u001a\u0010\u000f\u001a\u00020\u0010X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014R\u001a\u0010\u0015\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u0006\"\u0004\b\u0017\u0010\bR\u001a\u0010\u0018\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0019\u0010\u0006\"\u0004\b\u001a\u0010\bR\u001a\u0010\u001b\u001a\u00020\u0004X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001c\u0010\u0006\"\u0004\b\u001d\u0010\b\u00a8\u0006'"}, d2={"Lcom/selteto/socialize/share/ShareInfo$MiniProgramShareBuilder;", "Lcom/selteto/socialize/share/ShareInfo$BaseShareBuilder;", "()V", "description", "", "getDescription$library_release", "()Ljava/lang/String;", "setDescription$library_release", "(Ljava/lang/String;)V", "miniProgramName", "getMiniProgramName$library_release", "setMiniProgramName$library_release", "miniProgramPath", "getMiniProgramPath$library_release", "setMiniProgramPath$library_release", "miniProgramType", "", "getMiniProgramType$library_release", "()I", "setMiniProgramType$library_release", "(I)V", "shareImageUrl", "getShareImageUrl$library_release", "setShareImageUrl$library_release", "targetUrl", "getTargetUrl$library_release", "setTargetUrl$library_release", "title", "getTitle$library_release", "setTitle$library_release", "build", "Lcom/selteto/socialize/share/ShareInfo;", "name", "path", "type", "shareDesc", "shareIconUrl", "url", "shareTitle", "library_release"}, k=1, mv={1, 4, 2})
    public static final class MiniProgramShareBuilder
    extends BaseShareBuilder<MiniProgramShareBuilder> {
        private String targetUrl = "";
        private String title = "";
        private String description = "";
        private String shareImageUrl = "";
        private String miniProgramName = "";
        private String miniProgramPath = "";
        private int miniProgramType = 2;

        public final String getTargetUrl$library_release() {
            return this.targetUrl;
        }

        public final void setTargetUrl$library_release(String targetUrl) {
            Intrinsics.checkNotNullParameter(targetUrl, "<set-?>");
            this.targetUrl = targetUrl;
        }

        public final String getTitle$library_release() {
            return this.title;
        }

        public final void setTitle$library_release(String title) {
            Intrinsics.checkNotNullParameter(title, "<set-?>");
            this.title = title;
        }

        public final String getDescription$library_release() {
            return this.description;
        }

        public final void setDescription$library_release(String description) {
            Intrinsics.checkNotNullParameter(description, "<set-?>");
            this.description = description;
        }

        public final String getShareImageUrl$library_release() {
            return this.shareImageUrl;
        }

        public final void setShareImageUrl$library_release(String shareImageUrl) {
            Intrinsics.checkNotNullParameter(shareImageUrl, "<set-?>");
            this.shareImageUrl = shareImageUrl;
        }

        public final String getMiniProgramName$library_release() {
            return this.miniProgramName;
        }

        public final void setMiniProgramName$library_release(String miniProgramName) {
            Intrinsics.checkNotNullParameter(miniProgramName, "<set-?>");
            this.miniProgramName = miniProgramName;
        }

        public final String getMiniProgramPath$library_release() {
            return this.miniProgramPath;
        }

        public final void setMiniProgramPath$library_release(String miniProgramPath) {
            Intrinsics.checkNotNullParameter(miniProgramPath, "<set-?>");
            this.miniProgramPath = miniProgramPath;
        }

        public final int getMiniProgramType$library_release() {
            return this.miniProgramType;
        }

        public final void setMiniProgramType$library_release(int type) {
            this.miniProgramType = type;
        }

        public final MiniProgramShareBuilder targetUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            this.setTargetUrl$library_release(url);
            return this;
        }

        public final MiniProgramShareBuilder shareTitle(String title) {
            Intrinsics.checkNotNullParameter(title, "title");
            this.setTitle$library_release(title);
            return this;
        }

        public final MiniProgramShareBuilder shareDesc(String description) {
            Intrinsics.checkNotNullParameter(description, "description");
            this.setDescription$library_release(description);
            return this;
        }

        public final MiniProgramShareBuilder shareIconUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            this.setShareImageUrl$library_release(url);
            return this;
        }

        public final MiniProgramShareBuilder miniProgramName(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.setMiniProgramName$library_release(name);
            return this;
        }

        public final MiniProgramShareBuilder miniProgramPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            this.setMiniProgramPath$library_release(path);
            return this;
        }

        public final MiniProgramShareBuilder miniProgramType(int type) {
            this.setMiniProgramType$library_release(type);
            return this;
        }

        public final ShareInfo build() {
            ShareInfo shareInfo = new ShareInfo(this);
            shareInfo.setShareContentType("mini-program");
            return shareInfo;
        }
    }

    @Metadata(bv={1, 0, 3}, d1={"\0&\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0010\b&\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0013\u0010\u001a\u001a\u00028\u00002\u0006\u0010\u001b\u001a\u00020\u0011\u00a2\u0006\u0002\u0010\u001cJ\u0013\u0010\u0004\u001a\u00028\u00002\u0006\u0010\u001d\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u001eJ\u0013\u0010\n\u001a\u00028\u00002\u0006\u0010\u001f\u001a\u00020\u000b\u00a2\u0006\u0002\u0010 J\u0013\u0010\u0016\u001a\u00028\u00002\u0006\u0010\u0016\u001a\u00020\u000b\u00a2\u0006\u0002\u0010 R\u001a\u0010\u0004\u001a\u00020\u0005X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001a\u0010\n\u001a\u00020\u000bX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0010\u001a\u00020\u0011X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R \u0010\u0016\u001a\u00020\u000bX\u0080\u000e\u00a2\u0006\u0014\n\0\u0012\u0004\b\u0017\u0010\u0003\u001a\u0004\b\u0018\u0010\r\"\u0004\b\u0019\u0010\u000f\u00a8\u0006!"}, d2={"Lcom/selteto/socialize/share/ShareInfo$BaseShareBuilder;", "T", "", "()V", "shareExtensions", "Landroid/os/Bundle;", "getShareExtensions$library_release", "()Landroid/os/Bundle;", "setShareExtensions$library_release", "(Landroid/os/Bundle;)V", "shareFrom", "", "getShareFrom$library_release", "()Ljava/lang/String;", "setShareFrom$library_release", "(Ljava/lang/String;)V", "shareSupport", "", "getShareSupport$library_release", "()Z", "setShareSupport$library_release", "(Z)V", "shareTo", "getShareTo$library_release$annotations", "getShareTo$library_release", "setShareTo$library_release", "enableShare", "enable", "(Z)Ljava/lang/Object;", "extensions", "(Landroid/os/Bundle;)Ljava/lang/Object;", "from", "(Ljava/lang/String;)Ljava/lang/Object;", "library_release"}, k=1, mv={1, 4, 2})
    public static abstract class BaseShareBuilder<T> {
        private boolean shareSupport = true;
        private String shareTo = "default";
        private String shareFrom = "default";
        private Bundle shareExtensions = new Bundle();

        public final boolean getShareSupport$library_release() {
            return this.shareSupport;
        }

        public final void setShareSupport$library_release(boolean enable) {
            this.shareSupport = enable;
        }

        public static void getShareTo$library_release$annotations() {
        }

        public final String getShareTo$library_release() {
            return this.shareTo;
        }

        public final void setShareTo$library_release(String shareTo) {
            this.shareTo = shareTo;
        }

        public final String getShareFrom$library_release() {
            return this.shareFrom;
        }

        public final void setShareFrom$library_release(String shareFrom) {
            this.shareFrom = shareFrom;
        }

        public final Bundle getShareExtensions$library_release() {
            return this.shareExtensions;
        }

        public final void setShareExtensions$library_release(Bundle bundle) {
            this.shareExtensions = bundle;
        }

        public final T enableShare(boolean enable) {
            this.shareSupport = enable;
            return (T)((Object)this);
        }

        public final T shareTo(String shareTo) {
            Intrinsics.checkNotNullParameter(shareTo, "shareTo");
            this.shareTo = shareTo;
            return (T)((Object)this);
        }

        public final T shareFrom(String from) {
            Intrinsics.checkNotNullParameter(from, "from");
            this.shareFrom = from;
            return (T)((Object)this);
        }

        public final T shareExtensions(Bundle extensions) {
            Intrinsics.checkNotNullParameter(extensions, "extensions");
            this.shareExtensions = extensions;
            return (T)((Object)this);
        }
    }

    @Metadata(bv={1, 0, 3}, d1={"\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0017\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u001d\u001a\u00020\u001eJ\u0006\u0010\u001f\u001a\u00020 J\u0006\u0010!\u001a\u00020\"J\u0006\u0010#\u001a\u00020$J\u0006\u0010%\u001a\u00020&R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0019\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001a\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001c\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006'"}, d2={"Lcom/selteto/socialize/share/ShareInfo$Companion;", "", "()V", "ENV", "", "MINI_PROGRAM_TYPE_PREVIEW", "", "MINI_PROGRAM_TYPE_RELEASE", "MINI_PROGRAM_TYPE_TEST", "SHARETARGET", "SHARE_CONTENT_MINI_PROGRAM", "SHARE_CONTENT_TYPE_FILE", "SHARE_CONTENT_TYPE_IMAGE", "SHARE_CONTENT_TYPE_LINK", "SHARE_CONTENT_TYPE_TEXT", "SHARE_EXT_ARG_AUTHOR", "SHARE_EXT_ARG_GAMBIT_ID", "SHARE_EXT_ARG_MEMORIAL_ID", "SHARE_EXT_ARG_VIDEO", "SHARE_EXT_ARG_VIDEO_ID", "SHARE_FROM_AUTHOR", "SHARE_FROM_H5", "SHARE_FROM_VIDEO", "SHARE_TO_DEFAULT", "SHARE_TO_QQ", "SHARE_TO_QQ_ZONE", "SHARE_TO_WEIBO", "SHARE_TO_WX", "SHARE_TO_WX_MOMENTS", "fileShareBuilder", "Lcom/selteto/socialize/share/ShareInfo$FileShareBuilder;", "imageShareBuilder", "Lcom/selteto/socialize/share/ShareInfo$ImageShareBuilder;", "linkShareBuilder", "Lcom/selteto/socialize/share/ShareInfo$LinkBaseShareBuilder;", "miniProgramShareBuilder", "Lcom/selteto/socialize/share/ShareInfo$MiniProgramShareBuilder;", "textShareBuilder", "Lcom/selteto/socialize/share/ShareInfo$TextShareBuilder;", "library_release"}, k=1, mv={1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final LinkBaseShareBuilder linkShareBuilder() {
            return new LinkBaseShareBuilder();
        }

        public final TextShareBuilder textShareBuilder() {
            return new TextShareBuilder();
        }

        public final ImageShareBuilder imageShareBuilder() {
            return new ImageShareBuilder();
        }

        public final FileShareBuilder fileShareBuilder() {
            return new FileShareBuilder();
        }

        public final MiniProgramShareBuilder miniProgramShareBuilder() {
            return new MiniProgramShareBuilder();
        }
    }

    @Retention(value=RetentionPolicy.SOURCE)
    @Metadata(bv={1, 0, 3}, d1={"\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002"}, d2={"Lcom/selteto/socialize/share/ShareInfo$MiniProgramType;", "", "library_release"}, k=1, mv={1, 4, 2})
    @kotlin.annotation.Retention(value=AnnotationRetention.SOURCE)
    public static @interface MiniProgramType {
    }

    @Retention(value=RetentionPolicy.SOURCE)
    @Metadata(bv={1, 0, 3}, d1={"\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002"}, d2={"Lcom/selteto/socialize/share/ShareInfo$ShareContentType;", "", "library_release"}, k=1, mv={1, 4, 2})
    @kotlin.annotation.Retention(value=AnnotationRetention.SOURCE)
    public static @interface ShareContentType {
    }

    @Retention(value=RetentionPolicy.SOURCE)
    @Metadata(bv={1, 0, 3}, d1={"\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002"}, d2={"Lcom/selteto/socialize/share/ShareInfo$ShareType;", "", "library_release"}, k=1, mv={1, 4, 2})
    @kotlin.annotation.Retention(value=AnnotationRetention.SOURCE)
    public static @interface ShareType {
    }

}
