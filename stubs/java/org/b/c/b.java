/*
 * Stand-in for the obfuscated MessagePack library's packer (org.b.c.b), as MessagePackEncoder calls
 * it: hands on to msgpack-core's MessageBufferPacker. A map or array is opened with its size and
 * closed by b() / a(), which check that exactly that many entries were written.
 */
package org.b.c;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;

import org.msgpack.core.MessageBufferPacker;

public class b {
	private interface Write {
		void run() throws IOException;
	}

	private final MessageBufferPacker packer;

	/** Values still to be written into each open map or array, innermost first. */
	private final ArrayDeque<int[]> open = new ArrayDeque<int[]>();

	public b(MessageBufferPacker packer) {
		this.packer = packer;
	}

	private void write(Write w) {
		int[] top = open.peek();
		if (top != null)
			top[0]--;
		try {
			w.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void close() {
		if (open.pop()[0] != 0)
			throw new IllegalStateException("entry count differs from the size written");
	}

	/** nil */
	public void d() {
		write(packer::packNil);
	}

	/** Opens a map of n entries. */
	public void d(int n) {
		write(() -> packer.packMapHeader(n));
		open.push(new int[] { 2 * n });
	}

	/** Closes a map. */
	public void b() {
		close();
	}

	/** Opens an array of n values. */
	public void c(int n) {
		write(() -> packer.packArrayHeader(n));
		open.push(new int[] { n });
	}

	/** Closes an array. */
	public void a() {
		close();
	}

	/** A String, Integer, Long, Float or Boolean. */
	public void a(Object v) {
		write(() -> {
			if (v instanceof String)
				packer.packString((String) v);
			else if (v instanceof Integer)
				packer.packInt((Integer) v);
			else if (v instanceof Long)
				packer.packLong((Long) v);
			else if (v instanceof Float)
				packer.packFloat((Float) v);
			else if (v instanceof Boolean)
				packer.packBoolean((Boolean) v);
			else
				throw new IllegalArgumentException("cannot pack " + v.getClass());
		});
	}

	/** The bytes written. */
	public byte[] c() throws IOException {
		packer.flush();
		return packer.toByteArray();
	}
}
