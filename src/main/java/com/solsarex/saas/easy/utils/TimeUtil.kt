package com.solsarex.saas.easy.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the screens show and send them ("yyyy-MM-dd" unless a pattern is given), counted from
 * today. [today] and [monthFirstDay] are the property forms of [getToday] and [getMonthFirstDay].
 */
object TimeUtil {

    private const val PATTERN = "yyyy-MM-dd"

    val today: String
        @JvmName("todayValue") get() = getDate()

    val monthFirstDay: String
        @JvmName("monthFirstDayValue") get() = getMonthFirstDay()

    @JvmStatic
    fun toString(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    private fun format(calendar: Calendar, pattern: String = PATTERN) = toString(calendar.timeInMillis, pattern)

    /** Today. */
    @JvmStatic
    fun getDate(): String = format(Calendar.getInstance())

    @JvmStatic
    fun getToday(): String = getDate()

    @JvmStatic
    fun getYesteday(): String = getPastDate(1)

    /** The day [days] days before today. */
    @JvmStatic
    fun getPastDate(days: Int): String = format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) })

    /** Monday of this week. */
    @JvmStatic
    fun getFirstDayOfWeek(): String = format(monday())

    /** Sunday of this week. */
    @JvmStatic
    fun getLastDayOfWeek(): String = format(monday().apply { add(Calendar.DAY_OF_YEAR, 6) })

    @JvmStatic
    fun getFirstDayOfMonth(): String = getMonthFirstDay()

    @JvmStatic
    fun getLastDayOfMonth(): String = format(Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    })

    /** The first day of this month in [pattern]. */
    @JvmStatic
    @JvmOverloads
    fun getMonthFirstDay(pattern: String = PATTERN): String =
            format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }, pattern)

    /** This month, as "yyyy年MM月". */
    @JvmStatic
    fun getMonth(): String = format(Calendar.getInstance(), "yyyy年MM月")

    /** A "yyyy-MM-dd" text as a Calendar (today when it is not a date). */
    @JvmStatic
    fun str2Calendar(date: String?): Calendar = Calendar.getInstance().apply {
        parse(date)?.let { time = it }
    }

    /** A "yyyy-MM-dd" text as milliseconds (0 when it is not a date). */
    @JvmStatic
    fun dateStr2Stamp(date: String?): Long = parse(date)?.time ?: 0L

    private fun parse(date: String?): Date? = try {
        SimpleDateFormat(PATTERN, Locale.CHINA).parse(date ?: "")
    } catch (e: java.text.ParseException) {
        null
    }

    private fun monday() = Calendar.getInstance().apply {
        val offset = (get(Calendar.DAY_OF_WEEK) + 5) % 7
        add(Calendar.DAY_OF_YEAR, -offset)
    }
}
