/*
 * Turns a host string, an optional header map and an optional entity into one Apache HttpClient
 * GET or POST and returns the raw response. create decides from the scheme prefix whether the call
 * is secure, and the constructor strips that prefix. execute then adds the scheme back, checks
 * that a host can be parsed, copies the headers and sets the timeouts. For https it builds a
 * client with its own scheme registry. Any failure, checked or not, leaves execute as the original
 * throwable, without being wrapped.
 */
package com.quanovel.http;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpRequest {

    private final String host;

    private final Map headers;

    private final HttpEntity entity;

    private final boolean post;

    private final boolean secure;

    private HttpRequest(String host, Map headers, boolean isSecure, boolean post, HttpEntity entity) {
        String tmpHost = host.trim();
        String lowerHost = tmpHost.toLowerCase(java.util.Locale.US);
        if (lowerHost.startsWith("http://")) {
            tmpHost = tmpHost.substring(7);
        } else if (lowerHost.startsWith("https://")) {
            tmpHost = tmpHost.substring(8);
        }
        this.host = tmpHost;
        this.headers = headers;
        this.secure = isSecure;
        this.post = post;
        this.entity = entity;
    }

    public static HttpRequest create(String host, Map headers, HttpEntity entity, boolean usePost) {
        if (host == null) {
            throw new NullPointerException("host parameter can not be null");
        }

        boolean isSecure = host.trim().toLowerCase(java.util.Locale.US).startsWith("https://");
        return new HttpRequest(host, headers, isSecure, usePost, entity);
    }

    private String buildUrl() {
        // Only http or https can come back, because any other prefix was never stripped and stays
        // inside host.
        return this.secure ? ("https://" + host) : ("http://" + host);
    }

    private void applyHeaders(HttpRequestBase request) {
        // Add any headers.
        if (headers != null) {
            Iterator i = headers.keySet().iterator();
            while (i.hasNext()) {
                String headerName = (String) i.next();
                // Every header key and value is cast to String, so a map holding any other type
                // fails here with ClassCastException.
                request.addHeader(headerName, (String) headers.get(headerName));
            }
        }
    }

    public final HttpResponse execute(int id) {
        try {
            HttpUriRequest request = null;
            if (post) {
                request = new HttpPost(buildUrl());
                if (entity != null) {
                    ((HttpPost) request).setEntity(entity);
                }
            } else {
                request = new HttpGet(buildUrl());
            }

            // Fail when no host could be parsed from the URL.
            if (request.getURI().getHost() == null) {
                // java.net.URI yields a null host when the authority does not parse as a server
                // name, for example when it contains an underscore.
                throw new IOException("Could not resolve " + host);
            }

            applyHeaders((HttpRequestBase) request);

            HttpParams params = new BasicHttpParams();

            // Both the connect timeout and the read timeout are 10 seconds (10 * 1000 ms).
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);

            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
            // the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(params, 10 * 1000);

            HttpClient client = null;

            if (!secure) {
                client = new DefaultHttpClient(params);
            } else {
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(params);

                SchemeRegistry r = new SchemeRegistry();

                // Secure connection: register an https scheme that uses a
                // browser-compatible hostname verifier.
                SSLSocketFactory ssl = SSLSocketFactory.getSocketFactory();
                ssl.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                // Only the https scheme on port 443 is registered, so this client has no scheme
                // for plain http URLs.
                r.register(new Scheme("https", ssl, 443));

                SingleClientConnManager cm = new SingleClientConnManager(defaultHttpClient.getParams(), r);
                // The first client only supplies its params. The client actually used gets a
                // SingleClientConnManager, which holds one connection at a time.
                client = new DefaultHttpClient(cm, defaultHttpClient.getParams());
            }

            // Send the request to the server.
            return client.execute(request);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
