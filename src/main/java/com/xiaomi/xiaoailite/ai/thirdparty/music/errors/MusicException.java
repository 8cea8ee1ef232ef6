package com.xiaomi.xiaoailite.ai.thirdparty.music.errors;

/**
 * A music app request failed; the subclass says how.
 */
public class MusicException extends Exception {
}
