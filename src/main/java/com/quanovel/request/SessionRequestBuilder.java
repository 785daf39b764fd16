/*
 * Builds the MessagePack request that uploads session events. It carries device info, bundle info
 * and the application token from AppInfo plus the SDK version, and the "events" array when the
 * caller supplied one. Replies are decoded by the matching MessagePack decoder.
 */
package com.quanovel.request;

import com.quanovel.sdk.AppInfo;
import com.quanovel.sdk.SdkConstants;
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

public final class SessionRequestBuilder implements ParamCodec {

    /**
     * One header map is shared by every instance and request and is filled once in the static
     * initializer.
     */
    private static final Map headers = new HashMap();
    static {
        headers.put("Content-Type", "application/x-msgpack");
    }

    private final String baseUrl;

    private final Encoder encoder;

    private final Decoder decoder;

    public SessionRequestBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
        this.encoder = new MessagePackEncoder();
        this.decoder = new MessagePackDecoder();
    }

    @Override
    public final HttpRequest buildRequest(Map params) {
        // A TreeMap keeps the keys sorted, so any iteration over them, such as by the encoder,
        // sees the same order every time.
        Map requestParams = new TreeMap();
        requestParams.put("device_info", AppInfo.getDeviceInfo());
        requestParams.put("bundle_info", AppInfo.getBundleInfo());
        requestParams.put("application_token", AppInfo.getApplicationToken());
        requestParams.put("sdk_version", SdkConstants.VERSION);
        // Only "events" is taken from params and every other key is ignored. params must be
        // non-null, or containsKey throws.
        if (params.containsKey("events")) {
            requestParams.put("events", params.get("events"));
        }
        HttpEntity entity = this.encoder.encode(requestParams);
        // The URL is the base URL followed by /flightdeck/1.0/sessions.mpack.
        return HttpRequest.create(this.baseUrl + "/flightdeck/1.0/" + "sessions.mpack", headers, entity, true);
    }

    @Override
    public final Map decodeParams(HttpEntity entity) {
        return this.decoder.decodeParams(entity);
    }

}
