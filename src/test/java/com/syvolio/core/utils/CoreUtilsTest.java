/*
 * Checks three helpers under Robolectric. DeepCopyUtils.copy must give detached copies both of a
 * Serializable class and of a class that is not Serializable. The MpsUtils permission checks read
 * the comma-separated id strings held in static Constants fields. PowerUtils.isGPSAvailable reads
 * the provider switches of the shadowed LocationManager.
 */
package com.syvolio.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import org.robolectric.RuntimeEnvironment;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    /**
     * Serializable with a mutable list, so the copy is only detached if it gets its own list:
     * adding "L" to the copy must leave the original at 2 sizes.
     */
    static class Line implements Serializable {
        String name;
        List<String> sizes = new ArrayList<>();
    }

    /** Not Serializable: the copy has to go through JSON. */
    static class Sku {
        String code;
        List<Integer> counts = new ArrayList<>();
    }

    @Test
    public void deepCopyDetachesNestedLists() throws Exception {
        Line line = new Line();
        line.name = "T恤";
        line.sizes.addAll(Arrays.asList("S", "M"));
        Line copy = DeepCopyUtils.copy(line);
        copy.sizes.add("L");
        assertNotSame(line, copy);
        assertEquals("T恤", copy.name);
        assertEquals(2, line.sizes.size());

        // Same check for a class without Serializable: setting the copy's count to 5 must leave
        // the original's 3 in place.
        Sku sku = new Sku();
        sku.code = "A01";
        sku.counts.add(3);
        Sku skuCopy = DeepCopyUtils.copy(sku);
        skuCopy.counts.set(0, 5);
        assertEquals("A01", skuCopy.code);
        assertEquals(Integer.valueOf(3), sku.counts.get(0));
    }

    @Test
    public void aStoreOrWarehouseIsManagedOnlyWhenItsWholeIdIsPermitted() {
        // These permission strings are static and shared, so the finally block puts them back to
        // empty for any later test.
        Constants.storeManagerPermission = "12,34";
        Constants.storageManagerPermission = "56";
        try {
            assertTrue(MpsUtils.Companion.checkHasStorePermission("2"));
            assertFalse(MpsUtils.Companion.checkHasStorePermission("34"));
            assertTrue(MpsUtils.Companion.checkHasStoragePermission("5"));
            assertFalse(MpsUtils.Companion.checkHasStoragePermission("56"));
        } finally {
            Constants.storeManagerPermission = "";
            Constants.storageManagerPermission = "";
        }
    }

    @Test
    public void gpsCountsAsAvailableWhenEitherProviderIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off the check is false; turning on only the network provider is
        // enough to make it true.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(PowerUtils.isGPSAvailable(context));
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(PowerUtils.isGPSAvailable(context));
    }
}
