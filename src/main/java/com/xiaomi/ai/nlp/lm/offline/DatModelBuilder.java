/*
 * Converts a tab-separated n-gram model file into two files: a DoubleArrayTrie of the n-gram
 * strings and a flat table of float pairs. readNgramFile parses every tab-bearing line into an
 * NgramInfo and sorts the list by n-gram text. buildTrie and writeProbs both walk that one sorted
 * list, so the i-th key handed to the trie build and the i-th float pair describe the same n-gram.
 * main must read first, then write both outputs.
 */
package com.xiaomi.ai.nlp.lm.offline;

import com.xiaomi.ai.nlp.lm.data.DoubleArrayTrie;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatModelBuilder {
    /**
     * Ordered only by n-gram text. Collections.sort is stable, so duplicate n-grams keep their
     * file order.
     */
    private static class NgramInfo implements Comparable<NgramInfo> {
        String ngram;
        float logProb;
        float logBow;

        NgramInfo(String ngram, float logProb, float logBow) {
            this.ngram  = ngram;
            this.logProb = logProb;
            this.logBow = logBow;
        }

        @Override
        public int compareTo(NgramInfo ngramInfo) {
            return ngram.compareTo(ngramInfo.ngram);
        }
    }

    private static List<NgramInfo> readNgramFile(String arpaFile) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(arpaFile)));
        String line;

        List<NgramInfo> ngramInfos = new ArrayList<>();

        try {
        while ((line = reader.readLine()) != null) {
            // Lines without a tab, such as headers or blank lines, are skipped rather than
            // rejected.
            if (!line.contains("\t")) {
                continue;
            }
            // For example, "-1.2\thello world\t-0.3" gives three fields. Only a line with exactly
            // three fields sets logBow; any other line keeps 0.
            String[] parts = line.split("\\t");
            if (parts.length < 2) {
                throw new IOException("language model file format error: " + line);
            }
            float logProb = Float.parseFloat(parts[0]);
            String ngram = parts[1];
            float logBow = 0.0f;

            if (parts.length == 3) {
                logBow = Float.parseFloat(parts[2]);
            }
            ngramInfos.add(new NgramInfo(ngram, logProb, logBow));
        }
        } finally {
            reader.close();
        }
        // Sorting gives the trie keys and the float records one shared lexicographic order.
        Collections.sort(ngramInfos);

        return ngramInfos;
    }

    private static void buildTrie(List<NgramInfo> ngramInfos, String trieFile) throws IOException {

        DoubleArrayTrie trie = new DoubleArrayTrie();
        List<String> ngrams = new ArrayList<>();
        for (NgramInfo ngramInfo : ngramInfos) {
            ngrams.add(ngramInfo.ngram);
        }
        trie.build(ngrams, null, null, ngrams.size());
        trie.save(trieFile);
    }

    private static void writeProbs(List<NgramInfo> ngramInfos, String probFile) throws IOException {

        DataOutputStream dos = null;
        try {
            // Each n-gram takes 8 bytes here, big-endian logProb then logBow, so record i starts
            // at byte 8*i.
            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(probFile)));
            for (NgramInfo ngramInfo : ngramInfos) {
                dos.writeFloat(ngramInfo.logProb);
                dos.writeFloat(ngramInfo.logBow);
            }

        } finally {
            if (dos != null) {
                dos.close();
            }
        }
    }

    public static void main(String[] argv) throws IOException {

        // Exactly three paths are required: input model, trie output, float table output.
        if (argv.length != 3) {
            System.err.println("Invalid input. correct input: sh dat-model-builder.sh arpa-format.lm ngram.dic ngram-prop.dic");
            System.exit(-1);
        }
        String arpaFile = argv[0];
        String ngramDicFile = argv[1];
        String ngramPropertyFile = argv[2];

        List<NgramInfo> ngramInfos = readNgramFile(arpaFile);
        buildTrie(ngramInfos, ngramDicFile);
        writeProbs(ngramInfos, ngramPropertyFile);
    }
}
