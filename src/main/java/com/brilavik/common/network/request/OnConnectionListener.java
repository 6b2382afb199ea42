package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

/**
 * Receives the outcome of a RequestNTCommon on the Handler given to process.
 */
public interface OnConnectionListener {

	void onConnection(Context context, RequestNTCommon.CONNECTION result, RequestNTCommon request, Message msg);

	void onInternetNotSupport(Context context, RequestNTCommon request, Message msg);
}
