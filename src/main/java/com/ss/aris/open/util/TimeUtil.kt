/*
 * Formats the current time and turns a duration in milliseconds into readable units. Each call
 * builds a new SimpleDateFormat in the English locale, which uses the device's default time zone.
 */
package com.ss.aris.open.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeUtil {

    /** Now as HH:mm:ss. */
    @JvmStatic
    fun getTimeWithSecond(): String = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date())

    /** Now as yyyy-MM-dd HH:mm:ss. */
    @JvmStatic
    fun getDateTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())

    /** A duration in ms as "1d 2h 3m 4s", leaving out the leading zero units. */
    @JvmStatic
    fun getDurationBreakdown(millis: Long): String {
        // A negative duration counts as zero, so it yields "0s".
        var rest = if (millis < 0) 0 else millis
        // Each unit takes its whole part and subtracts it from rest: 93,784,000 ms gives 1d, then
        // 2h, 3m and 4s.
        val days = TimeUnit.MILLISECONDS.toDays(rest).also { rest -= TimeUnit.DAYS.toMillis(it) }
        val hours = TimeUnit.MILLISECONDS.toHours(rest).also { rest -= TimeUnit.HOURS.toMillis(it) }
        val minutes = TimeUnit.MILLISECONDS.toMinutes(rest).also { rest -= TimeUnit.MINUTES.toMillis(it) }
        val seconds = TimeUnit.MILLISECONDS.toSeconds(rest)
        val sb = StringBuilder()
        if (days > 0) sb.append(days).append("d ")
        // Once a larger unit prints, every smaller one prints too, so zeros show as in "1d 0h 0m
        // 5s", and seconds always print.
        if (days > 0 || hours > 0) sb.append(hours).append("h ")
        if (days > 0 || hours > 0 || minutes > 0) sb.append(minutes).append("m ")
        return sb.append(seconds).append('s').toString()
    }
}
