/*
 * Converts a MessagePack response body into plain Java values, for callers that expect a parameter
 * map. decodeParams reads the whole entity, requires exactly one top-level value that is a map,
 * and hands it to unpackValue. unpackValue recurses through the value: maps become TreeMaps sorted
 * by key, arrays become Object[], integers become Long and floats become Float. Raw values become
 * String with their toString quotes removed, and nil becomes null. Errors leave decodeParams as
 * the original throwable, without being wrapped.
 */
package com.quanovel.http.msgpack;

import com.quanovel.core.FlightLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;
import org.msgpack.unpacker.BufferUnpacker;

public final class MessagePackDecoder implements Decoder {

    private static Object unpackValue(Value msgPackValue) throws MessagePackException {
        Object value;
        if (msgPackValue.isMapValue()) {
            Set<Map.Entry<Value, Value>> mapSet = msgPackValue.asMapValue().entrySet();
            // A TreeMap gives key-sorted iteration, whatever order the keys had on the wire.
            TreeMap<String, Object> entryMap = new TreeMap<String, Object>();
            for (Map.Entry<Value, Value> entry : mapSet) {
                String key = entry.getKey().toString();
                // Keys go through toString and lose their first and last character, which assumes
                // raw keys rendered as "name". An integer key 5 has the text "5", and substring(1,
                // 0) throws on it.
                entryMap.put(key.substring(1, key.length() - 1), unpackValue(entry.getValue()));
            }
            value = entryMap;
        } else if (msgPackValue.isArrayValue()) {
            ArrayValue list = msgPackValue.asArrayValue();
            List<Object> collection = new ArrayList<Object>();
            for (Value listEntry : list) {
                collection.add(unpackValue(listEntry));
            }
            // Nested arrays come back as Object[], not List, matching what the encoder accepts.
            value = collection.toArray();
        } else if (msgPackValue.isBooleanValue()) {
            value = msgPackValue.asBooleanValue().getBoolean();
        } else if (msgPackValue.isIntegerValue()) {
            value = msgPackValue.asIntegerValue().getLong();
        } else if (msgPackValue.isFloatValue()) {
            // getFloat narrows a stored double to a float, so 0.1 comes back as the nearest float
            // value.
            value = msgPackValue.asFloatValue().getFloat();
        } else if (msgPackValue.isNilValue()) {
            value = null;
        } else if (msgPackValue.isRawValue()) {
            // Remove toString quotes
            String tmp = msgPackValue.toString();
            // Strips the quotes that toString adds, so a raw value whose text is "abc" with quotes
            // becomes abc.
            value = tmp.substring(1, tmp.length() - 1);
        }
        else {
            FlightLog.reportError("Invalid Message Pack: Value type " + msgPackValue.getType().toString() + " unsupported");
            throw new MessagePackException("Invalid Message Pack: Value type " + msgPackValue.getType().toString()
                                           + " unsupported");
        }
        return value;
    }

    @Override
    public final Map decodeParams(HttpEntity entity) {
        try {
            if (entity == null) {
                FlightLog.reportError("null passed to MPParameterDecoder.decode");
                throw new NullPointerException("Cannot encode null parameters");
            }
            MessagePack packUnpacker = new MessagePack();
            try {
                BufferUnpacker value = packUnpacker.createBufferUnpacker(EntityUtils.toByteArray(entity));

                ArrayList<Value> tmpBody = new ArrayList<Value>();
                Iterator<Value> i = value.iterator();
                while (i.hasNext()) {
                    tmpBody.add(i.next());
                }

                // An empty body (0 values), two concatenated maps (2 values) and a single
                // top-level array are all rejected.
                if (tmpBody.size() != 1 || !tmpBody.get(0).isMapValue()) {
                    throw new MessagePackException(
                                                   "Invalid message pack data format. Requests and responses should hold a single map type");
                }

                // The cast holds because the check above ensures the single value is a map, which
                // unpackValue returns as a TreeMap.
                return (Map) unpackValue(tmpBody.get(0));
            } catch (IOException e) {
                FlightLog.logWarning("Unexpected error decoding data.", e);
                throw new MessagePackException("Unexpected error decoding data.", e);
            }
        } catch (Throwable thrown) {
            // The NullPointerException, the MessagePackException and any library error all
            // propagate unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
