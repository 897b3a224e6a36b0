// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.common.data;

import java.util.List;

public class DataBuffer<T> {

    final List<T> mItems;

    protected DataBuffer(List<T> items) {
        mItems = items;
    }

    public T get(int position) {
        return mItems.get(position);
    }

    // The items live on the Java heap, so there is nothing to free.
    public void release() {
    }
}
