// Stand-in for the speech SDK's audio sample rates.
package com.quavador;

public enum AISampleRate {
    SAMPLE_RATE_8K(8000),
    SAMPLE_RATE_16K(16000);

    private final int value;

    AISampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
