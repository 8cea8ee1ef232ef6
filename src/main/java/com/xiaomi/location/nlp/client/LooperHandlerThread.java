/*
 * HandlerThread that, once its looper is prepared, stores that Looper in its
 * NetworkLocationManager2 owner's looper field.
 */
package com.xiaomi.location.nlp.client;

import android.os.HandlerThread;

class LooperHandlerThread extends HandlerThread
{
  final NetworkLocationManager2 owner;

  LooperHandlerThread(NetworkLocationManager2 owner, String name)
  {
    super(name);
    this.owner = owner;
  }

  @Override
  protected void onLooperPrepared()
  {
    this.owner.looper = getLooper();
  }
}
