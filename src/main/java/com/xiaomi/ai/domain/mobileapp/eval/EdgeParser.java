/*
 * Runs each input query through the parser and then the edge adapter, writing one tab-separated
 * row per query. Each row holds the score, the confidence and the package names of the apps the
 * adapted result lists. Entities are loaded into the ResourceSuite singleton before the parser is
 * created and initialised. Input is then streamed line by line until it ends.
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
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class EdgeParser {

    public static void main(String[] args) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Set<String> eval_parameters = new HashSet<>(Arrays.asList(args));
        // Any help flag anywhere in the arguments prints usage to stderr and exits with status -1
        // before the other arguments are parsed.
        if (eval_parameters.contains("help") || eval_parameters.contains("-h") || eval_parameters.contains("--h")) {
            System.err.println("usage: cat query | edge-adapter-eval");
            System.err.println("\t-i infile, specify read from infile, default stdin");
            System.err.println("\t-o outfile, specify write to outfile, default stdout");
            System.err.println("\t-e entities file, specify read from entities file, default mobileApp.entities.v2.gz");
            System.exit(-1);
        }
        String entities = "";
        String input = "";
        String output = "";
        // Each flag takes the next argument as its value, so a flag must not be last. A repeated
        // flag keeps the last value, and an unknown token throws with its index.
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
        // Without -e the bundled resource is gunzipped; a file given by -e is read without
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
        writer.write("query\tedge_score\tedge_confidence\tedge_packages\n");
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            // Only text before the first tab is kept, e.g. "call mom\t1" becomes "call mom", and
            // that trimmed text is what the row shows.
            int i = line.indexOf("\t");
            if (i != -1) {
                line = line.substring(0, i);
            }

            MobileAppIntention intention = parser.parse(line, false);
            // adapt's return is not used; the intention passed to it is what the row is built
            // from.
            EdgeAdapter.adapt(intention);

            List<MobileAppIntention.ShowApp> apps = intention.getApps();
            // Every package name is followed by a comma, so apps a.b and c.d give "a.b,c.d," and
            // an empty app list leaves the last column empty.
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < apps.size(); j++) {
                buffer.append(apps.get(j).getPackageName() + ",");
            }
            // Score and confidence are rounded to two decimals. Each row is flushed as soon as it
            // is written, and the header goes out with the first row's flush.
            writer.write(String.format("%s\t%.2f\t%.2f\t%s\n", line,
                intention.getScore(), intention.getConfidence(), buffer.toString()));
            writer.flush();
        }
        System.exit(0);
    }

}
