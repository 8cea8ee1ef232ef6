/*
 * Contracts for parsing raw byte data and for encoding or decoding arrays of fixed-length
 * elements.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

public interface DataParser {

    public interface ArrayCodec<T> {
        byte[] encode(T[] values);

        int getElementLength();

        T[] decode(byte[] data);
    }


    int getParseLength();

    byte[] getRawData();

    void parseData(byte[] data);
}
