/*
 * Sends form requests through a Volley queue and hands the reply body, as a UTF-8 string, to an
 * ObserverCallBack along with a status code and a request tag chosen by the caller.
 * requestGetOrPost first percent-encodes the URL with Utf8URLencode and checks connectivity. It
 * then builds a POST or GET StringRequest whose success and error listeners both end in
 * callBack.back. getUrl is a separate helper that appends encoded parameters to a URL.
 */
package llkj.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import llkj.utils.LogUtil;
import llkj.utils.StringUtil;
import llkj.utils.ToastUtil;

public class AnsynHttpRequest {

    /**
     * Receives every outcome: result is the body with SUCCESS_HTTP, or null with FAILURE_HTTP;
     * whichHttp echoes the caller's requestType so one callback can serve several requests.
     */
    public static interface ObserverCallBack {
        void back(String result, int statuCode,int whichHttp);
    }

    public static final String ENCODED_TYPE = "UTF-8";

    public static final int POST = 1;
    public static final int GET = 2;

    /**
     * Returns as soon as the request is queued, and the reply arrives later through callBack. Any
     * way value other than POST or GET matches no case, so nothing is queued and callBack is not
     * called.
     */
    public static void requestGetOrPost(final Context context, int way,
            String apiUrl, final Map<String, String> map,
            final ObserverCallBack callBack, RequestQueue mQueue,final int requestType) {
        // Encoding happens before logging and queueing, so the logged URL is the one actually
        // requested.
        String url = Utf8URLencode(apiUrl);
        if (StringUtil.isNetworkConnected(context)) {
            switch (way) {
            case POST:
                // Only the URL is logged: the form parameters may hold passwords or codes
                LogUtil.e("LLKJ_POST", url);
                StringRequest stringRequest = new StringRequest(
                        com.android.volley.Request.Method.POST, url,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                LogUtil.e("LLKJ", "POST" + response);
                                callBack.back(response, HttpStaticApi.SUCCESS_HTTP,requestType);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callBack.back(null, HttpStaticApi.FAILURE_HTTP,requestType);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        // Volley form-encodes this map into the body with getParamsEncoding; if it
                        // is null or empty, Volley sends no body.
                        return map;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return ENCODED_TYPE;
                    }

                    // Decodes the bytes as UTF-8 whatever charset the response headers declare.
                    // The stock StringRequest would follow the header, which can garble text when
                    // no charset is given.
                    @Override
                    protected Response<String> parseNetworkResponse(
                            NetworkResponse response) {
                        Response<String> result;
                        try {
                            String jsonString = new String(response.data,
                                    ENCODED_TYPE);
                            result = Response
                                    .success(jsonString, HttpHeaderParser
                                            .parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            result = Response.error(new ParseError(e));
                        } catch (Exception je) {
                            result = Response.error(new ParseError(je));
                        }
                        return result;
                    }
                };
                // The first attempt waits 30 s and one retry is allowed; Volley adds timeout times
                // the 1.0 multiplier, so the retry waits 30 + 30 = 60 s.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30 * 1000, 1, 1.0f));
                mQueue.add(stringRequest);
                break;

            case GET:
                LogUtil.e("LLKJ_GET", url);
                // The map is not attached on GET, so any query must already be in apiUrl, for
                // example built with getUrl.
                stringRequest = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("LLKJ", "GET" + response);
                        callBack.back(response, HttpStaticApi.SUCCESS_HTTP,requestType);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.back(null, HttpStaticApi.FAILURE_HTTP,requestType);
                    }
                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(
                            NetworkResponse response) {
                        Response<String> result;
                        try {
                            String jsonString = new String(response.data,
                                    ENCODED_TYPE);
                            result = Response
                                    .success(jsonString, HttpHeaderParser
                                            .parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            result = Response.error(new ParseError(e));
                        } catch (Exception je) {
                            result = Response.error(new ParseError(je));
                        }
                        return result;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return ENCODED_TYPE;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30 * 1000, 1, 1.0f));
                mQueue.add(stringRequest);
                break;
            }
        } else {
            // When offline, the toast and the failure callback both happen synchronously, before
            // this method returns.
            ToastUtil.makeShortText(context, "当前没有网络，请稍后再试");
            callBack.back(null, HttpStaticApi.FAILURE_HTTP,requestType);
        }
    }

    /**
     * url编码
     * 
     * @param url
     *            需要进行编码的URL
     * @return 编码后的URL
     */
    public static String Utf8URLencode(String url) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Characters 0–255 are copied unchanged; only characters above that range become UTF-8
            // percent escapes.
            if (c >= 0 && c <= 255) {
                result.append(c);
            } else {
                byte[] b = new byte[0];
                try {
                    b = Character.toString(c).getBytes(ENCODED_TYPE);
                } catch (Exception e) {
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so adding 256 gives the unsigned value: for '€' the
                    // first UTF-8 byte is -30, which becomes 226 and is written as %E2, followed
                    // by %82 and %AC.
                    if (k < 0)
                        k += 256;
                    result.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result + "";
    }

    /**
     * 参数拼接成URL
     * 
     * @return url
     */
    public static String getUrl(String url, HashMap<String, String> params) {
        // Example: url "a?r=x" with {p=1} gives "a?r=x&p=1"; the pair order follows HashMap
        // iteration, which is unspecified.
        StringBuilder urlBuilder = new StringBuilder(url);

        if (params == null || params.isEmpty()) {
            return urlBuilder + "";
        }
        urlBuilder.append("&");
        ArrayList<String> list = new ArrayList<String>(params.keySet());

        for (int i = 0, length = list.size(); i < length; i++) {
            String k = list.get(i);
            try {
                urlBuilder.append(URLEncoder.encode(k, ENCODED_TYPE)).append(
                        "=").append(
                        URLEncoder.encode(params.get(k),
                                ENCODED_TYPE)).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing "&" left after the last pair; if every pair failed to encode, this
        // removes the "&" added before the loop instead.
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        return urlBuilder + "";
    }
}
