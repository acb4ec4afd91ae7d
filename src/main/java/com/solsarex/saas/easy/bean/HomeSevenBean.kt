/*
 * Data class holding two nullable java.util.ArrayList series of ChartBean date–amount entries.
 */
package com.solsarex.saas.easy.bean

import java.util.ArrayList

data class HomeSevenBean(
    var total_amount: ArrayList<ChartBean>? = null,
    var owed_amount: ArrayList<ChartBean>? = null
)
