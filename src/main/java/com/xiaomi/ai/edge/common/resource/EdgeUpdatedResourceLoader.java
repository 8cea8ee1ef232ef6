/*
 * Opens a resource by relative path. It prefers a copy in the folder named by the update system
 * property and otherwise reads the resource from the classpath.
 */
package com.xiaomi.ai.edge.common.resource;

import com.xiaomi.ai.edge.common.EdgeConstant;
import com.xiaomi.ai.edge.common.util.EdgeStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edge resource file loader.
 */
public class EdgeUpdatedResourceLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(EdgeUpdatedResourceLoader.class);

    public static InputStream getResourceStream(String cfgPath) {
        String updateFolder = System.getProperty(EdgeConstant.UPDATE_FOLDER_PROPERTY, null);

        // For folder F and path p, the file tried is F, then the separator, then p. A missing
        // file, or one that cannot be opened, falls through to the classpath copy.
        if (!EdgeStringUtils.isEmpty(updateFolder)) {
            File updatedFile = new File(updateFolder + File.separator + cfgPath);
            if (updatedFile.exists()) {
                try {
                    LOGGER.info("load resource[updated]: " + cfgPath);
                    return new FileInputStream(updatedFile);
                } catch (IOException e) {
                    LOGGER.info("load resource[updated]: FAIL: " + cfgPath);
                }
            }
        }

        // Returns null when the classpath has no such resource; the caller owns the returned
        // stream and must close it.
        return EdgeUpdatedResourceLoader.class.getClassLoader().getResourceAsStream(cfgPath);
    }
}
