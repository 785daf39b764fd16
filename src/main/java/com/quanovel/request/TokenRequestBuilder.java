/*
 * Builds the MessagePack request for the registration token from the device info, bundle info and
 * application token in AppInfo, sends it to the tokens endpoint, and decodes replies with the
 * MessagePack decoder.
 */
package com.quanovel.request;

import com.quanovel.sdk.AppInfo;
import com.quanovel.http.HttpRequest;
import com.quanovel.http.ParamCodec;
import com.quanovel.http.msgpack.Decoder;
import com.quanovel.http.msgpack.Encoder;
import com.quanovel.http.msgpack.MessagePackDecoder;
import com.quanovel.http.msgpack.MessagePackEncoder;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;

public final class TokenRequestBuilder implements ParamCodec {

    private static final Map headers = new HashMap();
    static {
        headers.put("Content-Type", "application/x-msgpack");
    }

    private final Encoder encoder;

    private final Decoder decoder;

    private final String baseUrl;

    public TokenRequestBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
        this.encoder = new MessagePackEncoder();
        this.decoder = new MessagePackDecoder();
    }

    @Override
    public final HttpRequest buildRequest(Map params) {
        // The params argument is never read, so callers may pass null. Unlike the sessions
        // request, this one adds no SDK version and no events.
        Map requestParams = new TreeMap();
        requestParams.put("device_info", AppInfo.getDeviceInfo());
        requestParams.put("bundle_info", AppInfo.getBundleInfo());
        requestParams.put("application_token", AppInfo.getApplicationToken());
        HttpEntity entity = this.encoder.encode(requestParams);
        // The target is the base URL plus /flightdeck/1.0/tokens.mpack, using the same static
        // msgpack Content-Type header map.
        return HttpRequest.create(this.baseUrl + "/flightdeck/1.0/" + "tokens.mpack", headers, entity, true);
    }

    @Override
    public final Map decodeParams(HttpEntity entity) {
        return this.decoder.decodeParams(entity);
    }

}
