/*
 * Broadcast receiver whose onReceive returns at once, reading neither the context nor the intent.
 */
package com.telratia.keyboard.emoji.ios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeyboardEmojiReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
