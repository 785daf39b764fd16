/*
 * Stand-in for the obfuscated MessagePack library's array value (org.b.e.f), as MessagePackDecoder
 * iterates it: wraps a msgpack-core ArrayValue.
 */
package org.b.e;

import java.util.Iterator;

import org.msgpack.value.ArrayValue;
import org.msgpack.value.Value;

public class f implements Iterable<ae> {
	private final ArrayValue array;

	public f(ArrayValue array) {
		this.array = array;
	}

	@Override
	public Iterator<ae> iterator() {
		Iterator<Value> i = array.iterator();
		return new Iterator<ae>() {
			public boolean hasNext() {
				return i.hasNext();
			}

			public ae next() {
				return new ae(i.next());
			}
		};
	}
}
