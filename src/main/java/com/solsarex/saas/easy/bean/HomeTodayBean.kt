/*
 * Holds sales, received, owed, receipt and other in and out amounts plus an owed count, all as
 * nullable strings defaulting to null, so any field may be absent.
 */
package com.solsarex.saas.easy.bean

data class HomeTodayBean(var sell_amount: String? = null,
                         var sell_owed_amount: String? = null,
                         var sell_received_amount: String? = null,
                         var receipt_amount: String? = null,
                         var other_in_amount: String? = null,
                         var other_out_amount: String? = null,
                         var owed_amount: String? = null,
                         var owed_count: String? = null)
