/*
 * Reads queries one per line and keeps those whose adapted parse names an app and has no tag. Each
 * kept query is parsed a second time with that app name set as the edge block token on the shared
 * ResourceSuite singleton. One tab-separated row per kept query gives both scores and confidences.
 * The entity resource must be loaded into ResourceSuite before the parser is created and
 * initialised.
 */
package com.xiaomi.ai.domain.mobileapp.eval;

import com.xiaomi.ai.domain.mobileapp.adapter.EdgeAdapter;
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

public class EdgeNotInstalledEval {

    public static void main(String[] args) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Set<String> eval_parameters = new HashSet<>(Arrays.asList(args));
        // Any help flag anywhere in the arguments prints usage to stderr and exits with status -1
        // before any other argument is checked.
        if (eval_parameters.contains("help") || eval_parameters.contains("-h") || eval_parameters.contains("--h")) {
            System.err.println("usage: cat query | edge-not-installed-eval");
            System.err.println("\t-i infile, specify read from infile, default stdin");
            System.err.println("\t-o outfile, specify write to outfile, default stdout");
            System.err.println("\t-e entities file, specify read from entities file, default mobileApp.entities.v2.gz");
            System.exit(-1);
        }
        String entities = "";
        String input = "";
        String output = "";
        // Each flag takes the next argument as its value, so every -i, -o or -e must be followed
        // by one. A repeated flag keeps its last value, and any other token throws with its index,
        // e.g. "-i q.txt x" fails at index 2.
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
        // With no -e the bundled resource is gunzipped; a file named by -e is read as is, without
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
        writer.write("query\tonline_score\tonline_confidence\tedge_score\tedge_confidence\n");
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            // Blank lines and lines starting with # produce no row.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            // Only the text before the first tab is used, so "open music\tlabel" is parsed and
            // written as "open music".
            int i = line.indexOf("\t");
            if (i != -1) {
                line = line.substring(0, i);
            }

            // The block token lives on the singleton and stays set from the previous query, so it
            // is cleared before the first parse.
            ResourceSuite.getInstance().setEdgeBlkToken("");
            MobileAppIntention intention = parser.parse(line, false);
            EdgeAdapter.adapt(intention);
            // Only a result with an empty tag and a non-empty name goes on to the second parse and
            // gets a row.
            if (!intention.getTag().isEmpty() || intention.getName().isEmpty()) {
                continue;
            }

            // parse again with the recognized app name set as the edge block token
            ResourceSuite.getInstance().setEdgeBlkToken(intention.getName());
            MobileAppIntention edgeIntention = parser.parse(line, false);
            EdgeAdapter.adapt(edgeIntention);

            // %.2f rounds each value to two decimals, e.g. 0.876 becomes 0.88. The flush after
            // each row makes rows visible as they are produced.
            writer.write(String.format("%s\t%.2f\t%.2f\t%.2f\t%.2f\n", line,
                intention.getScore(), intention.getConfidence(), edgeIntention.getScore(), edgeIntention.getConfidence()));
            writer.flush();
        }
        writer.flush();
        System.exit(0);
    }

}
