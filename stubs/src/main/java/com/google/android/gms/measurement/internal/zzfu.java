// Stand-in for com.google.android.gms.measurement.internal.zzfu, an obfuscated class inside
// Google's measurement library (play-services-measurement), used by
// src/main/java/unnamed/MiscHelpers.kt as provider.zzau().zzb().zza(message): the provider's log,
// one of its channels, and a call that logs one message (android.util.Log, tag "FA").
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzfu {
    private final zzet log = new zzet();

    public zzet zzau() {
        return log;
    }

    public static final class zzet {
        private final zzer channel = new zzer();

        public zzer zzb() {
            return channel;
        }
    }

    public static final class zzer {
        public void zza(String message) {
            Log.w("FA", message);
        }
    }
}
