// Stand-in for the Cauly SDK's com.fsn.cauly.BDCommand (ad service, plain): a command that runs on its own
// thread and reports its end, with error code 0 for success, on the main thread.
package com.fsn.cauly;

import android.os.Handler;
import android.os.Looper;

public abstract class BDCommand {
    public interface OnCommandCompletedListener {
        void onCommandCompleted(BDCommand command);
    }

    protected boolean reuseCachedFile;
    protected int errorCode;
    protected String errorMsg;
    private int tag;
    private OnCommandCompletedListener listener;

    /** The work of the command; sets errorCode and errorMsg when it fails. */
    protected abstract void run();

    public void setReuseCachedFile(boolean reuse) {
        reuseCachedFile = reuse;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setOnCommandResult(OnCommandCompletedListener listener) {
        this.listener = listener;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BDCommand.this.run();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCommandCompleted(BDCommand.this);
                        }
                    }
                });
            }
        }).start();
    }
}
