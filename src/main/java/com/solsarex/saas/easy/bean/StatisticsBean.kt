/*
 * Holds sales statistics as three nullable lists: per-item detail rows, plus date-keyed sell
 * amount and sell count series.
 */
package com.solsarex.saas.easy.bean

class StatisticsBean {
    var list: List<StatisticsDetail>? = null
    var sell_amount: List<StatisticsSellAmount>? = null
    var sell_count: List<StatisticsSellCount>? = null
    /**
     * Every value here, numbers included, is a nullable String defaulting to null, so callers must
     * parse it and handle null themselves.
     */
    class StatisticsDetail {
        var amount: String? = null
        var date: String? = null
        var name: String? = null
        var owed_amount: String? = null
        var price: String? = null
        var sell_count: String? = null
        var sell_number: String? = null
    }
    class StatisticsSellCount{
        var count: String? = null
        var date: String? = null
    }
    class StatisticsSellAmount{
        var amount: String? = null
        var date: String? = null
    }
}
