/*
 * Lets the user pick a shop address on a Baidu map and hands it back to the calling activity as
 * result extras. Whenever the map settles on a point (the start extras, a device location fix, the
 * reset button or a finished drag), getAddress looks that point up through UserService and feeds
 * the formatted address into a POI search. The single PoiSearch listener routes results by mMode:
 * 0 fills the nearby list mRv, and 1 fills the keyword list mRvSearch, shown after a typed query.
 * Tapping a row in either list returns its province, city, area, name and coordinates and closes
 * the screen.
 */
package com.solsarex.saas.easy.activity.setting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.MapSearchAdapter
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observeSubThreadTask
import com.solsarex.saas.easy.http.service.UserService
import kotlinx.android.synthetic.main.activity_map_location.*
import org.json.JSONObject

/**
 * Owns the map, location client and POI search for its lifetime, and onDestroy releases all three.
 */
class MapLocationActivity : BaseActivity() {

    lateinit var mBaiduMap: BaiduMap
    /**
     * Request code matched in onRequestPermissionsResult for the fine-location prompt.
     */
    private val LOCATION_REQUEST_CODE = 101

    /**
     * Nearby results for the current map center; the adapter wraps this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private var mDatas = ArrayList<PoiInfo>()
    private var mAdapter: MapSearchAdapter = MapSearchAdapter(mDatas)

    /**
     * Keyword search results, kept separate so a typed query does not overwrite the nearby list.
     */
    private var mDatas2 = ArrayList<PoiInfo>()
    private var mAdapter2: MapSearchAdapter = MapSearchAdapter(mDatas2)

    lateinit var mPoiSearch: PoiSearch

    /**
     * Built on first access, in initLocationOption after the permission check or in onDestroy.
     * Every fix goes to MyLocationListener, and the options ask for address info and GPS in
     * high-accuracy mode.
     */
    private val locationClient: LocationClient by lazy {
        val locationClient = LocationClient(this)
        val option = LocationClientOption()
        locationClient.registerLocationListener(MyLocationListener())
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        option.setCoorType("bd09ll")
        option.setIsNeedAddress(true)
        option.setIgnoreKillProcess(false)
        option.SetIgnoreCacheException(true)
        option.isOpenGps = true
        locationClient.locOption = option
        locationClient
    }
    /**
     * City from the latest successful address lookup; it scopes searchCity and stays null until a
     * lookup succeeds.
     */
    private var mCity: String? = null
    /**
     * Latest device fix, used by the reset button to recenter; null until the first fix arrives.
     */
    private var mLocation: BDLocation? = null
    /**
     * Decides which list the next POI result lands in: 0 for the nearby list, 1 for the keyword
     * list. It is shared state, so a result goes wherever the mode points when it arrives, not
     * where it pointed when the search was sent.
     */
    private var mMode = 0

    companion object {
        /**
         * Launches for result under request code 4121 with the starting point as string extras; a
         * null context makes this a no-op. Null or empty coordinates make the screen locate the
         * device instead.
         */
        fun start(context: Activity?, latitude: String?, longitude: String?) {
            val intent = Intent(context ?: return, MapLocationActivity::class.java)
            intent.putExtra("lat", latitude)
            intent.putExtra("lng", longitude)
            context?.startActivityForResult(intent, 4121)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_location)
        toolbar_title.text = "选择店铺地址"
        toolbar_back.setOnClickListener { finish() }
        et_search.hint = "请输入您的店铺地址"
        val latitude = intent.getStringExtra("lat")
        val longitude = intent.getStringExtra("lng")
        val mMapView = findViewById<MapView>(R.id.mMapView)
        mBaiduMap = mMapView.map

        mBaiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        mBaiduMap.isMyLocationEnabled = true

        mBaiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {

            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {

            }

            // Only the end of a pan or zoom triggers a lookup, so one drag gesture produces one
            // request rather than one per frame.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                if (status != null) {
                    val target = status.target
                    if (target != null) {
                        getAddress(target.latitude, target.longitude)
                    }
                }
            }

            override fun onMapStatusChange(status: MapStatus?) {

            }
        })

        checkGps()
        // Given coordinates take priority; the device location is only requested when either extra
        // is missing or empty.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            checkLocationPermission()
        } else {
            val centerPoint = LatLng(latitude!!.toDouble(), longitude!!.toDouble())
            centerToLocation(centerPoint, 250, 14)
        }

        // 输入框点击
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = et_search.text.toString()
                if (TextUtils.isEmpty(key)) {
                    ToastUtils.showShort("请输入搜索内容")
                } else {
                    // Set before searching so the reply goes to the keyword list; returning false
                    // leaves the keyboard's default handling in place.
                    mMode = 1
                    searchCity(key)
                }
            }
            false
        }

        mPoiSearch = PoiSearch.newInstance()
        // 搜搜监听
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            // Handles both the address-driven search and the keyword search. A null result or null
            // allPoi leaves the chosen list empty after the clear.
            override fun onGetPoiResult(p0: PoiResult?) {
                LogUtils.d(p0)
                if (mMode == 0) {
                    mDatas.clear()
                    p0?.allPoi?.let { mDatas.addAll(it) }
                    mAdapter.notifyDataSetChanged()
                } else {
                    // The keyword list becomes visible on its first result, and nothing in this
                    // class hides it again.
                    mRvSearch.visibility = View.VISIBLE
                    mDatas2.clear()
                    p0?.allPoi?.let { mDatas2.addAll(it) }
                    mAdapter2.notifyDataSetChanged()
                }
            }

            override fun onGetPoiDetailResult(p0: PoiDetailResult?) {

            }

            override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {

            }

            override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {

            }
        })


        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        mRvSearch.layoutManager = LinearLayoutManager(this)
        mRvSearch.adapter = mAdapter2
        // Hidden until a keyword search returns.
        mRvSearch.visibility = View.GONE

        // 点击事件
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as PoiInfo
            val intent = Intent()
            intent.putExtra("province", data.province)
            intent.putExtra("city", data.city)
            intent.putExtra("area", data.area)
            intent.putExtra("address_name", data.name)
            // With a null location the safe call yields null and toString gives the string "null",
            // so callers must parse these extras with care. For a point at 31.23, 121.47 the
            // extras are "31.23" and "121.47".
            intent.putExtra("lat", data.location?.latitude.toString())
            intent.putExtra("lng", data.location?.longitude.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Same six extras as the nearby list, so the caller cannot tell which list the row came
        // from.
        mAdapter2.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as PoiInfo
            val intent = Intent()
            intent.putExtra("province", data.province)
            intent.putExtra("city", data.city)
            intent.putExtra("area", data.area)
            intent.putExtra("address_name", data.name)
            intent.putExtra("lat", data.location?.latitude.toString())
            intent.putExtra("lng", data.location?.longitude.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Does nothing until the location client has delivered at least one fix.
        mImgReset.setOnClickListener {
            if (mLocation != null) {
                val ll = LatLng(mLocation!!.latitude, mLocation!!.longitude)
                centerToLocation(ll, 250, 14)
            }
        }
    }


    /**
     * 搜索关键字查地方
     */
    private fun searchCity(keyword: String) {
        // Requests the first page of up to 20 results. cityLimit(false) also lets through results
        // outside mCity, and a null mCity is passed on as it is.
        mPoiSearch.searchInCity(PoiCitySearchOption().city(mCity).keyword(keyword).cityLimit(false).pageNum(0).pageCapacity(20))
    }

    /**
     * 将地图中心移至指定点
     */
    private fun centerToLocation(cenpt: LatLng, duration: Int, zoom: Int) {
        // All callers use zoom 14 over 250 ms; the Int zoom is converted to the float that
        // MapStatus expects.
        val u = MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(cenpt).zoom(zoom.toFloat()).build())
        mBaiduMap.animateMapStatus(u, duration)
        // The lookup starts right away instead of waiting for the animation, so the list refreshes
        // for the target point while the map is still moving.
        getAddress(cenpt.latitude, cenpt.longitude)
    }

    private fun checkGps() {
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked. The dialog does not block the rest of onCreate, so
        // location is still attempted if the user cancels.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog()
        }
    }

    private fun showGpsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("检测到您GPS未开启,是否马上设置")
        builder.setPositiveButton("设置") { dialog, _ ->
            dialog.dismiss()
            val intent = Intent()
            intent.action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
            startActivity(intent)
        }
        builder.setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        // With both turned off, only the two buttons can close the dialog; back presses and
        // outside taps are ignored.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun checkLocationPermission() {
        // Below API 23 permissions are granted at install, so the client starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            val locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                ActivityCompat.requestPermissions(this, permissions, LOCATION_REQUEST_CODE)
            } else {
                initLocationOption()
            }
        } else {
            initLocationOption()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST_CODE) {
            // An empty grantResults, which happens when the prompt is interrupted, is treated as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocationOption()
            } else {
                //如果用户点了 禁止后不再提醒
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Reached when the system will no longer show the prompt, so a toast is the
                    // only explanation; the permission must then be granted outside the app.
                    ToastUtils.showShort("获取您的地理位置", "我们需要获取您的地理位置完成定位")
                } else {
                    ToastUtils.showShort("请先开启地理位置权限")
                }
            }
        }
    }

    private fun initLocationOption() {
        locationClient.start()
    }

    private fun getAddress(lat: Double, lng: Double) {
        // Sends the point as "lat,lng". The reply is expected to be JSON with
        // result.formatted_address and result.addressComponent.city.
        UserService.getPoiList("$lat,$lng").observeSubThreadTask(this) {
            try {
                val jsonObject = JSONObject(it)
                // getJSONObject and getString throw when a key is missing. The catch below then
                // drops the reply, so mCity and the nearby list keep their previous values.
                val result = jsonObject.getJSONObject("result")
                val address = result.getString("formatted_address")
                val p = result.getJSONObject("addressComponent")
                mCity = p.getString("city")
                // Resets to nearby mode, so a lookup that finishes after a keyword search sends
                // the next results back to mRv.
                mMode = 0
                searchCity(address)
            } catch (e: Exception) {

            }
        }
    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // Ignores null fixes and fixes that arrive after the map view is gone.
            if (location == null || mMapView == null) {
                return
            } else {
                mLocation = location
            }

            val locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction(location.direction).latitude(location.latitude)
                    .longitude(location.longitude).build()
            mBaiduMap.setMyLocationData(locData)
            val ll = LatLng(location.latitude, location.longitude)
            // Each fix recenters the map on the device and starts a new address lookup and nearby
            // search.
            centerToLocation(ll, 250, 14)

        }
    }

    override fun onDestroy() {
        // Location updates and the POI search are shut down before the map view they update is
        // destroyed.
        locationClient.stop()
        mPoiSearch.destroy()
        mMapView.onDestroy()
        super.onDestroy()
    }

}
