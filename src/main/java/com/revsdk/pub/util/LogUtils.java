package com.revsdk.pub.util;

import android.support.annotation.Nullable;

/**
 * Hands the errors that the library catches to the app's log listener.
 */
public class LogUtils {
    private static final LogUtils instance = new LogUtils();

    @Nullable
    private LogListener listener;

    public interface LogListener {
        void onLog(Throwable e);
    }

    public static LogUtils getInstance() {
        return instance;
    }

    @Nullable
    public LogListener getListener() {
        return listener;
    }

    public void setListener(@Nullable LogListener listener) {
        this.listener = listener;
    }
}
