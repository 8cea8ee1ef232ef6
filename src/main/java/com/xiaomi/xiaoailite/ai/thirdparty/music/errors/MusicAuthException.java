package com.xiaomi.xiaoailite.ai.thirdparty.music.errors;

/**
 * The music app refused the app's identity or the user is not signed in.
 */
public class MusicAuthException extends MusicException {
}
