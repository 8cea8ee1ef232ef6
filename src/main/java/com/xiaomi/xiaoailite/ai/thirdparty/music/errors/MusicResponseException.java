package com.xiaomi.xiaoailite.ai.thirdparty.music.errors;

/**
 * The music app answered with an error.
 */
public class MusicResponseException extends MusicException {
}
