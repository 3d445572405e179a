// Stand-in for Create's SimpleRegistry: associates values with keys (e.g. display sources with block entity types).
package com.simibubi.create.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleRegistry<K, V> {
    private final Map<K, V> map = new ConcurrentHashMap<>();

    public void add(K key, V value) {
        map.put(key, value);
    }

    public V get(K key) {
        return key == null ? null : map.get(key);
    }
}
