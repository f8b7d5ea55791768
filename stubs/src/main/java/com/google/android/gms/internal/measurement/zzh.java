// Stand-in for com.google.android.gms.internal.measurement.zzh, an obfuscated helper inside
// Google's measurement library (play-services-measurement), which no served version holds in this
// shape; used by src/main/java/unnamed/MiscHelpers.kt. It takes an operation's name, a count and
// its arguments, and does nothing with them here.
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzh {
    private zzh() {}

    public static void zza(String operation, int count, List<?> arguments) {
    }
}
