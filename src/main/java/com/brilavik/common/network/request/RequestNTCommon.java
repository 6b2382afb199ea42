/*
 * Carries one network request's settings (URL, body, context, parser, message and listener) and
 * turns its response stream into a parsed result and a CONNECTION status. process parses on the
 * calling thread and keeps the parser's result. It then posts the listener callback through the
 * given Handler, so the callback runs on that handler's thread. The status is NETWORK_SUCCESS or
 * NETWORK_DATA_NULL depending on the parser's return value, CODE_ERROR when no parser is set,
 * NETWORK_FAIL when processing throws, and SERVER_FAIL when the stream is null. Both timeouts are
 * fixed at 5000.
 */
package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.parser.ParserNTCommon;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class RequestNTCommon{    
    
    public enum CONNECTION {NETWORK_SUCCESS, NETWORK_FAIL, SERVER_FAIL, NETWORK_DATA_NULL, CODE_ERROR};

    /**
     * This value is returned by both getConnectionTimeOut and getSocketTimeOut, and toString
     * prints it.
     */
    private final static int TIMEOUT  = 5000;
    
    private String url;
    private Object result;
    private String body;
    private Context context;
    private ParserNTCommon parser;
    private OnConnectionListener connectionListener;
    private Message msg;
    
    public OnConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(OnConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public int getConnectionTimeOut() {
        return TIMEOUT;
    }

    /**
     * This always reports GET; METHOD.POST is defined but never returned by this class.
     */
    public  String getMethod() {
        return METHOD.GET; 
    }

    public int getSocketTimeOut() {
        return TIMEOUT;
    }

    public void onInternetNotSupport() {
        if(getConnectionListener() != null) {
            getConnectionListener().onInternetNotSupport(getContext(), this, getMsg());
        }
    }

    /**
     * Parsing runs on the caller's thread before anything is posted; only the listener call moves
     * to the handler's thread.
     */
    private void processWork(final Context context, InputStream is, Handler mHandler, final boolean error) throws Exception{
        
            
            if(getParser() != null){
                boolean parsed = getParser().doParser(context, is);
                // The result is stored whether or not parsing succeeded, so after a false return
                // getResult holds whatever the parser produced.
                setResult(getParser().getResult());
                
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The listener is read when the runnable runs, not when it is posted, so a
                        // listener set or cleared in between decides who is told.
                        if(getConnectionListener() != null){
                            
                            if(parsed){
                                MzLog.ntlog("NETWORK_SUCCESS");
                                getConnectionListener().onConnection(context, CONNECTION.NETWORK_SUCCESS, RequestNTCommon.this, getMsg());
                                
                            }else{
                                MzLog.ntlog("NETWORK_SUCCESS but data is null");
                                
                                if(error == true){
                                    errorCheck("Parser Error");
                                }

                                getConnectionListener().onConnection(context, CONNECTION.NETWORK_DATA_NULL, RequestNTCommon.this, getMsg());
                            }                      
                        }
                    }
                });
                

            }else{
                if(error == true){
                    errorCheck("code Error");
                }

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if(getConnectionListener() != null){
                            getConnectionListener().onConnection(context, CONNECTION.CODE_ERROR, RequestNTCommon.this, getMsg());
                        }

                    }
                });
            }
            
    }
    
    private void errorCheck(String type){
    }

    /**
     * An exception from processWork, including the parser throwing before setResult, is reported
     * as NETWORK_FAIL; in that case the earlier result stays in place. A null stream is reported
     * as SERVER_FAIL.
     */
    public void process(Context context, InputStream is, Handler mHandler, boolean error){
        if(is != null) {
            try {
                processWork(context, is, mHandler, error);
            } catch (Exception e) {
                networkFail(mHandler, error, "NETWORK_FAIL");
                e.printStackTrace();
            }
        } else {
            networkFail(mHandler, error, "SERVER_FAIL");
        }
        
                 
    }
    
    /**
     * The status is chosen by string: only "NETWORK_FAIL" maps to NETWORK_FAIL, and any other text
     * maps to SERVER_FAIL. The listener gets the stored getContext(), not the context that was
     * passed to process.
     */
    private void networkFail(Handler mHandler, final boolean error, final String errorLog){
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                MzLog.ntlog(errorLog);
                
                if(error == true){
                    errorCheck(errorLog);
                }
                if(getConnectionListener() != null){

                    if("NETWORK_FAIL".equals(errorLog)){
                        getConnectionListener().onConnection(getContext(), CONNECTION.NETWORK_FAIL, RequestNTCommon.this, getMsg());
                    }else{
                        getConnectionListener().onConnection(getContext(), CONNECTION.SERVER_FAIL, RequestNTCommon.this, getMsg());
                    }
                }
            }
        });
    }

    /**
     * getUrl re-parses the string here, so a URL that cannot be parsed prints as null.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("Request : [")
        .append("url: "+getUrl() +"\n")
        .append("Method: "+getMethod()+"\n")
        .append("TimeOut: "+TIMEOUT+"\n")
        .append("Body: "+getBody()+"]\n");

        return sb.toString();
    }
    
    //getter setter//
    
    public String getUrlString() {
        return url;
    }

    /**
     * A new URL is built on each call; an unparseable string is printed via printStackTrace and
     * yields null instead of throwing.
     */
    public URL getUrl() {

        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        
        return u;
        
    }

    public void setUrl(String url){
    	MzLog.ntlog("request url : " + url);
        this.url = url;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
    
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
    
    /**
     * These are plain string constants, matching what getMethod returns.
     */
    public static final class METHOD{
        public static final String GET = "GET";
        public static final String POST = "POST";
    }
    
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ParserNTCommon getParser() {
        return parser;
    }

    public void setParser(ParserNTCommon parser) {
        this.parser = parser;
    }
    
    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }
}
