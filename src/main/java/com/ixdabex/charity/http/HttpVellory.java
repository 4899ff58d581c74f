/*
 * Sends JSON requests through Volley and reports the outcome in a Bundle whose int "type" holds a
 * Contant status code and whose "result" holds the response JSON as text. postParameter and get
 * both check connectivity with Tool.getNetworkState first, then add a JsonObjectRequest to one
 * shared RequestQueue that is created on first use. Each method returns its Bundle at once. The
 * success and error listeners write into that same Bundle later, when the queue delivers the
 * outcome, so a caller reading it right away finds "type" only in the no-network case.
 */
package com.ixdabex.charity.http;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络访问工具类
 */
public class HttpVellory {
    /**
     * Shared by every request from both methods and created on first use by getQueue; it lives for
     * the whole process once built.
     */
    private static RequestQueue sQueue;

    /**
     * Synchronized so two threads calling at the same moment cannot each build a queue. It uses
     * the application context so the queue does not keep the caller's Activity alive.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * Encodes the value's string form as UTF-8 form data, so a space becomes "+" and "&" becomes
     * "%26". If the charset lookup throws, the raw text is used instead. Only values pass through
     * here; keys are appended as they are.
     */
    private static String encode(Object val) {
        try {
            return URLEncoder.encode(String.valueOf(val), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(val);
        }
    }

    /**
     * post请求
     *
     * @param URL   地址
     * @param param 参数
     * @return Bundle 返回值 type 为请求状态, result 为具体的返回值
     */
    public static Bundle postParameter(final String URL, Map<String, String> param, Context context) {

        final Bundle bundle = new Bundle();
        // With no network, only "type" is set and no request is queued.
        if (!Tool.getNetworkState(context)) {
            //没有网络
            bundle.putInt("type", Contant.VOLLORY_NONETWORK);
        } else {
            String url = "";
            if (param != null) {
                Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    // Each entry adds a leading "&", so {a=1, b=x y} gives "&a=1&b=x+y"; the order
                    // follows the map's own iteration order.
                    url += "&" + key + "=" + encode(val);//参数间拼接成url
                }
                if (url != "" && !url.equals("") && URL != null && URL.indexOf("?") < 0) {
                    url = url.replaceFirst("&", "?");//地址中没有?时将第一个&变为?
                }
            }

            final String urlAll = URL + url;
            MyLog.i("LOG", "url : " + urlAll);
            //进行post请求
            // The parameters travel only in the query string; the JSON body passed is null.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, urlAll, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            MyLog.i("LOG", "result : " + response.toString());
                            // Success stores both keys, but the error path stores only "type", so
                            // "result" is present only after success.
                            bundle.putInt("type", Contant.VOLLORY_OK);
                            bundle.putString("result", response.toString());

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    MyLog.i("Error: ", "error---->" + error.getMessage());
                    bundle.putInt("type", Contant.VOLLORY_FAULT);
                }
            });
            //获取一个请求队列，把我们的请求放进去
            getQueue(context).add(jsonObjectRequest);

        }
        // Returned before the request completes; the listeners above fill this same object
        // afterwards.
        return bundle;
    }

    //get请求
    public static Bundle get(String URL, Context context) {
        // Same flow as postParameter, but the URL is sent unchanged as a GET and there is no
        // parameter handling.
        final Bundle bundle = new Bundle();
        if (!Tool.getNetworkState(context)) {
            //没有网络
            bundle.putInt("type", Contant.VOLLORY_NONETWORK);
        } else {
            final String urlAll = URL;
            MyLog.i("LOG", "url : " + urlAll);
            //进行get请求
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET, urlAll, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            MyLog.i("LOG", "result : " + response.toString());
                            bundle.putInt("type", Contant.VOLLORY_OK);
                            bundle.putString("result", response.toString());

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    MyLog.i("Error: ", "error---->" + error.getMessage());
                    bundle.putInt("type", Contant.VOLLORY_FAULT);
                }
            });
            //获取一个请求队列，把我们的请求放进去
            getQueue(context).add(jsonObjectRequest);

        }

        return bundle;
    }
}
