package com.selridor.restart916.houhou.task;

/**
 * Parameters of one RequestTask or ForecastTask request. The LocalStorageParam caches the response;
 * time is the request time.
 */
public class MyTaskParams {
    public int requestType;
    public String url;
    public String tmfc;
    public String destination;
    public long time;
    public LocalStorageParam localStorageParam;
    public Object extra;

    public MyTaskParams(int requestType, String url, String tmfc, String destination, long time,
                        LocalStorageParam localStorageParam, Object extra) {
        this.requestType = requestType;
        this.url = url;
        this.tmfc = tmfc;
        this.destination = destination;
        this.time = time;
        this.localStorageParam = localStorageParam;
        this.extra = extra;
    }
}
