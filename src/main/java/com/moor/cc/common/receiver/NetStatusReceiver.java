package com.moor.cc.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.moor.cc.common.utils.Utils;
import com.moor.cc.tcp.event.NetStatusEvent;

import de.greenrobot.event.EventBus;

/**
 * The system's connectivity change as a NetStatusEvent for TcpService, which registers it (a
 * manifest receiver no longer hears it from targetSdk 24 on).
 */
public class NetStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // It sends the state at the moment of the broadcast, not a change, so the same event can
        // be posted twice in a row.
        EventBus.getDefault().post(Utils.isNetWorkConnected(context) ? NetStatusEvent.NET_OK : NetStatusEvent.NET_BREAK);
    }
}
