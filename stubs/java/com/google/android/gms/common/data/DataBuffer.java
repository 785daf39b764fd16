/*
 * Stand-in for Google Play services' com.google.android.gms.common.data.DataBuffer: the items a
 * service call loaded, readable until the buffer is closed.
 */
package com.google.android.gms.common.data;

import java.util.List;

public abstract class DataBuffer<T> {
	private List<T> mItems;

	protected DataBuffer(List<T> items) {
		mItems = items;
	}

	private List<T> items() {
		if (mItems == null)
			throw new IllegalStateException("DataBuffer already closed");
		return mItems;
	}

	public int getCount() {
		return items().size();
	}

	public T get(int position) {
		return items().get(position);
	}

	public void close() {
		mItems = null;
	}
}
