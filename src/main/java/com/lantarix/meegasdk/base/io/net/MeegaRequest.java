package com.lantarix.meegasdk.base.io.net;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Volley request whose response body is JSON that the given Gson parses into T.
 */
public class MeegaRequest<T> extends Request<T> {

    private final Class<T> mClass;
    private final Response.Listener<T> mListener;
    private final Gson mGson;

    /**
     * Kept in the order added, so the same parameters always give the same URL and cache key.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public MeegaRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                        Response.ErrorListener errorListener, Gson gson) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
        mGson = gson;
    }

    public void addParameter(String name, String value) {
        mParams.put(name, value);
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Volley sends getParams() only in a body, so a GET carries them in its query instead. The
     * cache key is made from this URL too, so each page is cached apart.
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (getMethod() != Method.GET || mParams.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
