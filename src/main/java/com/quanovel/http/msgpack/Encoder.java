package com.quanovel.http.msgpack;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Encodes a map of parameters into a request body.
 */
public interface Encoder {

    HttpEntity encode(Map parameters);

}
