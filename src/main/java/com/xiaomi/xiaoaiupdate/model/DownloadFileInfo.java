/*
 * Parcelable record of one file download, filled and read through its setters and getters. Writing
 * and reading the parcel must list the fields in the same order and with the same types: four
 * strings, two ints, one string, then the boolean as a byte. toString prints every field except
 * the expected md5.
 */
package com.xiaomi.xiaoaiupdate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One resource file download: where from, where to, the md5 it must have, its progress and its
 * result. It travels in the progress and completion broadcasts.
 */
public class DownloadFileInfo implements Parcelable {
    private String fileName;
    private String downloadUrl;
    private String saveFilePath;
    private String expectedFileMd5;
    private int process;
    private int resultCode;
    private String downloadFailReason;
    private boolean downloadResultSucc;

    public DownloadFileInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be inserted at the same
     * place in both methods, or every later field is read shifted.
     */
    protected DownloadFileInfo(Parcel in) {
        fileName = in.readString();
        downloadUrl = in.readString();
        saveFilePath = in.readString();
        expectedFileMd5 = in.readString();
        process = in.readInt();
        resultCode = in.readInt();
        downloadFailReason = in.readString();
        // Any non-zero byte reads as true, while writeToParcel writes only 1 or 0.
        downloadResultSucc = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static CREATOR field, which the platform uses to rebuild
     * instances when a parcel is unpacked, such as from an intent extra.
     */
    public static final Creator<DownloadFileInfo> CREATOR = new Creator<DownloadFileInfo>() {
        @Override
        public DownloadFileInfo createFromParcel(Parcel in) {
            return new DownloadFileInfo(in);
        }

        @Override
        public DownloadFileInfo[] newArray(int size) {
            return new DownloadFileInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(downloadUrl);
        dest.writeString(saveFilePath);
        dest.writeString(expectedFileMd5);
        dest.writeInt(process);
        dest.writeInt(resultCode);
        dest.writeString(downloadFailReason);
        // The flag goes out as a single byte, 1 for true and 0 for false, which the reading
        // constructor turns back into a boolean.
        dest.writeByte((byte) (downloadResultSucc ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // A value of 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getExpectedFileMd5() {
        return expectedFileMd5;
    }

    public void setExpectedFileMd5(String expectedFileMd5) {
        this.expectedFileMd5 = expectedFileMd5;
    }

    /**
     * Holds the download progress exactly as it was set; this class does not check its range.
     */
    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Stored and returned as given, with no check on the value.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDownloadFailReason() {
        return downloadFailReason;
    }

    public void setDownloadFailReason(String downloadFailReason) {
        this.downloadFailReason = downloadFailReason;
    }

    public boolean isDownloadResultSucc() {
        return downloadResultSucc;
    }

    public void setDownloadResultSucc(boolean downloadResultSucc) {
        this.downloadResultSucc = downloadResultSucc;
    }

    @Override
    public String toString() {
        // expectedFileMd5 is left out of this text.
        return "DownloadFileInfo{fileName=" + fileName + ", url=" + downloadUrl + ", path=" + saveFilePath
                + ", process=" + process + ", resultCode=" + resultCode + ", succ=" + downloadResultSucc
                + ", failReason=" + downloadFailReason + "}";
    }
}
