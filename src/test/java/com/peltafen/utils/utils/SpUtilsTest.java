/*
 * Checks SpUtils' preference helpers on the Robolectric application context. A list of
 * Serializable elements round-trips with each element's type kept, and missing keys give defaults.
 * The cache store is kept apart from the plain string store.
 */
package com.peltafen.utils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void listKeepsSerializableElementsAndTheirTypes() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> map = new HashMap<>();
        map.put("costPrice", "1");
        List<Object> list = new ArrayList<>();
        list.add(map);
        SpUtils.putList(context, "sensitive", list);
        List<?> back = SpUtils.getList(context, "sensitive");
        // The element comes back still a HashMap, with its entry intact.
        assertTrue(back.get(0) instanceof HashMap);
        assertEquals("1", ((HashMap<?, ?>) back.get(0)).get("costPrice"));
        // An unknown key gives an empty list rather than null.
        assertTrue(SpUtils.getList(context, "missing").isEmpty());
    }

    @Test
    public void missingValuesFallBackToDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", SpUtils.getString(context, "none"));
        // A missing key returns the default passed in, or "" for strings.
        assertTrue(SpUtils.getBoolean(context, "none", true));
        assertEquals(1, SpUtils.getInt(context, "KEY_PRINT_COUNT", 1));
        SpUtils.saveCacheString(context, "sq", "true");
        // A value saved with saveCacheString is not seen by getString under the same key, only by
        // getCacheString.
        assertEquals("", SpUtils.getString(context, "sq"));
        assertEquals("true", SpUtils.getCacheString(context, "sq"));
    }
}
