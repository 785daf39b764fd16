/*
 * Stand-in for the obfuscated MessagePack library's entry point (org.b.a_2), as MessagePackEncoder
 * and MessagePackDecoder call it: a thin adapter handing on to org.msgpack:msgpack-core.
 */
package org.b;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.b.e.ae;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePackException;
import org.msgpack.core.MessageUnpacker;

public class a_2 {
	/** A packer writing to memory. */
	public org.b.c.b a() {
		return new org.b.c.b(MessagePack.newDefaultBufferPacker());
	}

	/** Unpacks every top-level value of data; malformed data is an IOException. */
	public org.b.f.e a(byte[] data) throws IOException {
		List<ae> values = new ArrayList<ae>();
		try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data)) {
			while (unpacker.hasNext())
				values.add(new ae(unpacker.unpackValue()));
		} catch (MessagePackException e) {
			throw new IOException(e);
		}
		return new org.b.f.e(values);
	}
}
