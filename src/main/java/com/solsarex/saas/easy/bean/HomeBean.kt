/*
 * Data class of nine nullable strings plus a nested HomeTodayBean and HomeSevenBean; every
 * property defaults to null, so it can be built with no arguments.
 */
package com.solsarex.saas.easy.bean

data class HomeBean(
    var user_name: String? = null,
    var img_url: String? = null,
    var company_name: String? = null,
    var province_id: String? = null,
    var city_id: String? = null,
    var town_id: String? = null,
    var address: String? = null,
    var month_sell_amount: String? = null,
    var all_owed_amount: String? = null,
    var today: HomeTodayBean? = null,
    var seven_data: HomeSevenBean? = null
)
