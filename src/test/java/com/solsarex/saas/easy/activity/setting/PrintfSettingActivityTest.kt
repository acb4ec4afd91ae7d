/*
 * Tests set up Robolectric's shadow Bluetooth adapter, permission and location provider, then open
 * the printer screen and play the role of the Bluetooth stack by hand. Results are checked through
 * the toast, SpUtils, the activity's finishing flag and its result code. The second test answers
 * the screen's enable request with a cancel instead of scanning.
 */
package com.solsarex.saas.easy.activity.setting

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.rowWith
import com.solsarex.saas.easy.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Connect the Bluetooth receipt printer: 我的 → 连接打印机 scans (location on and
 * allowed); the host's Bluetooth stack reports its bonded printer, a tap connects through the
 * printer stand-in and the printer's address is kept for printing. With Bluetooth left off, the
 * screen says it could not be turned on.
 */
@RunWith(RobolectricTestRunner::class)
class PrintfSettingActivityTest {

    @get:Rule
    val shop = ShopRule()

    /**
     * Looked up when the test object is built. Each test then configures this same adapter through
     * shadowOf before any screen opens.
     */
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    @Test
    fun bondedPrinterConnects() {
        // All of these steps run before the screen opens: Bluetooth on, a named bonded device,
        // coarse location granted and GPS enabled.
        shadowOf(adapter).setEnabled(true)
        val printer = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(printer).setName("RPP300")
        shadowOf(adapter).setBondedDevices(setOf(printer))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val person = ShopRule.personTab()
        person.requireView().findViewById<View>(R.id.rl_connect_printer).performClick()
        // The person tab's host activity is the one that started the printer screen, so next() is
        // asked of it.
        val settings = person.requireActivity().next() as PrintfSettingActivity

        // The Bluetooth stack's part: while the screen discovers, it reports the bonded devices in range.
        assertTrue(adapter.isDiscovering)
        // Sends one ACTION_FOUND broadcast for each bonded device, carrying the device as
        // EXTRA_DEVICE, which is the form the screen's receiver reads.
        adapter.bondedDevices.forEach { settings.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, it)) }
        idle()
        // rowWith finds the row by the name set on the device above.
        settings.findViewById<RecyclerView>(R.id.rcy_print).rowWith("RPP300").performClick()
        idle()

        assertEquals(settings.getString(R.string.connect_success), ShadowToast.getTextOfLatestToast())
        // The saved address equals the one the remote device was created with.
        assertEquals("00:11:22:33:44:55", SpUtils.getString("sp_printer_address"))
        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
    }

    @Test
    fun bluetoothLeftOffIsReported() {
        // With the adapter disabled, the screen asks for Bluetooth to be enabled as soon as it
        // launches.
        shadowOf(adapter).setEnabled(false)
        val settings = ShopRule.launch(PrintfSettingActivity::class.java)
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.action)
        // Answering the request with RESULT_CANCELED plays a user who declines to turn Bluetooth
        // on.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null)

        assertEquals(settings.getString(R.string.open_bt_faile), ShadowToast.getTextOfLatestToast())
    }
}
