/*
 * Names how a feature was started from a Bluetooth device: single, double or triple click, long
 * press, voice, or none. createStartWay maps integer codes onto six shared instances built at
 * class load. Each instance's constructor picks two strings for its code: a display label and a
 * query key. Unknown codes fall back to the none instance, whose query key is a single-press key
 * instead of an intent action.
 */
package com.xiaomi.bluetooth.functions.button;

public class  ButtonStartWay {
    /**
     * These are the codes the caller passes in. -1 and any value outside 0 to 5 end in the default
     * branches.
     */
    private static final int noCode = -1;
    private static final int clickCode = 0;
    private static final int longPressCode = 1;
    private static final int voiceCode = 2;
    /**
     * Second voice code. It maps to the same instance as code 2, so getStartWay on the result
     * reports 2.
     */
    private static final int voiceAltCode = 3;
    private static final int doubleClickCode = 4;
    private static final int tripleClickCode = 5;

    private static final String buttonLabel = "蓝牙按键";
    private static final String clickLabel = "蓝牙设备单击";
    private static final String doubleClickLabel = "蓝牙设备双击";
    private static final String tripleClickLabel = "蓝牙设备三击";
    private static final String longPressLabel = "蓝牙设备长按";
    private static final String voiceLabel = "蓝牙语音";


    private static final String singlePressKey = "BluetoothStreamSinglePress";

    /**
     * The actions are stored unchanged as query keys, and nothing here splits them at "&&".
     */
    private static final String clickIntentAction = "ANDROID.INTENT.ACTION.ASSIST&&COM.BLUETOOTH_CLICK";
    private static final String doubleClickIntentAction = "ANDROID.INTENT.ACTION.ASSIST&&COM.BLUETOOTH_DOUBLE_CLICK";
    private static final String tripleClickIntentAction = "ANDROID.INTENT.ACTION.ASSIST&&COM.BLUETOOTH_TRIPLE_CLICK";
    private static final String longPressIntentAction = "ANDROID.INTENT.ACTION.ASSIST&&COM.BLUETOOTH_LONG_PRESS";
    private static final String voiceIntentAction = "ANDROID.INTENT.ACTION.ASSIST&&COM.BLUETOOTH_VOICE";

    private int startWay;
    private String liteQueryWay;

    private String miuiQueryWay;



    /**
     * 明确的按键启动方式
     */
    public static final ButtonStartWay noneWay = new ButtonStartWay(noCode); // 没有
    public static final ButtonStartWay clickWay = new ButtonStartWay(clickCode); // 按键单击
    public static final ButtonStartWay doubleClickWay = new ButtonStartWay(doubleClickCode); // 按键双击
    public static final ButtonStartWay tripleClickWay = new ButtonStartWay(tripleClickCode); // 按键三击
    public static final ButtonStartWay longPressWay = new ButtonStartWay(longPressCode); // 按键长按
    public static final ButtonStartWay voiceWay = new ButtonStartWay(voiceCode); // 语音


    /**
     * Always returns one of the shared instances, never a new object, so two calls with the same
     * code give the same reference. For example, 3 returns voiceWay and 7 returns noneWay.
     */
    public static ButtonStartWay createStartWay(int startWay) {
        switch (startWay) {
            case clickCode:
                return clickWay;
            case doubleClickCode:
                return doubleClickWay;
            case tripleClickCode:
                return tripleClickWay;
            case longPressCode:
                return longPressWay;
            case voiceCode:
            case voiceAltCode:
                return voiceWay;
            default:
                return noneWay;
        }

    }

    /**
     * Private, so the static instances are the only ones that exist. liteQueryWay gets the label
     * and miuiQueryWay gets the action for the code, and the default branch covers -1.
     */
    private ButtonStartWay(int way) {
        this.startWay = way;
        String startWayCode;
        switch (startWay) {
            case clickCode:
                miuiQueryWay = clickIntentAction;
                startWayCode = clickLabel;
                break;
            case doubleClickCode:
                miuiQueryWay = doubleClickIntentAction;
                startWayCode = doubleClickLabel;
                break;
            case tripleClickCode:
                miuiQueryWay = tripleClickIntentAction;
                startWayCode = tripleClickLabel;
                break;
            case longPressCode:
                miuiQueryWay = longPressIntentAction;
                startWayCode = longPressLabel;
                break;
            case voiceCode:
            case voiceAltCode:
                miuiQueryWay = voiceIntentAction;
                startWayCode = voiceLabel;
                break;
            default:
                miuiQueryWay = singlePressKey;
                startWayCode = buttonLabel;
                break;
        }
        this.liteQueryWay = startWayCode;
    }

    public String getLiteQueryWay() {
        return liteQueryWay;
    }

    public String getMiuiQueryWay() {
        return miuiQueryWay;
    }

    public int getStartWay() {
        return startWay;
    }

    /**
     * These setters change a shared instance, so every caller that got it from createStartWay sees
     * the change.
     */
    public void setLiteQueryWay(String alias) {
        this.liteQueryWay = alias;
    }

    public void setMiuiQueryWay(String miuiQueryWay) {
        this.miuiQueryWay = miuiQueryWay;
    }

    public void setStartWay(int startWay) {
        this.startWay = startWay;
    }
}
