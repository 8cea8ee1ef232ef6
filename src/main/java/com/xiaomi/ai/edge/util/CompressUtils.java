/*
 * Converts between strings and gzip-compressed byte arrays entirely in memory. compress encodes a
 * string with the platform default charset and gzips it, and decompress reverses that.
 * getGZipContent drains any stream as gzip data, wrapping it in a gzip reader unless it already is
 * one. Every string conversion here uses the default charset, so a round trip keeps text intact
 * when both sides share that charset.
 */
package com.xiaomi.ai.edge.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresser 都在这里集合
 */
public class CompressUtils {

    /**
     * 压缩
     */
    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.getBytes().length);
        // The gzip buffer size follows the input length, and Math.max keeps it at least 1, because
        // an empty string would give 0 and the constructor rejects a non-positive size.
        GZIPOutputStream gzip = new GZIPOutputStream(out, Math.max(1, str.getBytes().length));
        gzip.write(str.getBytes());
        // Closing the gzip stream writes its trailer, so the bytes must be read from out only
        // after this call.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * 解压
     */
    public static String decompress(byte[] bytes) throws IOException {
        GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bytes), bytes.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 2);
        byte[] buffer = new byte[1024];
        int offset = -1;
        // read returns -1 at end of data, which ends the loop.
        while ((offset = gzipInputStream.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, offset);
        }
        gzipInputStream.close();
        String decompressed = out.toString();
        return decompressed;
    }

    public static String getGZipContent(InputStream inputStream) throws IOException {

        if (!(inputStream instanceof GZIPInputStream)) {
            inputStream = new GZIPInputStream(inputStream);
        }
        int bufferSize = 1024 * 8;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(bufferSize);
        byte[] buffer = new byte[1024];
        int readLen;
        while ((readLen = inputStream.read(buffer)) >= 0) {
            byteOut.write(buffer, 0, readLen);
        }
        // Closing the gzip wrapper also closes the stream the caller passed in.
        inputStream.close();
        return  byteOut.toString();
    }
}
