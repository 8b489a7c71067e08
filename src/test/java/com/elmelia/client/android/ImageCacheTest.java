/*
 * Fills an ImageCache of capacity 2 with "a" and "b", then reads "a" so that "b" becomes the least
 * recently used; adding "c" must then drop "b" and keep "a" and "c".
 */
package com.elmelia.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ImageCacheTest {

    @Test
    public void pastItsCapacityTheLeastRecentlyUsedEntryGoes() {
        ImageCache<String, Integer> cache = new ImageCache<String, Integer>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.get("a");
        cache.put("c", 3);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(1), cache.get("a"));
        assertEquals(Integer.valueOf(3), cache.get("c"));
    }
}
