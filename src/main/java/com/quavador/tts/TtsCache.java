/*
 * Keeps a persistent LRU map from audio id to audio file path, with at most 20 entries. The map is
 * stored in the private "lrucache" preferences as the Base64 form of the Java-serialized LRUMap.
 * The constructor restores it, saveToPrefs writes it back, put deletes the file of the entry it
 * evicts, and clear2 wipes the files and the preferences.
 */
package com.quavador.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.quavador.ContextHolder;
import com.quavador.common.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.collections4.map.LRUMap;

public final class TtsCache {

    private LRUMap<String, String> lruMap = null;
    private SharedPreferences prefs;
    /**
     * The initial 3 is replaced with 20 in the constructor before loadFromPrefs runs, so 20 is the
     * limit used everywhere.
     */
    private int capacity = 3;

    public TtsCache() {
        capacity = 20;
        prefs = ContextHolder.getContext().getSharedPreferences("lrucache", Context.MODE_PRIVATE);
        loadFromPrefs();
    }

    /**
     * A restored map is kept only when it is non-null and its maxSize is no more than capacity. If
     * it is rejected, or if any deserialization error occurs, the ttsCache directory is emptied
     * and a new map is created.
     */
    private void loadFromPrefs() {
        Logger.debug("TTSCache", "read from sharedPerference");
        String lrucache = prefs.getString("lru_map", null);
        if (TextUtils.isEmpty(lrucache)) {
            // 说明sp中没有缓存内容
        } else {
            //  将base64编码转换成lrucache对象
            byte[] data = Base64.decode(lrucache, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);


            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                lruMap = (LRUMap<String, String>) ois.readObject();
                // For example, a stored map with maxSize 20 is kept, while one with maxSize 30 is
                // discarded.
                if (lruMap != null && (lruMap.maxSize() <= capacity)) {
                    return;
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        // The files are deleted because no restored map refers to them any more.
        File cache = new File(ContextHolder.getContext().getExternalCacheDir() + File.separator + "ttsCache");
        if (cache.exists() && cache.isDirectory()) {
            for (File f : cache.listFiles()) {
                f.delete();
            }
        } else {
            if (!cache.mkdir()) {
                // An empty map is used when the directory cannot be created.
                lruMap = new LRUMap<String, String>(capacity);

                return;
            }
        }

        Logger.info("TTSCache", "not found in sp, create new lrc cache");
        lruMap = new LRUMap<String, String>(capacity);

    }

    /**
     * Returns null when the key is absent. LRUMap.get also marks the entry as most recently used.
     */
    public String getPath(String key) {
        return lruMap.get(key);
    }

    /**
     * commit writes synchronously on the caller's thread. A serialization error leaves the stored
     * value as it was.
     */
    public void saveToPrefs() {
        Logger.debug("TTSCache", "write lru map to sp");
        ByteArrayOutputStream bas = new ByteArrayOutputStream();

        // map对象序列化成base64编码字符串
        try {
            ObjectOutputStream os = new ObjectOutputStream(bas);
            os.writeObject(lruMap);
            String cacheStr = new String(Base64.encode(bas.toByteArray(), Base64.DEFAULT));
            prefs.edit().putString("lru_map", cacheStr).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the map is full and the key is new, the file of the least recently used entry
     * (firstKey) is deleted before LRUMap evicts that entry. get with false reads the entry
     * without changing its recency. For example, with 20 entries a new key removes the oldest
     * entry and its file, and the map keeps 20.
     */
    public void put(String key, String text) {
        if (lruMap.isFull() && !lruMap.containsKey(key)) {
            Logger.debug("TTSCache", "put: lru full");
            String oldKey = lruMap.firstKey();
            File f = new File(lruMap.get(oldKey, false));
            if (f.exists()) {
                if (f.delete()) {
                    Logger.debug("TTSCache", "lru is full, delete the oldest file");
                }
            } else {
                Logger.debug("TTSCache", "put: error");
            }
        }

        lruMap.put(key, text);
    }

    /**
     * Deletes every file in ttsCache, replaces the map with an empty one, and clears all keys in
     * these preferences, not just lru_map.
     */
    public void clear2() {
        if (lruMap != null) {
            File cache = new File(ContextHolder.getContext().getExternalCacheDir() + File.separator + "ttsCache");
            if (cache.exists() && cache.isDirectory()) {
                File[] files = cache.listFiles();
                if (files != null) {
                    for (File f : files) {
                        Logger.debug("TTSCache", "clearCache: delete " + f.getAbsolutePath() + "->" + f.delete());
                    }
                }
            }
        }
        lruMap = null;
        lruMap = new LRUMap<String, String>(capacity);
        prefs.edit().clear().commit();
    }
}
