package com.solsarex.saas.easy.activity.voucher_center

import backend.BillingService
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Package use records, from the voucher center's "使用记录": the sign uses and, on the
 * other tab, the certification uses load, both empty while the shop has no paid package (the records of
 * a paid shop are checked in SignPackagePaidTest). Load-more adds the next page (the app sends
 * the page number, not a row offset).
 */
@RunWith(RobolectricTestRunner::class)
class PackageUseRecordActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun emptyWhileNothingIsPaid() {
        val center = launch(VoucherCenterActivity::class.java)
        center.tap(R.id.tv_used_record)
        val records = center.next()
        assertEquals(0, (records.findViewById<UltimateRecyclerView>(R.id.rv_sign_use).adapter as SignUseAdapter).list.size)
        records.tap(R.id.rb_cret)
        assertEquals(0, (records.findViewById<UltimateRecyclerView>(R.id.rv_cert_use).adapter as CertUseAdapter).list.size)
    }

    @Test
    fun loadMoreAddsTheNextPage() {
        shop.server.store().billing = BillingService { true }
        val order = call(SignService.saveOrder("3", "1"))!!
        call(SignService.queryPay(order.pay_id, order.order_id))
        repeat(21) { call(SignService.getCertAddress(GetCertAddressParams().apply { user_type = "1"; auth_type = "2" })) }
        val records = launch(PackageUseRecordActivity::class.java)
        records.tap(R.id.rb_cret)
        val certs = records.findViewById<UltimateRecyclerView>(R.id.rv_cert_use)
        val more = UltimateRecyclerView::class.java.getDeclaredField("onLoadMoreListener").apply { isAccessible = true }
        (more.get(certs) as UltimateRecyclerView.OnLoadMoreListener).loadMore(20, 19)
        idle()
        assertEquals(21, (certs.adapter as CertUseAdapter).list.size)
    }
}
