package com.xiaomi.xiaoaiupdate.model;

/**
 * One file of the update server's answer: its name, newest version, download url and md5
 * (read by fastjson from the "data" list).
 */
public class ResourceUpdateItem {
    private String fileName;
    private int fileVersion;
    private String url;
    private String fileMD5;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    @Override
    public String toString() {
        return "ResourceUpdateItem{fileName=" + fileName + ", fileVersion=" + fileVersion + ", url=" + url + "}";
    }
}
