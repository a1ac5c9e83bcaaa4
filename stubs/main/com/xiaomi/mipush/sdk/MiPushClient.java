package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK's client (com.xiaomi.mipush.sdk.MiPushClient), which no registry
 * serves. There is no push service here: it keeps the aliases it was asked to unset in memory.
 */
public class MiPushClient {

    /** Aliases unset so far, in call order. */
    public static final List<String> unsetAliases = new ArrayList<>();

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        unsetAliases.add(alias);
    }
}
