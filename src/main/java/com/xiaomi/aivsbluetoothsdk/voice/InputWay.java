package com.xiaomi.aivsbluetoothsdk.voice;

/**
 * Where voice comes from and where it goes: input way 1 is the headset microphone (0 none);
 * output way 0 saves the encoded voice to a file and decodes it afterwards, 1 decodes it as a
 * stream.
 */
public class InputWay {
    private int inputWay;
    private int outputWay;

    public int getInputWay() {
        return inputWay;
    }

    public void setInputWay(int inputWay) {
        this.inputWay = inputWay;
    }

    public int getOutputWay() {
        return outputWay;
    }

    public void setOutputWay(int outputWay) {
        this.outputWay = outputWay;
    }
}
