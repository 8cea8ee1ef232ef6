package com.xiaomi.xiaoailite.ai.thirdparty.music.errors;

/**
 * The request to the music app could not be made.
 */
public class MusicRequestException extends MusicException {
}
