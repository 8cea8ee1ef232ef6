// Plain stand-in for speech audio (not part of the voice SDK, see README): the stand-in voice cloud
// "synthesizes" text as 16 kHz 16-bit mono PCM that carries the text's UTF-8 bytes, and
// "recognizes" such PCM back into the text. Anything else (silence, noise) is recognized as nothing.
// Each symbol is a tone held for SYMBOL_SAMPLES samples (30 ms): a start tone, the byte count and
// the bytes as 4-bit tones, an end tone. Tones in the voice band keep their pitch through the
// headset's lossy voice codecs (Opus, Speex), and give the audio the energy a voice activity
// detector looks for.
package com.xiaomi.ai.android.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInSpeech {
    public static final int SAMPLE_RATE = 16000;
    static final int SYMBOL_SAMPLES = 480;
    private static final int SILENCE_SAMPLES = 3200;
    private static final int AMPLITUDE = 10000;
    /** Mean sample level above which a stretch of audio counts as sound. */
    private static final int SOUND_LEVEL = 1000;
    private static final int ONSET_WINDOW = 80;
    private static final int TONE_START = 16;
    private static final int TONE_END = 17;
    private static final int TONES = 18;
    private static final double BASE_HZ = 600;
    private static final double STEP_HZ = 150;

    private StandInSpeech() {
    }

    /** PCM (little-endian 16-bit) that speaks the given text. */
    public static byte[] encode(String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        List<Integer> symbols = new ArrayList<>();
        symbols.add(TONE_START);
        for (int shift = 12; shift >= 0; shift -= 4) {
            symbols.add((utf8.length >> shift) & 0xF);
        }
        for (byte b : utf8) {
            symbols.add((b >> 4) & 0xF);
            symbols.add(b & 0xF);
        }
        symbols.add(TONE_END);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeSilence(out, SILENCE_SAMPLES);
        double phase = 0;
        for (int symbol : symbols) {
            double step = 2 * Math.PI * frequency(symbol) / SAMPLE_RATE;
            for (int i = 0; i < SYMBOL_SAMPLES; i++) {
                writeSample(out, (int) Math.round(AMPLITUDE * Math.sin(phase)));
                phase += step;
            }
        }
        writeSilence(out, SILENCE_SAMPLES);
        return out.toByteArray();
    }

    /** The text spoken in the PCM, or null when it holds no complete utterance. */
    public static String decode(byte[] pcm, int length) {
        short[] samples = new short[length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        int onset = onset(samples);
        if (onset < 0 || tone(samples, onset, 0) != TONE_START) {
            return null;
        }
        int len = 0;
        for (int k = 1; k <= 4; k++) {
            int nibble = tone(samples, onset, k);
            if (nibble < 0 || nibble > 15) {
                return null;
            }
            len = (len << 4) | nibble;
        }
        byte[] utf8 = new byte[len];
        for (int i = 0; i < 2 * len; i++) {
            int nibble = tone(samples, onset, 5 + i);
            if (nibble < 0 || nibble > 15) {
                return null;
            }
            utf8[i / 2] |= (byte) (i % 2 == 0 ? nibble << 4 : nibble);
        }
        if (tone(samples, onset, 5 + 2 * len) != TONE_END) {
            return null;
        }
        return new String(utf8, StandardCharsets.UTF_8);
    }

    private static double frequency(int symbol) {
        return BASE_HZ + STEP_HZ * symbol;
    }

    /** The first sample of the first stretch of sound, or -1. */
    private static int onset(short[] samples) {
        long sum = 0;
        for (int i = 0; i < samples.length; i++) {
            sum += Math.abs(samples[i]);
            if (i >= ONSET_WINDOW) {
                sum -= Math.abs(samples[i - ONSET_WINDOW]);
            }
            if (i >= ONSET_WINDOW - 1 && sum > (long) SOUND_LEVEL * ONSET_WINDOW) {
                return i - ONSET_WINDOW + 1;
            }
        }
        return -1;
    }

    /**
     * The tone of the symbol at the index after the onset, heard over the middle half of its time
     * (so a codec's smearing at the edges does not count); -1 when that audio is not there or silent.
     */
    private static int tone(short[] samples, int onset, int index) {
        int from = onset + index * SYMBOL_SAMPLES + SYMBOL_SAMPLES / 4;
        int to = from + SYMBOL_SAMPLES / 2;
        if (to > samples.length) {
            return -1;
        }
        long level = 0;
        for (int i = from; i < to; i++) {
            level += Math.abs(samples[i]);
        }
        if (level < (long) SOUND_LEVEL * (to - from)) {
            return -1;
        }
        int best = -1;
        double bestPower = 0;
        for (int symbol = 0; symbol < TONES; symbol++) {
            // Goertzel: the power of one frequency over the window.
            double coefficient = 2 * Math.cos(2 * Math.PI * frequency(symbol) / SAMPLE_RATE);
            double s1 = 0;
            double s2 = 0;
            for (int i = from; i < to; i++) {
                double s0 = samples[i] + coefficient * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            double power = s1 * s1 + s2 * s2 - coefficient * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = symbol;
            }
        }
        return best;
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
