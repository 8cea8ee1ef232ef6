/*
 * Holds up to four key-press assignments, one per press type 0 to 3, each a triple of type byte,
 * left byte and right byte, under config id 2. parseValues scans the value for type bytes and
 * takes the two bytes after each; buildValues writes the present triples back in the fixed order
 * 0, 1, 2, 3 and leaves absent ones out. The getters report -1 for a press type that was never
 * read or set.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

import java.io.ByteArrayOutputStream;

public class KeyConfig extends BaseConfig {

    /**
     * Each triple is null until parsed or set, and null keeps it out of the built value.
     */
    private KeySet singleSet;
    private KeySet doubleSet;
    private KeySet threeSet;
    private KeySet longPressSet;

    public KeyConfig() {
        super(2);
    }

    public KeyConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    @Override
    void parseValues(byte[] values) {
        // The loop stops before the last byte, and each recognised type byte advances i by two
        // more besides the loop step, so [0,a,b,3,c,d] is read as a single triple and a long-press
        // triple. An unknown type byte skips one byte only. A repeated type keeps the last triple.
        // A type byte at the second-to-last position reads one past the end and throws.
        for (int i = 0; i < values.length - 1; i++) {
            switch (values[i]) {
                case 0:
                    singleSet = new KeySet(values[i], values[++i], values[++i]);
                    break;
                case 1:
                    doubleSet = new KeySet(values[i], values[++i], values[++i]);
                    break;
                case 2:
                    threeSet = new KeySet(values[i], values[++i], values[++i]);
                    break;
                case 3:
                    longPressSet = new KeySet(values[i], values[++i], values[++i]);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    byte[] buildValues() {
        // This write overload of ByteArrayOutputStream declares no IOException, so no handling is
        // needed; with only single and long-press set the result is six bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (singleSet != null) {
            out.write(new byte[]{
                    singleSet.getSetType(),
                    singleSet.getLeftSet(),
                    singleSet.getRightSet()}, 0, 3);
        }
        if (doubleSet != null) {
            out.write(new byte[]{
                    doubleSet.getSetType(),
                    doubleSet.getLeftSet(),
                    doubleSet.getRightSet()}, 0, 3);
        }
        if (threeSet != null) {
            out.write(new byte[]{
                    threeSet.getSetType(),
                    threeSet.getLeftSet(),
                    threeSet.getRightSet()}, 0, 3);
        }
        if (longPressSet != null) {
            out.write(new byte[]{
                    longPressSet.getSetType(),
                    longPressSet.getLeftSet(),
                    longPressSet.getRightSet()}, 0, 3);
        }
        return out.toByteArray();
    }

    /**
     * 获取双击时左耳的设置
     *
     * @return 左耳的设置，未设置时为 -1
     */
    public int getDoubleLeft() {
        // A stored 0xFF comes back as -1, the same as unset, because the byte widens with its
        // sign.
        if (doubleSet != null) {
            return doubleSet.getLeftSet();
        }
        return -1;
    }

    /**
     * 获取双击时右耳的设置
     *
     * @return 右耳的设置，未设置时为 -1
     */
    public int getDoubleRight() {
        if (doubleSet != null) {
            return doubleSet.getRightSet();
        }
        return -1;
    }

    /**
     * 获取长按时左耳的设置
     *
     * @return 左耳的设置，未设置时为 -1
     */
    public int getLongPressLeft() {
        if (longPressSet != null) {
            return longPressSet.getLeftSet();
        }
        return -1;
    }

    /**
     * 获取长按时右耳的设置
     *
     * @return 右耳的设置，未设置时为 -1
     */
    public int getLongPressRight() {
        if (longPressSet != null) {
            return longPressSet.getRightSet();
        }
        return -1;
    }

    /**
     * 获取单击时左耳的设置
     *
     * @return 左耳的设置，未设置时为 -1
     */
    public int getSingleLeft() {
        if (singleSet != null) {
            return singleSet.getLeftSet();
        }
        return -1;
    }

    /**
     * 获取单击时右耳的设置
     *
     * @return 右耳的设置，未设置时为 -1
     */
    public int getSingleRight() {
        if (singleSet != null) {
            return singleSet.getRightSet();
        }
        return -1;
    }

    /**
     * 获取三击时左耳的设置
     *
     * @return 左耳的设置，未设置时为 -1
     */
    public int getThreeLeft() {
        if (threeSet != null) {
            return threeSet.getLeftSet();
        }
        return -1;
    }

    /**
     * 获取三击时右耳的设置
     *
     * @return 右耳的设置，未设置时为 -1
     */
    public int getThreeRight() {
        if (threeSet != null) {
            return threeSet.getRightSet();
        }
        return -1;
    }

    /**
     * Each setter builds a new triple with its fixed type byte, replacing any parsed one for that
     * press type.
     */
    public void setDoubleSet(byte leftSet, byte rightSet) {
        this.doubleSet = new KeySet((byte) 1, leftSet, rightSet);
    }

    public void setLongPressSet(byte leftSet, byte rightSet) {
        this.longPressSet = new KeySet((byte) 3, leftSet, rightSet);
    }

    public void setSingleSet(byte leftSet, byte rightSet) {
        this.singleSet = new KeySet((byte) 0, leftSet, rightSet);
    }

    public void setThreeSet(byte leftSet, byte rightSet) {
        this.threeSet = new KeySet((byte) 2, leftSet, rightSet);
    }

    /**
     * One press-type triple, written on the wire as setType, then leftSet, then rightSet.
     */
    private static class KeySet {

        private byte setType;
        private byte leftSet;
        private byte rightSet;

        private KeySet(byte setType, byte leftSet, byte rightSet) {
            this.setType = setType;
            this.leftSet = leftSet;
            this.rightSet = rightSet;
        }

        public byte getLeftSet() {
            return leftSet;
        }

        public byte getRightSet() {
            return rightSet;
        }

        public byte getSetType() {
            return setType;
        }

        public void setLeftSet(byte leftSet) {
            this.leftSet = leftSet;
        }

        public void setRightSet(byte rightSet) {
            this.rightSet = rightSet;
        }

        public void setSetType(byte setType) {
            this.setType = setType;
        }
    }

}
