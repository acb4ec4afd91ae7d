/*
 * Fills the hand-entered debt form and saves it. The customer comes from the picker screen, the
 * date from the material date picker dialog fragment and two photos from the picture selector. It
 * first checks that saving with no customer is refused, and at the end that the saved debt opens
 * in OwedOrderDetailsActivity with the same customer, amount, date, note and two images.
 * customer() and photos() prepare the data beforehand, so the picker has a row and the selector
 * has pictures to return.
 */
package com.solsarex.saas.easy.activity.customer

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.choosePictures
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.photos
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Recording a debt by hand: customer from the picker, a date from the date picker, amount,
 * note and two photos from the picture selector (uploaded); the saved debt opens in its detail. Saving
 * without a customer is refused.
 */
@RunWith(RobolectricTestRunner::class)
class AddOwedOrderActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun recordDebtWithPhotos() {
        customer("张三", "13900000001")
        // This prepares two pictures so that choosePictures(0, 1) below has two items to pick.
        photos(2)
        val form = launch(AddOwedOrderActivity::class.java)
        form.findViewById<TextView>(R.id.tv_commit).performClick()
        // Commit is pressed with every field empty, and the refusal expected is the customer one.
        assertEquals("请选择客户!", ShadowToast.getTextOfLatestToast())

        form.findViewById<TextView>(R.id.tv_customer_name).performClick()
        val picker = form.next()
        // The tap goes to the row's fl_click child, not the row itself, to select the customer.
        picker.findViewById<RecyclerView>(R.id.rv_data).row(0).findViewById<View>(R.id.fl_click).performClick()
        picker.returnTo(form)

        form.findViewById<TextView>(R.id.tv_tdate).performClick()
        // Showing a DialogFragment is only a pending transaction, so it has to be executed before
        // findFragmentByTag can return the dialog.
        form.fragmentManager.executePendingTransactions()
        val date = form.fragmentManager.findFragmentByTag("") as DatePickerDialog
        // The month passed here is zero-based, as in java.util.Calendar, so (2026, 10, 3) is shown
        // as "2026-11-03".
        date.onDayOfMonthSelected(2026, 10, 3)
        date.view!!.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        assertEquals("2026-11-03", form.findViewById<TextView>(R.id.tv_tdate).text.toString())

        form.findViewById<RecyclerView>(R.id.rv_image).row(0).findViewById<View>(R.id.iv_select).performClick()
        form.choosePictures(0, 1)
        // The form's image list holds one more item than the two chosen photos, while the detail
        // below shows exactly 2.
        assertEquals(3, form.findViewById<RecyclerView>(R.id.rv_image).adapter!!.itemCount)

        form.findViewById<EditText>(R.id.tv_amount).setText("88")
        form.findViewById<EditText>(R.id.tv_note).setText("借款")
        form.findViewById<TextView>(R.id.tv_commit).performClick()
        val detail = form.next() as OwedOrderDetailsActivity
        assertEquals("张三", detail.findViewById<TextView>(R.id.tv_customer_name).text.toString())
        assertEquals("88", detail.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals("2026-11-03", detail.findViewById<TextView>(R.id.tv_tdate).text.toString())
        assertEquals("借款", detail.findViewById<TextView>(R.id.tv_note).text.toString())
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.rv_image).adapter!!.itemCount)
    }
}
