// Stand-in for com.google.android.gms.internal.measurement.zzbl, an obfuscated enum inside
// Google's measurement library (play-services-measurement); only its constants' names are used
// (by src/main/java/unnamed/MiscHelpers.kt).
package com.google.android.gms.internal.measurement;

public enum zzbl {
    ENTRY
}
