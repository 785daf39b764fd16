package com.quanovel.http.msgpack;

import com.quanovel.core.FlightLog;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public final class MessagePackEncoder implements Encoder {

    /**
     * Recursive; nested maps and arrays are encoded depth first.
     */
    private void encodeValue(org.b.c.b packer, Object value) {
        if (value == null) {
            packer.d();
        } else if (value instanceof Map) {
            Map map = (Map) value;
            // The entry count is passed before the entries themselves, so it must equal the number
            // written in the loop.
            packer.d(map.entrySet().size());
            Set<Map.Entry> keys = map.entrySet();
            for (Map.Entry entry : keys) {
                // Keys must be Strings; any other key type throws ClassCastException.
                packer.a((String) entry.getKey());
                encodeValue(packer, entry.getValue());
            }
            packer.b();
        } else if (value instanceof Object[]) {

            Object[] array = (Object[]) value;
            packer.c(array.length);
            for (Object entry : array) {
                encodeValue(packer, entry);
            }
            packer.a();
        } else if (value instanceof java.lang.String) {
            packer.a(value);
        } else if (value instanceof java.lang.Integer) {
            packer.a(value);
        } else if (value instanceof java.lang.Float) {
            packer.a(value);
        } else if (value instanceof java.lang.Boolean) {
            packer.a(value);
        } else if (value instanceof java.lang.Double) {
            packer.a(((Double) value).floatValue());
        } else if (value instanceof java.lang.Long) {
            packer.a(value);
        } else {
            String error = "Invalid parameter type " + value.getClass().toString()
                    + " passed to MPParameterEncoder.encode";
            FlightLog.reportError(error);
            throw new RuntimeException(error);
        }
    }

    @Override
    public final HttpEntity encode(Map parameters) {
        // A null map throws before any packing starts.
        if (parameters == null) {
            FlightLog.reportError("null passed to MPParameterEncoder.encode");
            throw new NullPointerException("Cannot encode null parameters");
        }

        try {
            org.b.c.b packer = new org.b.a_2().a();
            // An unsupported value type throws RuntimeException from here; the IOException handler
            // below does not catch it.
            encodeValue(packer, parameters);
            
            ByteArrayEntity arrayEntity = new ByteArrayEntity(packer.c());
            return arrayEntity;
        } catch (IOException e) {
            FlightLog.logWarning("Unexpected error decoding data  (Possibly out of data):", e);
            throw new RuntimeException("Failed to pack parameters (Possibly out of data)", e);
        }
    }
}
