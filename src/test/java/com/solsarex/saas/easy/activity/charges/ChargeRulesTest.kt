package com.solsarex.saas.easy.activity.charges

import com.solsarex.saas.easy.activity.charges.ChangeListActivityTest.Companion.record
import com.solsarex.saas.easy.common.flowable.ApiException
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.sale
import com.solsarex.saas.easy.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rules of the money flow (through the app's calls): a sale counts only what was paid
 * when it was saved and leaves the flow when revoked; the category filter keeps that category's
 * records; a category that has records can't be deleted.
 */
@RunWith(RobolectricTestRunner::class)
class ChargeRulesTest {
    @get:Rule
    val shop = ShopRule()

    private val day = TimeUtil.getDate()

    private fun flow(type: String = "0", category: String? = null) =
            call(ChargeService.getAmountDetailList(day, day, "0", type, category))!!.let { "${it.total_in_amount}|${it.total_out_amount}|${it.total_count}" }

    @Test
    fun salesCountWhatWasPaidUntilRevoked() {
        val owed = sale(customer("张三", "13900000001").custom_id, "100", "40")
        val paid = sale(null, "15", "15")
        assertEquals("55.00|0.00|2", flow())
        call(SalesService.revokeSell(paid))
        assertEquals("40.00|0.00|1", flow())
        call(SalesService.revokeSell(owed))
        assertEquals("0.00|0.00|0", flow())
    }

    @Test
    fun categoryFilterAndDeleteRule() {
        record(false, "1", "20")
        val types = call(ChargeService.getPayTypeList())!!.list!!
        assertEquals("0.00|20.00|1", flow("2", types[0].payment_type_id))
        assertEquals("0.00|0.00|0", flow("2", types[1].payment_type_id))
        val refused = try { call(ChargeService.delPayType(types[0].payment_type_id)); null } catch (e: ApiException) { e.message }
        assertEquals("该类别已有记录，不能删除", refused)
    }
}
