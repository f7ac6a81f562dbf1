package com.telratia.keyboard.emoji.ios.utils;

import android.os.Handler;

public class HandlerUtils {

    /**
     * Drops every callback and message still pending on the handler.
     */
    public static void cancel(Handler handler) {
        // A null token matches every callback and message, whatever their token.
        handler.removeCallbacksAndMessages(null);
    }
}
