/*
 * Serializable holder for what a share sends. The factories set the share type and the fields that
 * type uses, and ShareDialog reads the type to choose how to share. Fields a factory does not set
 * stay null, except mShareType (0) and mMiniProgramType (2).
 */
package com.xiaomi.xiaoailite.share.bean;

import java.io.Serializable;

public class ShareParams implements Serializable {
    /**
     * mShareType starts at 0, the value of SHARE_TYPE_LINK, so an instance built with new
     * ShareParams() and no type set is shared as a link.
     */
    public static int SHARE_TYPE_LINK = 0;
    public static int SHARE_TYPE_PIC = 1;
    public static int SHARE_TYPE_MINI_PROGRAM = 2;

    private String mTitle;
    private String mDescription;
    private String mLinkUrl;
    private String mIconUrl;
    private String mQrCodeUrl;
    /**
     * A non-empty dialog id makes ShareDialog send window and channel exposure reports; a null or
     * empty one skips them.
     */
    private String mDialogId;

    private int mShareType;
    private String mFilePath;
    private String mMiniProgramId;
    private String mMiniProgramPath;
    /**
     * Stays 2 unless createMiniProgramShare or setMiniProgramType changes it.
     */
    private int mMiniProgramType = 2;

    public String getDescription() {
        return mDescription;
    }

    public String getDialogId() {
        return mDialogId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getMiniProgramId() {
        return mMiniProgramId;
    }

    public String getMiniProgramPath() {
        return mMiniProgramPath;
    }

    public int getMiniProgramType() {
        return mMiniProgramType;
    }

    public String getQrCodeUrl() {
        return mQrCodeUrl;
    }

    public int getShareType() {
        return mShareType;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Builds a link share; the file path, QR code URL and mini-program id and path stay null.
     */
    public static ShareParams createLinkShare(String linkUrl, String title,
                                              String iconUrl, String description,
                                              String dialogId) {
        ShareParams params = new ShareParams();
        params.setShareType(SHARE_TYPE_LINK);
        params.setLinkUrl(linkUrl);
        params.setTitle(title);
        params.setIconUrl(iconUrl);
        params.setDescription(description);
        params.setDialogId(dialogId);
        return params;
    }

    /**
     * Builds a picture share from a QR code URL and text fields; the file path stays null.
     */
    public static ShareParams createPicShare(String qrCodeUrl, String title,
                                             String iconUrl, String description,
                                             String dialogId) {
        ShareParams params = new ShareParams();
        params.setShareType(SHARE_TYPE_PIC);
        params.setQrCodeUrl(qrCodeUrl);
        params.setTitle(title);
        params.setIconUrl(iconUrl);
        params.setDescription(description);
        params.setDialogId(dialogId);
        return params;
    }

    /**
     * Sets every field except the file path and QR code URL, overriding the default mini-program
     * type with the given value.
     */
    public static ShareParams createMiniProgramShare(String linkUrl, String title,
                                                     String iconUrl, String description,
                                                     String miniProgramId, String miniProgramPath,
                                                     int miniProgramType,
                                                     String dialogId) {
        ShareParams params = new ShareParams();
        params.setShareType(SHARE_TYPE_MINI_PROGRAM);
        params.setLinkUrl(linkUrl);
        params.setTitle(title);
        params.setIconUrl(iconUrl);
        params.setDescription(description);
        params.setMiniProgramId(miniProgramId);
        params.setMiniProgramPath(miniProgramPath);
        params.setMiniProgramType(miniProgramType);
        params.setDialogId(dialogId);
        return params;
    }

    /**
     * 本地图片分享
     */
    public static ShareParams createLocalPicShare(String picPath) {
        // Only the type and file path are set, so title, link and dialog id stay null, and
        // ShareDialog sends no exposure reports for it.
        ShareParams params = new ShareParams();
        params.setShareType(SHARE_TYPE_PIC);
        params.setFilePath(picPath);
        return params;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDialogId(String dialogId) {
        mDialogId = dialogId;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public void setMiniProgramId(String miniProgramId) {
        mMiniProgramId = miniProgramId;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        mMiniProgramPath = miniProgramPath;
    }

    /**
     * Any int is accepted; it replaces the default of 2.
     */
    public void setMiniProgramType(int miniProgramType) {
        mMiniProgramType = miniProgramType;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        mQrCodeUrl = qrCodeUrl;
    }

    /**
     * Any int is accepted; ShareDialog shares values other than 1 and 2 as links.
     */
    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
