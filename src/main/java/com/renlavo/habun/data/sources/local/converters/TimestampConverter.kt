/*
 * Room type converter that turns stored text timestamps of the form year-month-day
 * hour:minute:second into Date objects, with one shared formatter used for every call.
 */
package com.renlavo.habun.data.sources.local.converters

import android.annotation.SuppressLint
import androidx.room.TypeConverter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object TimestampConverter {

    @SuppressLint("SimpleDateFormat")
    var df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    @TypeConverter
    fun fromTimestamp(value: String?): Date? {
        return if (value != null) {
            try {
                // One formatter serves every thread, and SimpleDateFormat keeps state while parsing.
                synchronized(df) { df.parse(value) }
            } catch (e: ParseException) {
                e.printStackTrace()
                // Malformed text gives null instead of an exception, so a bad stored value reads
                // the same as a missing date.
                null
            }
        } else null
    }
}
