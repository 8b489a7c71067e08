package com.elmelia.client.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most capacity entries; past that, the least recently used one is dropped.
 */
public class ImageCache<K, V> {
    private final LinkedHashMap<K, V> entries;

    public ImageCache(final int capacity) {
        entries = new LinkedHashMap<K, V>(capacity + 1, 1f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized V get(K key) {
        return entries.get(key);
    }

    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }
}
