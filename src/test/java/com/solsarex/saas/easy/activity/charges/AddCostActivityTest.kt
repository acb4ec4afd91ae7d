/*
 * Drives the expense entry form end to end under Robolectric. The home screen's write-charge
 * control starts the form, and the form starts the category picker and the account picker and gets
 * their picks back. Saving then starts the detail screen, whose four fields are compared with what
 * was entered. Each new screen is reached through next() and cast to the activity the last tap
 * should have started, so if a tap opens a different screen the cast throws.
 */
package com.solsarex.saas.easy.activity.charges

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * From the home screen's "记费用", an expense with a category from the picker, an
 * amount, an account from the account picker and a note is saved and opens in its detail. Saving
 * without a category is refused.
 */
@RunWith(RobolectricTestRunner::class)
class AddCostActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun recordExpense() {
        val main = launch(MainActivity::class.java)
        main.tap(R.id.tv_write_charge)
        val form = main.next() as AddCostActivity
        // Commit is tapped while every field is still empty, and the expected toast is the
        // category one, not an amount or account message.
        form.tap(R.id.tv_commit)
        assertEquals("请选择支出类别", ShadowToast.getTextOfLatestToast())

        form.tap(R.id.tv_type)
        val categories = form.next() as CostCategoryActivity
        categories.findViewById<RecyclerView>(R.id.rcy_account).rowWith("房租").performClick()
        // The category text is read only after returnTo, so the assertion checks that the pick
        // reached the form and not just that the row was clicked.
        categories.returnTo(form)
        assertEquals("房租", form.findViewById<TextView>(R.id.tv_type).text.toString())

        form.tap(R.id.tv_account)
        // No cast here, so this step does not pin down which activity serves as the account
        // picker; it only needs an rcy_account list holding "微信".
        val accounts = form.next()
        accounts.findViewById<RecyclerView>(R.id.rcy_account).rowWith("微信").performClick()
        accounts.returnTo(form)

        form.type(R.id.tv_amount, "1200")
        form.type(R.id.tv_note, "三月房租")
        form.tap(R.id.tv_commit)
        val detail = form.next() as CostChargeDetailsActivity
        assertEquals("房租", detail.findViewById<TextView>(R.id.tv_customer_name).text.toString())
        assertEquals("1200", detail.findViewById<TextView>(R.id.tv_amount).text.toString())
        // On the detail screen tv_tdate holds the account name rather than a date, so it must
        // equal the account picked above.
        assertEquals("微信", detail.findViewById<TextView>(R.id.tv_tdate).text.toString())
        assertEquals("三月房租", detail.findViewById<TextView>(R.id.tv_note).text.toString())
    }
}
