package com.xiaomi.xiaoailite.ai.thirdparty.music.errors;

/**
 * The music app's answer could not be read.
 */
public class MusicParseException extends MusicException {
}
