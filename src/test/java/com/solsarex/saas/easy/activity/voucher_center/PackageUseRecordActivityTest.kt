package com.solsarex.saas.easy.activity.voucher_center

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Package use records (issue 17 job 3), from the voucher center's "使用记录": the sign uses and, on the
 * other tab, the certification uses load, both empty while the shop has no paid package (the records of
 * a paid shop are checked in SignPackagePaidTest).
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
}
