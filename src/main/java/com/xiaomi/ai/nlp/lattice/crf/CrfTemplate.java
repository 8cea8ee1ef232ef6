/*
 * Parses one template line of the form NAME:%x[row,col]/%x[row,col] into a name and a list of (row
 * offset, column) pairs. A line without a colon is an offset-free template whose name is the whole
 * line.
 */
package com.xiaomi.ai.nlp.lattice.crf;

public class CrfTemplate {
    /**
     * Stays null for offset-free templates; CrfSample.extractFeature then returns the bare name.
     */
    private int[][] offsets = null;
    private String templateStr = new String();
    private String  templateName = new String();

    public CrfTemplate(String tmplStr) {
        parseTemplate(tmplStr);
    }

    private void parseTemplate(String tmplStr) {
        templateStr = tmplStr;
        // Splits at the first colon only: "U01:%x[-1,0]/%x[0,0]" gives name "U01" and offsets
        // {{-1,0},{0,0}}.
        String[] words = tmplStr.split(":", 2);
        if (words.length <= 1) {
            templateName = tmplStr;
            return;
        }
        templateName = words[0];
        String[] grams = words[1].split("/");
        offsets = new int[grams.length][2];
        for (int i = 0; i < grams.length; ++i) {
            parseGram(grams[i], offsets[i]);
        }
    }

    /**
     * Each gram must carry exactly two comma-separated integers, because offset has length 2;
     * spaces around each number are trimmed.
     */
    private void parseGram(String gram, int[] offset) {
        String tmpGram = gram;
        if (!gram.startsWith("%x[") || !gram.endsWith("]")) {
            throw new IllegalArgumentException("gram not startsWith('%x[') or not endsWith(']'), gram: "
                    + gram
                    + ", offset.length:"
                    + offset.length);
        }
        tmpGram = tmpGram.replace("%x[", "");
        tmpGram = tmpGram.replace("]", "");

        String[] tmp = tmpGram.split(",");
        if (tmp.length != offset.length) {
            throw new IllegalArgumentException("gram number length error, gram: "
                    + tmpGram
                    + ", offset.length:"
                    + offset.length);
        }
        for (int i = 0; i < tmp.length; ++i) {
            try {
                offset[i] = Integer.parseInt(tmp[i].trim());
            } catch (NumberFormatException err) {
                throw new NumberFormatException("gram number is not int: " + tmpGram);
            }
        }
    }

    public int[][] getOffsets() {
        return offsets;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateStr() {
        return templateStr;
    }
}
