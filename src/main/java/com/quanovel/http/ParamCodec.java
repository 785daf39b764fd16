package com.quanovel.http;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Interface describing a class that can build requests and decode parameters
 * 
 */
public interface ParamCodec {
    /**
     * Decode a response body into a map of params
     * 
     * @param httpEntity
     *            The http entity to decode
     * @return The map containing the decoded parameters
     */
    Map decodeParams(HttpEntity httpEntity);

    /**
     * Builds the request that carries the given params to the server.
     */
    HttpRequest buildRequest(Map params);
}
