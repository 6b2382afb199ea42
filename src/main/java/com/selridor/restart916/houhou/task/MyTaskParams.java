package com.selridor.restart916.houhou.task;

/**
 * Parameters of one RequestTask or ForecastTask request. The LocalStorageParam caches the response,
 * under saveKey (the request time).
 */
public class MyTaskParams {
    public int requestType;
    public int type;
    public String url;
    public String tmfc;
    public String destination;
    public String msg;
    public long time;
    public long saveKey;
    public LocalStorageParam localStorageParam;
    public LocalStorageParam responseSaver;
    public Object extra;

    public MyTaskParams(int requestType, String url, String tmfc, String destination, long time,
                        LocalStorageParam localStorageParam, Object extra) {
        this.requestType = requestType;
        this.type = requestType;
        this.url = url;
        this.tmfc = tmfc;
        this.destination = destination;
        this.time = time;
        this.saveKey = time;
        this.localStorageParam = localStorageParam;
        this.responseSaver = localStorageParam;
        this.extra = extra;
    }
}
