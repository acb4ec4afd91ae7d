/*
 * Lists nearby named Bluetooth devices so the user can pick one, connects to it as a printer, and
 * saves its address under "sp_printer_address". onCreate builds the list and progress dialog and
 * registers this activity as a printer observer. initBluetooth then registers the broadcast
 * receiver and either asks to turn Bluetooth on or requests location permission, which leads to
 * search. The receiver fills the shared list with discovery results, without repeating an address.
 * A tap records the row in position and calls RDPrintUtils.connect, and printerObserverCallback
 * gets the outcome; onDestroy undoes both registrations.
 */
package com.solsarex.saas.easy.activity.setting

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.permissions.RxPermissions
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.BluetoothDeviceAdapter
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.LocationUtil
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.WXUtils
import com.solsarex.saas.easy.utils.print.RDPrintUtils
import kotlinx.android.synthetic.main.activity_printf_setting.*

class PrintfSettingActivity : BaseActivity(), PrinterObserver {

    private var btAdapter: BluetoothAdapter? = null

    // The lazy initializer reads list, which is declared below it; this works because the adapter
    // is first touched in initView, after construction has set list.
    private val  adapter by lazy {
        BluetoothDeviceAdapter(list)
    }
    // Shared by the adapter, the receiver and the connection callbacks; search clears it, so an
    // index saved earlier can point past its end.
    private val list = arrayListOf<BluetoothDevice>()

    private var dialog: ProgressDialog? = null

    //是否返回打印界面
    private var hasReturnPrint  = false

    // Index of the tapped row, or -1 before any tap; every read also checks it against list.size
    // because a rescan can shrink the list.
    private var position = -1

    companion object {
        /**
         * The extra makes the opened screen set hasReturnPrint, so on success it returns RESULT_OK
         * to the caller under request code 4115.
         */
        fun startActivity(context: Activity) {
            val intent = Intent(context, PrintfSettingActivity::class.java)
            intent.putExtra("intent_printer_connecting", true)
            context.startActivityForResult(intent, 4115)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printf_setting)
        initView()
        initBluetooth()
    }


    private fun initView() {
        toolbar_title.text = "打印机列表"
        toolbar_back.setOnClickListener {
            finish()
        }
        // Removed again in onDestroy; printerObserverCallback depends on this registration to hear
        // the connection result.
        PrinterObserverManager.getInstance().add(this)

        // Without the extra, hasReturnPrint stays false and a successful connection finishes
        // without setting a result.
        if (getIntent().hasExtra("intent_printer_connecting")) {
            hasReturnPrint = getIntent().getBooleanExtra("intent_printer_connecting", false)
        }


        rcy_print.layoutManager = LinearLayoutManager(this)
        rcy_print.adapter = adapter
        adapter.emptyView = emptyView()

        // The lambda's own position parameter hides the field, hence the this@ qualifier when
        // storing it.
        adapter.setOnItemClickListener { adapter, view, position ->
            val device = adapter.getItem(position) as BluetoothDevice
            this@PrintfSettingActivity.position = position
            // Discovery is stopped before connecting so that it does not run alongside the
            // connection attempt.
            btAdapter?.cancelDiscovery()
            // The dialog is created further down, but clicks can only arrive after onCreate
            // returns, so it exists by then.
            dialog?.show()
            RDPrintUtils.connect(this, device)
        }


        dialog = ProgressDialog(this)
        dialog?.let {
            it.setMessage(resources.getString(R.string.connecting))
            it.isIndeterminate = false
            it.setCanceledOnTouchOutside(false)
        }

        iv_print_ad.setOnClickListener {
            WXUtils.wxLaunchMiniProgram(this, "gh_placeholder")
        }

    }

    // All three actions go to the same mReceiver, which branches on the intent's action.
    private fun initBluetooth() {
        var filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        registerReceiver(mReceiver, filter)
        // Register for broadcasts when discovery has finished
        filter = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        registerReceiver(mReceiver, filter)
        // Register for broadcasts when acl has disconnected
        filter = IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        registerReceiver(mReceiver, filter)
        // Null means the device has no Bluetooth; nothing more happens and the list keeps showing
        // the empty view.
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        if (btAdapter != null) {
            val enable = btAdapter!!.isEnabled
            if (!enable) {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // The user's answer comes back to onActivityResult as request code 4117.
                startActivityForResult(intent, 4117)
            } else {
                getBluetoothPermission()
            }
        }
    }


    // Does nothing unless location services are on; otherwise it stops any running scan, empties
    // the list, and starts a fresh discovery.
    fun search(){
        if (LocationUtil.isOpenLocation(this)) {
            if (btAdapter != null && btAdapter!!.isDiscovering) {
                btAdapter!!.cancelDiscovery()
            }
            list.clear()
            adapter.notifyDataSetChanged()
            // Request discover from BluetoothAdapter
            btAdapter?.startDiscovery()
        }
    }

    /*请求定位权限后扫描蓝牙*/
    @SuppressLint("CheckResult")
    fun getBluetoothPermission() {
        // On denial, a dialog explains the need; its confirm button calls this method again, and
        // cancel leaves no scan running.
        RxPermissions(activity)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        search()
                    } else {
                        AlertDialog.Builder(this)
                                .setTitle(getString(R.string.access_location_info))
                                .setMessage(getString(R.string.location_permission_introduction))
                                .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                                    getBluetoothPermission()}
                                .setNegativeButton(getString(R.string.cancel), null)
                                .create().show()
                    }
                }
    }

  // The adapter shows this view whenever the list is empty, such as before the first device is
  // found.
  private  fun emptyView():View {
        val defaultView =
            View.inflate(activity, R.layout.layout_product_empty, null)

        val imageView: ImageView =
                defaultView.findViewById<View>(R.id.iv_empty) as ImageView
        val tvTip: TextView = defaultView.findViewById<View>(R.id.tv_tip) as TextView
        imageView.setImageResource(R.mipmap.ic_printer_empty)
        tvTip.setText("暂无打印设备")

        return defaultView
    }


    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND == action) {
                // Get the BluetoothDevice object from the Intent
                val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                // Unnamed devices are skipped, and a device reported twice with the same address
                // is added only once.
                if (!TextUtils.isEmpty(device.name)) {
                    var isSearched = false
                    for (i in list.indices) {
                        if (list[i].address == device.address) {
                            isSearched = true
                            break
                        }
                    }
                    if (!isSearched) {
                        list.add(device)
                        adapter.notifyDataSetChanged()
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action) { //搜索结束

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
                //断开连接后的通知广播
            }else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {

                // On BOND_BONDED it saves the tapped device's address and finishes, just as the
                // printer callback does on status 1.
                when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                    BluetoothDevice.BOND_BONDING -> {
                    }
                    BluetoothDevice.BOND_BONDED -> {

                        if (position != -1 && list.size > position) {
                            if(!TextUtils.isEmpty(list[position].address)){
                                SpUtils.put("sp_printer_address", list[position].address)
                                ToastUtils.showShort(this@PrintfSettingActivity.resources.getString(R.string.connect_success))
                                if (hasReturnPrint) {
                                    val intent = Intent()
                                    intent.putExtra("intent_printer_connecting", true)
                                    setResult(Activity.RESULT_OK, intent)
                                }
                                finish()
                            }
                        }
                    }
                    BluetoothDevice.BOND_NONE -> {

                    }
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Runs a scan whatever the result code is.
            4116 -> {
               search()
            }

            4117 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 蓝牙已开启
                    ToastUtils.showShort(this@PrintfSettingActivity.resources.getString(R.string.open_bt_success))
                    // search is also called directly below; each call stops and restarts discovery
                    // with a cleared list, so a second call just begins the scan again.
                    getBluetoothPermission()
                    search()
                } else {
                    // 用户拒绝打开蓝牙
                    ToastUtils.showShort(this@PrintfSettingActivity.resources.getString(R.string.open_bt_faile))
                }


            }
        }
    }

    // The callback may come from a thread other than the UI thread, so the dialog and toasts are
    // handled via runOnUiThread. Status 0 shows a failure toast, status 1 means connected, and any
    // other value only closes the dialog.
    override fun printerObserverCallback(p0: PrinterInterface<*>?, p1: Int) {

        runOnUiThread {
            dialog?.dismiss()
            when (p1) {
                0 -> {
                    ToastUtils.showShort("连接失败")

                }
                1 -> {

                    // If position is no longer valid, nothing is saved, but the success toast and
                    // finish below still happen.
                    if (position != -1 && list.size > position) {

                        if(!TextUtils.isEmpty( list[position].address)){
                            SpUtils.put("sp_printer_address", list[position].address)
                        }
                    }
                    ToastUtils.showShort(this@PrintfSettingActivity.resources.getString(R.string.connect_success))
                    if (hasReturnPrint) {
                        val intent = Intent()
                        intent.putExtra("intent_printer_connecting", true)
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                }
            }
        }
    }
    // Required by PrinterObserver; incoming printer data is not used on this screen.
    override fun printerReadMsgCallback(p0: PrinterInterface<*>?, p1: ByteArray?) {

    }
    override fun onDestroy() {

        // Matches the single receiver registered in initBluetooth; calling this without that
        // registration would throw.
        unregisterReceiver(mReceiver)
        if (btAdapter != null && btAdapter!!.isDiscovering) {
            btAdapter!!.cancelDiscovery()
        }
        PrinterObserverManager.getInstance().remove(this)
        super.onDestroy()
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed here.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
