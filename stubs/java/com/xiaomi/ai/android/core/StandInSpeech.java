// Plain stand-in for speech audio (not part of the voice SDK, see README): the stand-in voice cloud
// "synthesizes" text as 16 kHz 16-bit mono PCM that carries the text's UTF-8 bytes, and
// "recognizes" such PCM back into the text. Anything else (silence, noise) is recognized as nothing.
// Each symbol is one sample value held for SYMBOL_SAMPLES samples (10 ms) with alternating sign, so
// the audio has the energy a voice activity detector looks for.
package com.xiaomi.ai.android.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInSpeech {
    public static final int SAMPLE_RATE = 16000;
    static final int SYMBOL_SAMPLES = 160;
    private static final int SILENCE_SAMPLES = 3200;
    private static final int MAGIC_START = 0x7ABC;
    private static final int MAGIC_END = 0x6DEF;
    private static final int BYTE_BASE = 0x2000;

    private StandInSpeech() {
    }

    /** PCM (little-endian 16-bit) that speaks the given text. */
    public static byte[] encode(String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        List<Integer> symbols = new ArrayList<>();
        symbols.add(MAGIC_START);
        symbols.add(BYTE_BASE + ((utf8.length >> 8) & 0xFF) * 16);
        symbols.add(BYTE_BASE + (utf8.length & 0xFF) * 16);
        for (byte b : utf8) {
            symbols.add(BYTE_BASE + (b & 0xFF) * 16);
        }
        symbols.add(MAGIC_END);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeSilence(out, SILENCE_SAMPLES);
        int n = 0;
        for (int symbol : symbols) {
            for (int i = 0; i < SYMBOL_SAMPLES; i++, n++) {
                writeSample(out, (n & 1) == 0 ? symbol : -symbol);
            }
        }
        writeSilence(out, SILENCE_SAMPLES);
        return out.toByteArray();
    }

    /** The text spoken in the PCM, or null when it holds no complete utterance. */
    public static String decode(byte[] pcm, int length) {
        List<Integer> symbols = new ArrayList<>();
        int run = 0;
        int value = -1;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8)));
            if (sample == value) {
                run++;
                continue;
            }
            flush(symbols, value, run);
            value = sample;
            run = 1;
        }
        flush(symbols, value, run);
        int start = symbols.indexOf(MAGIC_START);
        if (start < 0 || start + 3 > symbols.size()) {
            return null;
        }
        int len = (toByte(symbols.get(start + 1)) << 8) | toByte(symbols.get(start + 2));
        int end = start + 3 + len;
        if (len < 0 || end >= symbols.size() || symbols.get(end) != MAGIC_END) {
            return null;
        }
        byte[] utf8 = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = toByte(symbols.get(start + 3 + i));
            if (b < 0) {
                return null;
            }
            utf8[i] = (byte) b;
        }
        return new String(utf8, StandardCharsets.UTF_8);
    }

    private static void flush(List<Integer> symbols, int value, int run) {
        if (value <= 0) {
            return;
        }
        for (int k = 0; k < Math.round(run / (float) SYMBOL_SAMPLES); k++) {
            symbols.add(value);
        }
    }

    private static int toByte(int symbol) {
        int offset = symbol - BYTE_BASE;
        return offset >= 0 && offset % 16 == 0 && offset / 16 < 256 ? offset / 16 : -1;
    }

    private static void writeSilence(ByteArrayOutputStream out, int samples) {
        for (int i = 0; i < samples; i++) {
            writeSample(out, 0);
        }
    }

    private static void writeSample(ByteArrayOutputStream out, int sample) {
        out.write(sample & 0xFF);
        out.write((sample >> 8) & 0xFF);
    }
}
