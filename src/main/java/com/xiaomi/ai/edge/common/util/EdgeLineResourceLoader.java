package com.xiaomi.ai.edge.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Reads a resource line by line (UTF-8, optionally gzip-compressed) and hands each line to a
 * listener. The stream is closed at the end.
 */
public class EdgeLineResourceLoader {
    public interface ResourceLoadListener {
        void handleResourceItem(String line);
    }

    public static void loadItemResource(InputStream in, ResourceLoadListener listener) throws IOException {
        loadItemResource(in, false, listener);
    }

    public static void loadItemResource(InputStream in, boolean gzip, ResourceLoadListener listener)
            throws IOException {
        if (in == null) {
            throw new IOException("resource not found");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                gzip ? new GZIPInputStream(in) : in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                listener.handleResourceItem(line);
            }
        }
    }
}
