/*
 * Gives, through its single INSTANCE, a no-argument function whose invoke returns the
 * boolean-to-integer ArrayMap from BooleanArrayMapHolder.Companion. IOTSettingFragment uses it to
 * build its value map lazily.
 */
package com.xiaomi.xiaoailite.presenter.fragment;

import android.util.ArrayMap;

import com.xiaomi.xiaoailite.application.push.util.BooleanArrayMapHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BooleanArrayMapProvider extends Lambda<ArrayMap<Boolean, Integer>>
      implements Function0<ArrayMap<Boolean, Integer>> {
   public static final BooleanArrayMapProvider INSTANCE = new BooleanArrayMapProvider();

   BooleanArrayMapProvider() {
      // Arity 0 matches Function0, whose invoke takes no arguments.
      super(0);
   }

   @Override
   public final ArrayMap<Boolean, Integer> invoke() {
      return BooleanArrayMapHolder.Companion.getBooleanArrayMap();
   }
}
