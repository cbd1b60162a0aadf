// Stand-in for xUtils 2's HttpRequest (xUtils isn't served by Maven Central): only its HttpMethod
// enum, which the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod { GET, POST }
}
