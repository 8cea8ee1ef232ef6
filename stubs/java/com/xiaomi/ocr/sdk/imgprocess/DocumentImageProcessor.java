// Stand-in for the document image SDK's engine (com.xiaomi.ocr.sdk.imgprocess.DocumentImageProcessor):
// the real one loads native models; this one does its work in Java (ImageProcessor, ImageEnhancer),
// so it is available on every device and its init only records the state.
package com.xiaomi.ocr.sdk.imgprocess;

public class DocumentImageProcessor {
    private static final DocumentImageProcessor INSTANCE = new DocumentImageProcessor();

    private volatile boolean initSuccess;

    public static DocumentImageProcessor getInstance() {
        return INSTANCE;
    }

    public static boolean isAvailable() {
        return true;
    }

    public void init(String workDir, String license) {
        initSuccess = true;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void release() {
        initSuccess = false;
    }
}
