/*
 * Registers a fake contacts provider, grants the contacts permission and makes new-thread Rx work
 * run at once. It then opens the import screen from the customer list and checks which contacts it
 * offers and what the list holds after an import. All three setup steps come before the list is
 * launched, because the assertion right after the import screen opens expects its contacts to be
 * loaded already.
 */
package com.solsarex.saas.easy.activity.customer

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Importing customers from the phone's contacts. The host's contacts provider holds three
 * numbers, one of them already a customer's; the import screen offers the other two and stores the
 * ticked one.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerContactsActivityTest {
    @get:Rule
    val shop = ShopRule()

    /** The phone's contacts: the Phone table rows (contact id, number, name, photo id). */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        // Ignores selection and order and always returns the same three rows. Values are added by
        // position, so the app's projection must list its columns in the order contact id, number,
        // name, photo id.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
                MatrixCursor(projection).apply {
                    // The three numbers come in three formats: spaced, a +86 prefix with dashes,
                    // and plain digits. This first one must still match the existing customer
                    // 13900000001 so that it is left out of the offer.
                    addRow(arrayOf<Any?>(1, "139 0000 0001", "张三", 0))
                    addRow(arrayOf<Any?>(2, "+86139-0000-0002", "李四", 0))
                    addRow(arrayOf<Any?>(3, "13900000003", "王五", 0))
                }
        // The remaining provider methods return null or 0 and change nothing.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun importsTickedContactsNotYetCustomers() {
        // Runs work scheduled on Rx's new-thread scheduler on the calling thread, so the contacts
        // are loaded before the next assertion.
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        // Installs Contacts under the system contacts authority, so queries on ContactsContract
        // URIs reach it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // Grants READ_CONTACTS to the app under test so its permission check passes.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        customer("张三", "13900000001")
        val list = launch(CustomerManageActivity::class.java)
        list.findViewById<TextView>(R.id.toolbar_save).performClick()
        val contacts = list.next() as CustomerContactsActivity
        // 张三 is left out because his number, stripped of spaces, equals the existing customer's.
        assertEquals(listOf("李四", "王五"), contacts.adapter.data.map { it.name })

        contacts.findViewById<TextView>(R.id.tv_complete).performClick()
        // Completing with nothing ticked is refused with this toast.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast())

        // Ticks row 0, which is 李四.
        contacts.findViewById<RecyclerView>(R.id.rv_data).row(0).performClick()
        contacts.findViewById<TextView>(R.id.tv_complete).performClick()
        assertTrue(contacts.isFinishing)
        // The list is in pinyin order, so 李四 (L) comes before 张三 (Z).
        assertEquals(listOf("李四", "张三"), list.customerNewOrderAdapter.data.map { it.name })
        // This is the stored phone from "+86139-0000-0002", with the prefix and dashes removed.
        assertEquals("13900000002", list.customerNewOrderAdapter.data[0].phone)
    }
}
