package com.xiaomi.xiaoailite.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.SimpleArrayMap;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

import com.xiaomi.xiaoailite.utils.mmkv.MmkvChangeListener;
import com.xiaomi.xiaoailite.utils.mmkv.MmkvChangeObservable;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * @Description: 基于MMKV实现SharedPreferences
 */
@Metadata(bv = { 1, 0, 3 }, d1 = { "\u0000\u0080\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0011\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0010\u0012\n\u0000\n\u0002\u0010\u0006\n\u0000\n\u0002\u0010\u0007\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\"\n\u0002\b\f\u0018\u0000 72\u00020\u0001:\u00017B\u0017\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005¢\u0006\u0002\u0010\u0006J\u0011\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00030\u0012¢\u0006\u0002\u0010\u0013J\u0006\u0010\u0014\u001a\u00020\u0015J\u0011\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\u0003H\u0086\u0002J\u000e\u0010\u0019\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\u0003J\u0016\u0010\u0019\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\u00032\u0006\u0010\u001a\u001a\u00020\u0017J\u0010\u0010\u001b\u001a\u0004\u0018\u00010\u001c2\u0006\u0010\u0018\u001a\u00020\u0003J\u000e\u0010\u001d\u001a\u00020\u001e2\u0006\u0010\u0018\u001a\u00020\u0003J\u0016\u0010\u001d\u001a\u00020\u001e2\u0006\u0010\u0018\u001a\u00020\u00032\u0006\u0010\u001a\u001a\u00020\u001eJ\u000e\u0010\u001f\u001a\u00020 2\u0006\u0010\u0018\u001a\u00020\u0003J\u0016\u0010\u001f\u001a\u00020 2\u0006\u0010\u0018\u001a\u00020\u00032\u0006\u0010\u001a\u001a\u00020 J\u000e\u0010!\u001a\u00020\u00052\u0006\u0010\u0018\u001a\u00020\u0003J\u0016\u0010!\u001a\u00020\u00052\u0006\u0010\u0018\u001a\u00020\u00032\u0006\u0010\u001a\u001a\u00020\u0005J\u000e\u0010\"\u001a\u00020#2\u0006\u0010\u0018\u001a\u00020\u0003J\u0016\u0010\"\u001a\u00020#2\u0006\u0010\u0018\u001a\u00020\u00032\u0006\u0010\u001a\u001a\u00020#J-\u0010$\u001a\u0004\u0018\u0001H%\"\b\b\u0000\u0010%*\u00020&2\u0006\u0010\u0018\u001a\u00020\u00032\f\u0010'\u001a\b\u0012\u0004\u0012\u0002H%0(¢\u0006\u0002\u0010)J\u000e\u0010*\u001a\u00020\u00032\u0006\u0010\u0018\u001a\u00020\u0003J\u001a\u0010*\u001a\u0004\u0018\u00010\u00032\u0006\u0010\u0018\u001a\u00020\u00032\b\u0010\u001a\u001a\u0004\u0018\u00010\u0003J\u0016\u0010+\u001a\n\u0012\u0004\u0012\u00020\u0003\u0018\u00010,2\u0006\u0010\u0018\u001a\u00020\u0003J\u0010\u0010-\u001a\u00020\u00152\u0006\u0010\u0018\u001a\u00020\u0003H\u0002J\u0018\u0010.\u001a\u00020\u00152\u0006\u0010\u0018\u001a\u00020\u00032\b\u0010/\u001a\u0004\u0018\u00010\fJ'\u00100\u001a\u00020\u0015\"\b\b\u0000\u0010%*\u00020&2\u0006\u0010\u0018\u001a\u00020\u00032\b\u00101\u001a\u0004\u0018\u0001H%¢\u0006\u0002\u00102J\u0010\u00103\u001a\u00020\u00152\u0006\u00104\u001a\u00020\tH\u0016J\u000e\u00105\u001a\u00020\u00152\u0006\u0010\u0018\u001a\u00020\u0003J\u0010\u00106\u001a\u00020\u00152\u0006\u00104\u001a\u00020\tH\u0016R\u001e\u0010\u0007\u001a\u0012\u0012\u0004\u0012\u00020\t0\bj\b\u0012\u0004\u0012\u00020\t`\nX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u0004¢\u0006\u0002\n\u0000¨\u00068" }, d2 = { "Lcom/xiaomi/xiaoailite/utils/SpUtils;", "Lcom/xiaomi/xiaoailite/utils/mmkv/MmkvChangeObservable;", "spName", "", "mode", "", "(Ljava/lang/String;I)V", "mListenerList", "Ljava/util/ArrayList;", "Lcom/xiaomi/xiaoailite/utils/mmkv/OnMmkvChangeListener;", "Lkotlin/collections/ArrayList;", "mLock", "", "mMMKV", "Lcom/tencent/mmkv/MMKV;", "mMainHandler", "Landroid/os/Handler;", "allKeys", "", "()[Ljava/lang/String;", "clear", "", "contains", "", "key", "getBoolean", "defaultValue", "getByteArray", "", "getDouble", "", "getFloat", "", "getInt", "getLong", "", "getParcelable", "T", "Landroid/os/Parcelable;", "tClass", "Ljava/lang/Class;", "(Ljava/lang/String;Ljava/lang/Class;)Landroid/os/Parcelable;", "getString", "getStringSet", "", "notifyMmkvChange", "put", "value", "putParcelable", "t", "(Ljava/lang/String;Landroid/os/Parcelable;)V", "registerOnMmkvChangeListener", "listener", "remove", "unregisterOnMmkvChangeListener", "Companion", "utils_release" }, k = 1, mv = { 1, 4, 1 })
public final class MmkvSharedPrefs implements MmkvChangeObservable {
    
    private final MMKV mmkv;
    private final java.lang.Object mLock;
    private final java.util.ArrayList<MmkvChangeListener> mListenerList;
    private final android.os.Handler mMainHandler;
    private static boolean mInited;
    private static final androidx.collection.SimpleArrayMap<java.lang.String, MmkvSharedPrefs> SP_UTILS_MAP = new SimpleArrayMap<>();
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion Companion = new Companion();
    
    @kotlin.jvm.JvmStatic()
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance() {
        return Companion.getInstance();
    }
    
    @kotlin.jvm.JvmStatic()
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        return Companion.getInstance(context);
    }
    
    @kotlin.jvm.JvmStatic()
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
    android.content.Context context, int mode) {
        return Companion.getInstance(context, mode);
    }
    
    @kotlin.jvm.JvmStatic()
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
    java.lang.String spName) {
        return Companion.getInstance(spName);
    }
    
    @kotlin.jvm.JvmStatic()
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String spName) {
        return Companion.getInstance(context, spName);
    }
    
    @kotlin.jvm.JvmStatic()
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String spName, int mode) {
        return Companion.getInstance(context, spName, mode);
    }
    
    @kotlin.jvm.JvmStatic()
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getDefaultInstance() {
        return Companion.getDefaultInstance();
    }
    
    @kotlin.jvm.JvmStatic()
    public static final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getDefaultInstance(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        return Companion.getDefaultInstance(context);
    }
    
    public final boolean contains(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        return mmkv.contains(key);
    }
    
    public final int getInt(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        return getInt(key, 0);
    }
    
    public final int getInt(@org.jetbrains.annotations.NotNull()
    java.lang.String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }
    
    public final long getLong(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        return getLong(key, 0L);
    }
    
    public final long getLong(@org.jetbrains.annotations.NotNull()
    java.lang.String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }
    
    public final float getFloat(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        return getFloat(key, 0.0F);
    }
    
    public final float getFloat(@org.jetbrains.annotations.NotNull()
    java.lang.String key, float defaultValue) {
        return mmkv.decodeFloat(key, defaultValue);
    }
    
    public final boolean getBoolean(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        return getBoolean(key, false);
    }
    
    public final boolean getBoolean(@org.jetbrains.annotations.NotNull()
    java.lang.String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }
    
    public final double getDouble(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        return getDouble(key, 0.0);
    }
    
    public final double getDouble(@org.jetbrains.annotations.NotNull()
    java.lang.String key, double defaultValue) {
        return mmkv.decodeDouble(key, defaultValue);
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getString(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        java.lang.String string = getString(key, "");
        Intrinsics.checkNotNull(string);
        return string;
    }
    
    public final java.lang.String getString(@org.jetbrains.annotations.NotNull()
    java.lang.String key, java.lang.String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }
    
    @org.jetbrains.annotations.Nullable()
    public final byte[] getByteArray(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        return mmkv.decodeBytes(key);
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.util.Set<java.lang.String> getStringSet(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        return mmkv.decodeStringSet(key, Collections.<java.lang.String>emptySet());
    }
    
    @org.jetbrains.annotations.Nullable()
    public final <T extends android.os.Parcelable>T getParcelable(@org.jetbrains.annotations.NotNull()
    java.lang.String key, @org.jetbrains.annotations.NotNull()
    java.lang.Class<T> tClass) {
        return mmkv.decodeParcelable(key, tClass);
    }
    
    /**
     * Stores the value under its type and notifies listeners only when the stored value changes.
     * Values of unsupported types are ignored.
     */
    public final void put(@org.jetbrains.annotations.NotNull()
    java.lang.String key, @org.jetbrains.annotations.Nullable()
    java.lang.Object value) {
        if (value instanceof java.lang.String) {
            synchronized (key) {
                if (!mmkv.containsKey(key) || !Intrinsics.areEqual(value, mmkv.decodeString(key))) {
                    mmkv.encode(key, (java.lang.String) value);
                    notifyMmkvChange(key);
                }
            }
        } else if (value instanceof java.lang.Float) {
            synchronized (key) {
                if (!mmkv.containsKey(key) || !Intrinsics.areEqual((java.lang.Float) value, mmkv.decodeFloat(key))) {
                    mmkv.encode(key, ((java.lang.Number) value).floatValue());
                    notifyMmkvChange(key);
                }
            }
        } else if (value instanceof java.lang.Boolean) {
            synchronized (key) {
                if (!mmkv.containsKey(key) || !Intrinsics.areEqual(value, java.lang.Boolean.valueOf(mmkv.decodeBool(key)))) {
                    mmkv.encode(key, ((java.lang.Boolean) value).booleanValue());
                    notifyMmkvChange(key);
                }
            }
        } else if (value instanceof java.lang.Integer) {
            synchronized (key) {
                if (!mmkv.containsKey(key) || !Intrinsics.areEqual(value, java.lang.Integer.valueOf(mmkv.decodeInt(key)))) {
                    mmkv.encode(key, ((java.lang.Number) value).intValue());
                    notifyMmkvChange(key);
                }
            }
        } else if (value instanceof java.lang.Long) {
            synchronized (key) {
                if (!mmkv.containsKey(key) || !Intrinsics.areEqual(value, java.lang.Long.valueOf(mmkv.decodeLong(key)))) {
                    mmkv.encode(key, ((java.lang.Number) value).longValue());
                    notifyMmkvChange(key);
                }
            }
        } else if (value instanceof java.lang.Double) {
            synchronized (key) {
                if (!mmkv.containsKey(key) || !Intrinsics.areEqual((java.lang.Double) value, mmkv.decodeDouble(key))) {
                    mmkv.encode(key, ((java.lang.Number) value).doubleValue());
                    notifyMmkvChange(key);
                }
            }
        } else if (value instanceof byte[]) {
            synchronized (key) {
                if (!mmkv.containsKey(key) || !Intrinsics.areEqual(value, mmkv.decodeBytes(key))) {
                    mmkv.encode(key, (byte[]) value);
                    notifyMmkvChange(key);
                }
            }
        }
    }
    
    public final <T extends android.os.Parcelable>void putParcelable(@org.jetbrains.annotations.NotNull()
    java.lang.String key, @org.jetbrains.annotations.Nullable()
    T t) {
        synchronized (key) {
            if (t != null) {
                if (!mmkv.containsKey(key) || !Intrinsics.areEqual(t, mmkv.decodeParcelable(key, t.getClass()))) {
                    mmkv.encode(key, t);
                    notifyMmkvChange(key);
                }
            }
        }
    }
    
    public final void remove(@org.jetbrains.annotations.NotNull()
    java.lang.String key) {
        synchronized (key) {
            mmkv.removeValueForKey(key);
            notifyMmkvChange(key);
        }
    }
    
    public final void clear() {
        synchronized (mLock) {
            // collect the keys first so listeners can be told about every removed entry
            java.lang.String[] keys = mmkv.allKeys();
            mmkv.clearAll();
            if (keys != null) {
                for (java.lang.String key : keys) {
                    notifyMmkvChange(key);
                }
            }
        }
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String[] allKeys() {
        return mmkv.allKeys();
    }
    
    @java.lang.Override()
    public void registerOnMmkvChangeListener(@org.jetbrains.annotations.NotNull()
    com.xiaomi.xiaoailite.utils.mmkv.MmkvChangeListener listener) {
        synchronized (mLock) {
            mListenerList.add(listener);
        }
    }
    
    @java.lang.Override()
    public void unregisterOnMmkvChangeListener(@org.jetbrains.annotations.NotNull()
    com.xiaomi.xiaoailite.utils.mmkv.MmkvChangeListener listener) {
        synchronized (mLock) {
            mListenerList.remove(listener);
        }
    }
    
    /** Delivers the change of the given key to all listeners on the main thread. */
    private final void notifyMmkvChange(java.lang.String key) {
        mMainHandler.post(new Runnable() {
            @Override
            public final void run() {
                for (Iterator<MmkvChangeListener> iterator = mListenerList.iterator(); iterator.hasNext();) {
                    MmkvChangeListener listener = iterator.next();
                    listener.onMmkvChanged(mmkv, key);
                }
            }
        });
    }
    
    private MmkvSharedPrefs(java.lang.String spName, int mode) {
        super();
        mmkv = MMKV.mmkvWithID(spName, mode);
        mLock = new java.lang.Object();
        mListenerList = new ArrayList<>();
        mMainHandler = new Handler(Looper.getMainLooper());
    }
    
    @kotlin.Metadata(bv = { 1, 0, 3 }, d1 = { "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\b\u0010\t\u001a\u00020\u0006H\u0007J\u0010\u0010\t\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000bH\u0007J\b\u0010\f\u001a\u00020\u0006H\u0007J\u0010\u0010\f\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000bH\u0007J\u0018\u0010\f\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000b2\u0006\u0010\r\u001a\u00020\u000eH\u0007J\u0018\u0010\f\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000b2\u0006\u0010\u000f\u001a\u00020\u0005H\u0007J \u0010\f\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000b2\u0006\u0010\u0010\u001a\u00020\u00052\u0006\u0010\r\u001a\u00020\u000eH\u0007J\u0010\u0010\f\u001a\u00020\u00062\u0006\u0010\u000f\u001a\u00020\u0005H\u0007R\u001a\u0010\u0003\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00060\u0004X\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006\u0011" }, d2 = { "Lcom/xiaomi/xiaoailite/utils/SpUtils$Companion;", "", "()V", "SP_UTILS_MAP", "Landroidx/collection/SimpleArrayMap;", "", "Lcom/xiaomi/xiaoailite/utils/SpUtils;", "mInited", "", "getDefaultInstance", "context", "Landroid/content/Context;", "getInstance", "mode", "", "spName", "name", "utils_release" }, k = 1, mv = { 1, 4, 1 })
    public static final class Companion {
        
        @kotlin.jvm.JvmStatic()
        public final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance() {
            Application app = Utils.getApp();
            return getInstance(app, "", 0);
        }
        
        @kotlin.jvm.JvmStatic()
        public final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
        java.lang.String spName) {
            Application app = Utils.getApp();
            return getInstance(app, spName, 0);
        }
        
        @kotlin.jvm.JvmStatic()
        public final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
        android.content.Context context) {
            return getInstance(context, "", 0);
        }
        
        @kotlin.jvm.JvmStatic()
        public final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
        android.content.Context context, int mode) {
            return getInstance(context, "", mode);
        }
        
        @kotlin.jvm.JvmStatic()
        public final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.lang.String spName) {
            return getInstance(context, spName, 0);
        }
        
        /** Returns the cached instance for the name, initializing MMKV on first use. */
        @kotlin.jvm.JvmStatic()
        public final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getInstance(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.lang.String name, int mode) {
            if (StringUtils.isSpace(name)) {
                name = "spUtils";
            }
            MmkvSharedPrefs instance = SP_UTILS_MAP.get(name);
            if (instance == null) {
                synchronized (MmkvSharedPrefs.class) {
                    if (!mInited) {
                        mInited = true;
                        MMKV.initialize(context);
                    }
                    instance = SP_UTILS_MAP.get(name);
                    if (instance == null) {
                        instance = new MmkvSharedPrefs(name, mode);
                        SP_UTILS_MAP.put(name, instance);
                    }
                }
            }
            Intrinsics.checkNotNull(instance);
            return instance;
        }
        
        @kotlin.jvm.JvmStatic()
        public final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getDefaultInstance() {
            Application app = Utils.getApp();
            return getDefaultInstance(app);
        }
        
        @kotlin.jvm.JvmStatic()
        public final com.xiaomi.xiaoailite.utils.MmkvSharedPrefs getDefaultInstance(@org.jetbrains.annotations.NotNull()
        android.content.Context context) {
            return getInstance(context, context.getPackageName() + "_preferences", 0);
        }
        
        private Companion() {
            super();
        }
    }
}
