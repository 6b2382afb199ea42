/*
 * Fetches a URL asynchronously with OkHttp and hands the body back as JSON on the thread that owns
 * the handler. The network callbacks put the body, or the marker "timeout" on failure, into a
 * message together with the listener. handleMessage parses it and calls onFinish, or calls
 * onTimeOut on failure or when the body isn't a JSON object.
 */
package com.selridor.restart916.houhou.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleOkHttpClient {

    private final static String TAG = SimpleOkHttpClient.class.getSimpleName();

    /**
     * Carries one listener and its body text through a single handler message.
     */
    private class ResponseObject{
        private OnOkHttpListener listener;
        private String json;
    }


    public interface OnOkHttpListener{
        void onFinish(JSONObject json);
        void onTimeOut();
    }

    /**
     * A Handler made without a looper binds to the creating thread's looper. So this object must
     * be created on a thread that has one, and the listener is called there.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg == null) return;
            if(msg.obj == null) return;

            ResponseObject res = (ResponseObject)msg.obj;

            try {

                // A body that is exactly the text "timeout" is treated like a network failure.
                if(res.json.equals("timeout")){
                    res.listener.onTimeOut();
                    return;
                }

                // A body that isn't a JSON object, such as "[1,2]", throws JSONException here and
                // ends in onTimeOut.
                JSONObject jsonObject = new JSONObject(String.valueOf(res.json));
                res.listener.onFinish(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
                res.listener.onTimeOut();
            }
        }
    };


    public void request(String url, OnOkHttpListener listener){
        this.simpleRequest(url, listener, -1, -1);
    }

    public void request(String url, OnOkHttpListener listener, int readTimeout, int writeTimeout){
        this.simpleRequest(url, listener, readTimeout, writeTimeout);
    }

    private void simpleRequest(final String url, final OnOkHttpListener listener, int readTimeout, int writeTimeout){

        OkHttpClient client = new OkHttpClient();

        // Custom timeouts apply only when both values are set, in seconds; -1 for either keeps the
        // default client.
        if(readTimeout != -1 && writeTimeout != -1){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            client = builder.build();
        }


        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // With a null listener the result is dropped and no message is sent.
                if(listener == null) return;
                ResponseObject resTimeout = new ResponseObject();
                resTimeout.json = "timeout";
                resTimeout.listener = listener;
                handler.sendMessage(Message.obtain(handler, 1, resTimeout));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(listener == null) return;
                final String responseText = response.body().string();

                ResponseObject res = new ResponseObject();
                res.json = responseText;
                res.listener = listener;

                handler.sendMessage(Message.obtain(handler, 1, res));
            }

        });
    }
}
