/*
 * Serializes a nested parameter map into MessagePack bytes and wraps them in a ByteArrayEntity.
 * encodeValue recurses through the value: null becomes nil, and a Map becomes a map header
 * followed by key and value pairs. Object[] becomes an array, while String, Integer, Float,
 * Boolean and Long are written directly. A Double is narrowed to float. Any other type is reported
 * and rejected with a RuntimeException.
 */
package com.quanovel.http.msgpack;

import com.quanovel.core.FlightLog;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;

public final class MessagePackEncoder implements Encoder {

    private void encodeValue(BufferPacker packer, Object value) throws IOException {
        if (value == null) {
            packer.writeNil();
        } else if (value instanceof Map) {
            Map map = (Map) value;
            // The declared count must equal the number of pairs written below, which holds because
            // the same entrySet is iterated.
            packer.writeMapBegin(map.entrySet().size());
            Set<Map.Entry> keys = map.entrySet();
            for (Map.Entry entry : keys) {
                // Keys must be Strings, and any other key type throws ClassCastException.
                packer.write((String) entry.getKey());
                encodeValue(packer, entry.getValue());
            }
            packer.writeMapEnd();
        } else if (value instanceof Object[]) {

            Object[] array = (Object[]) value;
            packer.writeArrayBegin(array.length);
            for (Object entry : array) {
                encodeValue(packer, entry);
            }
            packer.writeArrayEnd();
        } else if (value instanceof java.lang.String) {
            packer.write(value);
        } else if (value instanceof java.lang.Integer) {
            packer.write(value);
        } else if (value instanceof java.lang.Float) {
            packer.write(value);
        } else if (value instanceof java.lang.Boolean) {
            packer.write(value);
        } else if (value instanceof java.lang.Double) {
            // Narrowing means a Double of 0.1 is sent as a float, so a decoder returns it as a
            // Float.
            packer.write(((Double) value).floatValue());
        } else if (value instanceof java.lang.Long) {
            packer.write(value);
        } else {
            String error = "Invalid parameter type " + value.getClass().toString()
                    + " passed to MPParameterEncoder.encode";
            FlightLog.reportError(error);
            throw new RuntimeException(error);
        }
    }

    @Override
    public final HttpEntity encode(Map parameters) {
        if (parameters == null) {
            FlightLog.reportError("null passed to MPParameterEncoder.encode");
            throw new NullPointerException("Cannot encode null parameters");
        }

        try {
            BufferPacker packer = new MessagePack().createBufferPacker();
            encodeValue(packer, parameters);
            
            // The whole payload is built in memory before it is wrapped, so the entity is
            // repeatable.
            ByteArrayEntity arrayEntity = new ByteArrayEntity(packer.toByteArray());
            return arrayEntity;
        } catch (IOException e) {
            FlightLog.logWarning("Unexpected error decoding data  (Possibly out of data):", e);
            throw new RuntimeException("Failed to pack parameters (Possibly out of data)", e);
        }
    }
}
