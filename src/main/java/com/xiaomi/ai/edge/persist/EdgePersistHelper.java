/*
 * Saves and loads EdgePersistData as gzip-compressed JSON built with Gson. serializeData turns the
 * object into a JSON string, then gzips it into the caller's stream and logs how long each step
 * took. deserializeData unzips and parses, then keeps the result only if its version matches.
 * Neither throws: failures are logged and reported as false or null.
 */
package com.xiaomi.ai.edge.persist;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EdgePersistHelper {
    private static final Logger logger = LoggerFactory.getLogger(EdgePersistHelper.class);
    private static int bufferSize = 8 * 1024;

    private static Gson createGson() {
        // With no modifiers given, Gson skips no fields by modifier, so static and transient
        // fields are written and read too, unlike Gson's default.
        GsonBuilder builder = new GsonBuilder().excludeFieldsWithModifiers();
        return builder.create();
    }

    private static void writeGzip(String data, OutputStream os) throws IOException {
        try (GZIPOutputStream zipFile = new GZIPOutputStream(os, bufferSize)) {
            // getBytes uses the platform default charset, as does the reader in deserializeData,
            // so both ends must run with the same one; closing the gzip stream writes its trailer
            // and also closes the caller's stream.
            zipFile.write(data.getBytes());
        }
    }


    public static EdgePersistData deserializeData(InputStream is) {
        if (is == null) {
            return null;
        }

        try (InputStream source = is;
             GZIPInputStream zipFile = new GZIPInputStream(source, bufferSize)) {
            Gson gson = createGson();
            EdgePersistData data = gson.fromJson(
                    new InputStreamReader(zipFile),
                    EdgePersistData.class);
            if (data == null || !"1.0.108".equals(data.version)) {
                // 对于不兼容的版本，返回数据为空
                return null;
            }
            return data;
        } catch (Exception e) {
            logger.info("occur exception when deserialize: ", e);
        }
        return null;
    }

    public static boolean serializeData(EdgePersistData data, OutputStream os) {
        if (data == null || os == null) {
            return false;
        }
        try {
            long startTime = System.currentTimeMillis();
            Gson gson = createGson();
            String jsonStr = gson.toJson(data);
            logger.info("[serializeData] convert into json str cost: " +
                    (System.currentTimeMillis() - startTime));

            startTime = System.currentTimeMillis();
            writeGzip(jsonStr, os);
            logger.info("[serializeData] write to file cost: " +
                    (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            logger.info("occur exception when serialize: ", e);
            return false;
        }
        return true;
    }
}
