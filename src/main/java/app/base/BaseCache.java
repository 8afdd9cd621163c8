/*
 * A least recently used cache on a LinkedHashMap in access order: get and put move a key to the
 * newest end, and put trims from the oldest end.
 */
package app.base;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache of at most maxSize entries kept in access order; once full, a put evicts the least
 * recently used entry.
 */
public class BaseCache {
    public final int maxSize;
    public final LinkedHashMap map = new LinkedHashMap(16, 0.75f, true);

    public BaseCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        Object old = map.put(key, value);
        // With maxSize 2, putting a and b, reading a and then putting c evicts b; a maxSize of 0
        // removes even the entry just put.
        while (map.size() > maxSize && evictEldest() != null) {
        }
        return old;
    }

    /**
     * Removes the least recently used entry and returns its key, or null when the cache is empty.
     */
    public Object evictEldest() {
        Iterator iterator = map.entrySet().iterator();
        if (!iterator.hasNext()) {
            return null;
        }
        Object key = ((Map.Entry) iterator.next()).getKey();
        iterator.remove();
        return key;
    }
}
