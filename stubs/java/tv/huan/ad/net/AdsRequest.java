/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: an ad or exposure request: a Volley string request that sends the cookies kept under its key and the user agent, and hands the Set-Cookie headers it gets back to its AdsHeaderListener.
 */
package tv.huan.ad.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AdsRequest extends StringRequest {

    private final String key;
    private AdsHeaderListener headerListener;

    /**
     * type tells the kind of request (the ad request passes its method, exposures 1 and 2); it
     * changes nothing in how the request is sent.
     */
    public AdsRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                      int type, Context context, String key) {
        super(method, url, listener, errorListener);
        this.key = key;
    }

    public void setAdsHeaderListener(AdsHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (headerListener != null) {
            headers.put("Cookie", headerListener.getCookies(key));
            headers.put("User-Agent", headerListener.getUserAgent());
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (headerListener != null) {
            StringBuilder cookies = new StringBuilder();
            if (response.allHeaders != null) {
                for (Header header : response.allHeaders) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                        cookies.append(header.getValue());
                    }
                }
            } else if (response.headers != null && response.headers.get("Set-Cookie") != null) {
                cookies.append(response.headers.get("Set-Cookie"));
            }
            headerListener.saveCookies(key, cookies.toString());
        }
        return super.parseNetworkResponse(response);
    }
}
