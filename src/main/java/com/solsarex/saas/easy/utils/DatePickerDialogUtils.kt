/*
 * Shows a material date picker that opens on a given day and can be limited to a latest and an
 * earliest day. Both overloads parse "yyyy-MM-dd" strings with one formatter and build the dialog
 * from the start calendar. They then set the bounds on the dialog before showing it. The second
 * overload only adds the minimum bound. A blank start falls back to the current moment, and a
 * blank bound leaves that side open.
 */
package com.solsarex.saas.easy.utils

import android.app.FragmentManager
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DatePickerDialogUtils {
    fun show(
        fm:FragmentManager,
        callBack:DatePickerDialog.OnDateSetListener,
        now: String = "",
        max: String = ""
    ) {
        // now, max and min must match this pattern, because a string that does not parse makes
        // sdf.parse throw ParseException out of show.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var calendar: Calendar
        if (StringUtils.isNotBlank(now)) {
            calendar = Calendar.getInstance()
            calendar.time = sdf.parse(now)
            // A date parsed from this pattern already sits at the start of its day, and these sets
            // keep the calendar there before its fields are read.
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        } else {
            calendar = Calendar.getInstance()
        }
        // Calendar.MONTH is zero-based and is passed to the dialog unchanged, so January arrives
        // as 0.
        val datePickerDialog = DatePickerDialog.newInstance(
            callBack,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        if (StringUtils.isNotBlank(max)) {
            // A separate calendar holds the bound, so the start calendar used above is left
            // untouched.
            val calendar = Calendar.getInstance()
            val maxDate: java.util.Date = sdf.parse(max)
            calendar.time = maxDate
            datePickerDialog.maxDate = calendar
        }

        datePickerDialog.show(fm, "")
    }

    @Throws(ParseException::class)
    fun show(
        fm:FragmentManager,
        callBack:DatePickerDialog.OnDateSetListener,
        now: String = "",
        max: String = "",
        min: String?
    ) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var calendar: Calendar
        if (StringUtils.isNotBlank(now)) {
            calendar = Calendar.getInstance()
            calendar.time = sdf.parse(now)
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        } else {
            calendar = Calendar.getInstance()
        }
        val datePickerDialog = DatePickerDialog.newInstance(
            callBack,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        if (StringUtils.isNotBlank(max)) {
            val calendar = Calendar.getInstance()
            val maxDate: java.util.Date = sdf.parse(max)
            calendar.time = maxDate
            datePickerDialog.maxDate = calendar
        }
        if (StringUtils.isNotBlank(min)) {
            val calendar1 = Calendar.getInstance()
            val minDate: java.util.Date = sdf.parse(min)
            calendar1.time = minDate
            datePickerDialog.minDate = calendar1
        }

        datePickerDialog.show(fm, "")
    }
}
