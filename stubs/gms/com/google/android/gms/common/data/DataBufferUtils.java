// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    public static <T> ArrayList<T> freezeAndClose(DataBuffer<T> buffer) {
        // The items are copied unfrozen, unlike the library.
        ArrayList<T> items = new ArrayList<>(buffer.mItems);
        buffer.release();
        return items;
    }
}
