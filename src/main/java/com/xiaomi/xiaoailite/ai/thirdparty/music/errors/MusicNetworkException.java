package com.xiaomi.xiaoailite.ai.thirdparty.music.errors;

/**
 * The music app could not reach its server.
 */
public class MusicNetworkException extends MusicException {
}
