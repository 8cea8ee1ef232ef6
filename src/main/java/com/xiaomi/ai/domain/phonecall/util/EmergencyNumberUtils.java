/*
 * Loads a set of emergency numbers from a resource once, at class load, and answers exact-string
 * membership queries against it.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class EmergencyNumberUtils {
    private static final String EMERGENCY_NUMBER_FILE = "phonecall-emergency.dat";
    private static Set<String> emergencyNumbersSet;

    static {
        // Any exception that escapes the load aborts class initialization. An IOException is
        // caught inside readNamesFile, however, so a failed read leaves the set empty or partial
        // instead.
        try {
            emergencyNumbersSet = new HashSet<>();
            readNamesFile(EMERGENCY_NUMBER_FILE, emergencyNumbersSet);
        } catch (Exception e) {
            throw new RuntimeException("failed to load emergency numbers", e);
        }
    }

    public static boolean isEmergencyNumber(String digits) {
        // Exact string match with no trimming or normalization, so digits must be in the same form
        // as the lines of the file.
        return emergencyNumbersSet.contains(digits);
    }

    private static void readNamesFile(String resourcePath, Set<String> numberNameSet) {
        try (InputStream inputStream = EdgeUpdatedResourceLoader.getResourceStream(resourcePath);
        ) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines starting with "#" and empty lines are skipped. Other lines are stored
                    // as they are, including surrounding spaces, and duplicate lines collapse into
                    // one entry.
                    if (!line.startsWith("#") && !line.isEmpty()) {
                        numberNameSet.add(line);
                    }
                }
            }
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
