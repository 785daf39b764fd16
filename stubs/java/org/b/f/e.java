/*
 * Stand-in for the obfuscated MessagePack library's unpacked stream (org.b.f.e), as
 * MessagePackDecoder iterates it: the top-level values of the data, in order.
 */
package org.b.f;

import java.util.Iterator;
import java.util.List;

import org.b.e.ae;

public class e implements Iterable<ae> {
	private final List<ae> values;

	public e(List<ae> values) {
		this.values = values;
	}

	@Override
	public Iterator<ae> iterator() {
		return values.iterator();
	}
}
