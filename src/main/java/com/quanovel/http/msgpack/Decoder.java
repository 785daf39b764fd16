package com.quanovel.http.msgpack;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Decodes a response body into a map of parameters.
 */
public interface Decoder {

    Map decodeParams(HttpEntity entity);

}
