// Stand-in for the speech SDK's native grammar compiler: loads when its resource exists, and
// "compiles" a grammar by writing its text to the output path for the recognizer.
package com.quavador.kernel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Gram {
    private long handle;

    public long init(String config) {
        try {
            handle = new File(new JSONObject(config).optString("resBinPath")).isFile() ? 1 : 0;
        } catch (JSONException e) {
            handle = 0;
        }
        return handle;
    }

    public int start(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String ebnf = json.optString("ebnf");
            String output = json.optString("outputPath");
            if (handle == 0 || ebnf.isEmpty() || output.isEmpty()) {
                return -1;
            }
            File out = new File(output);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(ebnf.getBytes(StandardCharsets.UTF_8));
            }
            return 0;
        } catch (JSONException | IOException e) {
            return -1;
        }
    }

    public void destroy() {
        handle = 0;
    }
}
