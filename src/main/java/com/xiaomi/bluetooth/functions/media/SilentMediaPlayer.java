/*
 * Uses the base player unchanged: looping playback with permanent focus.
 */
package com.xiaomi.bluetooth.functions.media;

public class SilentMediaPlayer extends BaseMediaPlayer {
}
