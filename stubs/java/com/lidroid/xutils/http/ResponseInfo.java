// Replacement for xUtils 2's ResponseInfo: the HTTP status and the body, as HttpUtils hands it on.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
