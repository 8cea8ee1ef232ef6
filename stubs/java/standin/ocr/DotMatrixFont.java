// Part of the OCR server stand-in (standin.ocr.OcrServer): the 5x7 dot-matrix letters it can read.
// Text drawn with this font into a picture is the picture's text layer; the stand-in reads it back
// from the pixels.
package standin.ocr;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class DotMatrixFont {
    public static final int ROWS = 7;
    /** Empty dot columns between two words (one more stands between any two letters). */
    public static final int WORD_GAP = 3;

    /** Each glyph as 7 rows of ink ('#') and paper ('.'), trimmed to its inked columns. */
    static final Map<Character, boolean[][]> GLYPHS = new LinkedHashMap<>();

    static {
        String table = ""
                + "A .###. #...# #...# ##### #...# #...# #...#\n"
                + "B ####. #...# #...# ####. #...# #...# ####.\n"
                + "C .###. #...# #.... #.... #.... #...# .###.\n"
                + "D ####. #...# #...# #...# #...# #...# ####.\n"
                + "E ##### #.... #.... ####. #.... #.... #####\n"
                + "F ##### #.... #.... ####. #.... #.... #....\n"
                + "G .###. #...# #.... #.### #...# #...# .####\n"
                + "H #...# #...# #...# ##### #...# #...# #...#\n"
                + "I .###. ..#.. ..#.. ..#.. ..#.. ..#.. .###.\n"
                + "J ..### ...#. ...#. ...#. ...#. #..#. .##..\n"
                + "K #...# #..#. #.#.. ##... #.#.. #..#. #...#\n"
                + "L #.... #.... #.... #.... #.... #.... #####\n"
                + "M #...# ##.## #.#.# #.#.# #...# #...# #...#\n"
                + "N #...# #...# ##..# #.#.# #..## #...# #...#\n"
                + "O .###. #...# #...# #...# #...# #...# .###.\n"
                + "P ####. #...# #...# ####. #.... #.... #....\n"
                + "Q .###. #...# #...# #...# #.#.# #..#. .##.#\n"
                + "R ####. #...# #...# ####. #.#.. #..#. #...#\n"
                + "S .#### #.... #.... .###. ....# ....# ####.\n"
                + "T ##### ..#.. ..#.. ..#.. ..#.. ..#.. ..#..\n"
                + "U #...# #...# #...# #...# #...# #...# .###.\n"
                + "V #...# #...# #...# #...# #...# .#.#. ..#..\n"
                + "W #...# #...# #...# #.#.# #.#.# #.#.# .#.#.\n"
                + "X #...# #...# .#.#. ..#.. .#.#. #...# #...#\n"
                + "Y #...# #...# .#.#. ..#.. ..#.. ..#.. ..#..\n"
                + "Z ##### ....# ...#. ..#.. .#... #.... #####\n"
                + "0 .###. #...# #..## #.#.# ##..# #...# .###.\n"
                + "1 ..#.. .##.. ..#.. ..#.. ..#.. ..#.. .###.\n"
                + "2 .###. #...# ....# ...#. ..#.. .#... #####\n"
                + "3 ##### ...#. ..#.. ...#. ....# #...# .###.\n"
                + "4 ...#. ..##. .#.#. #..#. ##### ...#. ...#.\n"
                + "5 ##### #.... ####. ....# ....# #...# .###.\n"
                + "6 ..##. .#... #.... ####. #...# #...# .###.\n"
                + "7 ##### ....# ...#. ..#.. .#... .#... .#...\n"
                + "8 .###. #...# #...# .###. #...# #...# .###.\n"
                + "9 .###. #...# #...# .#### ....# ...#. .##..\n"
                + ". ..... ..... ..... ..... ..... .##.. .##..\n"
                + ", ..... ..... ..... ..... .##.. ..#.. .#...\n"
                + "! ..#.. ..#.. ..#.. ..#.. ..#.. ..... ..#..\n"
                + "? .###. #...# ....# ...#. ..#.. ..... ..#..\n"
                + "' ..#.. ..#.. .#... ..... ..... ..... .....\n"
                + "- ..... ..... ..... .###. ..... ..... .....\n";
        for (String line : table.split("\n")) {
            String[] parts = line.split(" ");
            int first = 5;
            int last = -1;
            for (int r = 1; r <= ROWS; r++) {
                for (int c = 0; c < 5; c++) {
                    if (parts[r].charAt(c) == '#') {
                        first = Math.min(first, c);
                        last = Math.max(last, c);
                    }
                }
            }
            boolean[][] glyph = new boolean[ROWS][last - first + 1];
            for (int r = 0; r < ROWS; r++) {
                for (int c = first; c <= last; c++) {
                    glyph[r][c - first] = parts[r + 1].charAt(c) == '#';
                }
            }
            GLYPHS.put(parts[0].charAt(0), glyph);
        }
    }

    private DotMatrixFont() {
    }

    /** Width of the text in dots (letters the font lacks are left out). */
    public static int measure(String text) {
        int width = 0;
        for (char ch : text.toUpperCase(Locale.ROOT).toCharArray()) {
            boolean[][] glyph = GLYPHS.get(ch);
            if (ch == ' ') {
                width += WORD_GAP;
            } else if (glyph != null) {
                width += glyph[0].length + 1;
            }
        }
        return Math.max(0, width - 1);
    }

    /** Draws the text (upper case) with its top-left corner at x, y, each dot dot pixels square. */
    public static void draw(Canvas canvas, String text, float x, float y, float dot, Paint paint) {
        float left = x;
        for (char ch : text.toUpperCase(Locale.ROOT).toCharArray()) {
            boolean[][] glyph = GLYPHS.get(ch);
            if (ch == ' ') {
                left += WORD_GAP * dot;
                continue;
            }
            if (glyph == null) {
                continue;
            }
            for (int r = 0; r < ROWS; r++) {
                for (int c = 0; c < glyph[r].length; c++) {
                    if (glyph[r][c]) {
                        canvas.drawRect(left + c * dot, y + r * dot, left + (c + 1) * dot, y + (r + 1) * dot, paint);
                    }
                }
            }
            left += (glyph[0].length + 1) * dot;
        }
    }
}
