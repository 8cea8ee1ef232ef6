/*
 * Holds one sentence as a fixed grid of token columns and expands CRF templates against it. Rows
 * are filled in order by addToken. extractFeature reads only the filled rows and pads positions
 * before the first or after the last filled row with boundary markers.
 */
package com.xiaomi.ai.nlp.lattice.crf;

public class CrfSample {
    // for example: % x [ - 8 , 1 ] means get token from coordinate(-8, 1)
    private static final int MAX_OFFSET = 8;
    /**
     * Index k holds the marker for k+1 rows past an edge; the range checks in extractFeature keep
     * k between 0 and 7.
     */
    private static final String[] BEFORE_PADDING = {"_B-1", "_B-2", "_B-3", "_B-4", "_B-5", "_B-6", "_B-7", "_B-8"};
    private static final String[] AFTER_PADDING = {"_B+1", "_B+2", "_B+3", "_B+4", "_B+5", "_B+6", "_B+7", "_B+8"};

    /**
     * Number of filled rows; after-padding is measured from here, not from tokens.length.
     */
    private int rowIndex = 0;
    private String[][] tokens;      // array index start by zero!

    public CrfSample(int xSize, int ySize) {
        tokens = new String[xSize][ySize];
    }

    public boolean addToken(String tokenInfo) {
        return addToken(tokenInfo.split("\t"));
    }

    /**
     * Returns false once every row is filled, leaving the sample unchanged; a row whose column
     * count differs from ySize throws instead.
     */
    public boolean addToken(String[] words) {
        if (rowIndex == tokens.length) {
            return false;
        } else if (words.length != tokens[rowIndex].length) {
            throw new IllegalArgumentException("tokenInfo length error, except length:"
                    + tokens[rowIndex].length
                    + ", but receive length:"
                    + words.length);
        } else {
            System.arraycopy(words, 0, tokens[rowIndex], 0, words.length);
            rowIndex += 1;
        }
        return true;
    }

    /**
     * yIndex is the row being labelled. Returns null for an out-of-range offset or column, or for
     * a row outside the filled ones, so callers skip that template. With three rows filled, yIndex
     * 0 and offset -2 read "_B-2", while yIndex 2 and offset +1 read "_B+1".
     */
    public String extractFeature(CrfTemplate template, int yIndex) {
        int[][] offsets = template.getOffsets();
        String tmplName = template.getTemplateName();

        if (offsets == null) {  // template without offsets, e.g. "B"
            return tmplName;
        }

        String[] tmp = new String[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            int x = offsets[i][0];
            int y = offsets[i][1];
            int xIndex = yIndex + x;
            int columnNum = tokens[0].length;

            if (x < -MAX_OFFSET
                    || x > MAX_OFFSET
                    || y < 0
                    || y >= columnNum
                    || yIndex < 0) {
                return null;
            }

            if (yIndex >= rowIndex) {
                return null;
            }

            if (xIndex < 0) {
                tmp[i] = BEFORE_PADDING[-xIndex - 1];
            } else if (xIndex >= rowIndex) {
                tmp[i] = AFTER_PADDING[xIndex - rowIndex];
            } else {
                tmp[i] = tokens[xIndex][y];
            }
        }

        StringBuilder sb = new StringBuilder();
        // Builds NAME:cell/cell, the string CrfModel joins with the label to form a weight key.
        sb.append(tmplName).append(":");
        for (int i = 0; i < tmp.length; i++) {
            sb.append(tmp[i]);
            if (i < tmp.length - 1) {
                sb.append("/");
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Rows are space-separated and columns slash-separated; rows not yet filled print as null
        // cells.
        StringBuilder transString = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            for (int j = 0; j < tokens[i].length; j++) {
                transString.append(tokens[i][j]);
                if (j < tokens[i].length - 1) {
                    transString.append("/");
                }
            }
            if (i < tokens.length - 1) {
                transString.append(" ");
            }
        }
        return transString.toString();
    }
}
