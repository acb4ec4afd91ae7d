package com.solsarex.saas.easy.utils

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Locale

/**
 * Date picker listener that hands the picked day on as text "yyyy-MM-dd".
 */
abstract class OnDateSetListener : DatePickerDialog.OnDateSetListener {

    abstract fun onDateSet(date: String)

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        onDateSet(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth))
    }
}
