/*
 * Parses each input query with the mobile app parser alone, with no edge adapter, and writes one
 * tab-separated row of query, score and confidence. Entities load into the ResourceSuite singleton
 * before the parser is created and initialised. Each row is flushed as it is written.
 */
package com.xiaomi.ai.domain.mobileapp.eval;

import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.domain.mobileapp.parser.MobileAppParserImpl;
import com.xiaomi.ai.domain.mobileapp.parser.ResourceSuite;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class OnlineParser {

    public static void main(String[] args) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Set<String> eval_parameters = new HashSet<>(Arrays.asList(args));
        // Any help flag anywhere in the arguments prints usage to stderr and exits with status -1
        // before other arguments are parsed.
        if (eval_parameters.contains("help") || eval_parameters.contains("-h") || eval_parameters.contains("--h")) {
            System.err.println("usage: cat query | quick-parser");
            System.err.println("\t-i infile, specify read from infile, default stdin");
            System.err.println("\t-o outfile, specify write to outfile, default stdout");
            System.err.println("\t-e entities file, specify read from entities file, default mobileApp.entities.v2.gz");
            System.exit(-1);
        }
        String entities = "";
        String input = "";
        String output = "";
        // Each flag consumes the next argument as its value. A repeated flag keeps the last one,
        // and any other token throws with its index.
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-i":
                    i++;
                    input = args[i];
                    break;
                case "-o":
                    i++;
                    output = args[i];
                    break;
                case "-e":
                    i++;
                    entities = args[i];
                    break;
                default:
                    throw new IllegalArgumentException("invalid arguments index:" + i);

            }
        }
        // Without -e the bundled resource is gunzipped; a file given by -e is read as is, without
        // decompression.
        InputStream entityStream =
            entities.isEmpty() ? new GZIPInputStream(EdgeUpdatedResourceLoader.getResourceStream("mobileApp.entities.v2.gz")) : new FileInputStream(entities);
        ResourceSuite.getInstance().updateBaseResource(Collections.singletonList(entityStream));
        MobileAppParserImpl parser = new MobileAppParserImpl();
        parser.init();
        BufferedReader reader;
        if (input.isEmpty()) {
            reader = new BufferedReader(new InputStreamReader(System.in));
        } else {
            reader = new BufferedReader(new FileReader(input));
        }
        BufferedWriter writer;
        if (output.isEmpty()) {
            writer = new BufferedWriter(new OutputStreamWriter(System.out));
        } else {
            writer = new BufferedWriter(new FileWriter(output));
        }
        writer.write("query\tscore\tconfidence\n");
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            // Blank lines and lines starting with # are skipped without output.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            // Only the text before the first tab is parsed and written, e.g. "play radio\tx"
            // becomes "play radio".
            int i = line.indexOf("\t");
            if (i != -1) {
                line = line.substring(0, i);
            }

            MobileAppIntention intention = parser.parse(line, false);
            // Values are joined by string concatenation, so they print in Java's default number
            // form rather than rounded to two decimals. A score of 0.8765 prints as 0.8765, not
            // 0.88.
            writer.write(line + "\t" + intention.getScore() + "\t" + intention.getConfidence() + "\n");
            writer.flush();
        }
        System.exit(0);
    }

}
