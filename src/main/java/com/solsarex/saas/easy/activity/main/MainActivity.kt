/*
 * Hosts a two-tab screen that swaps a home fragment and a person fragment inside one container,
 * and has a button that opens the order goods list. onCreate sets the layout and status bar, then
 * initView picks up fragments already attached under the tags "home" and "person" before showing
 * tab 0, so a recreated activity reuses them instead of adding duplicates. Each tab switch runs
 * one transaction that hides every existing fragment, then adds the chosen one on first use or
 * shows it. onResume refreshes a red dot from two stored flags, and onActivityResult forwards one
 * request code to a dialog fragment found by tag.
 */
package com.solsarex.saas.easy.activity.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import com.tencent.bugly.beta.Beta
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.OrderGoodListActivity
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.AppUtils
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class MainActivity : BaseActivity() {

    private lateinit var fragmentManager: FragmentManager
    private var homeFragment: HomeFragment? = null
    private var personFragment: PersonFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The upgrade check runs only outside debug builds, and the two toast strings are cleared
        // before it starts.
        if (!AppUtils.isDebug()) {
            Beta.strToastYourAreTheLatestVersion = null
            Beta.strToastCheckingUpgrade = null
            Beta.checkUpgrade()
        }
        UiUtils.setStatusBarColor(this, R.color.color_2b)
        UiUtils.setNativeLightStatusBar(this, false)
        initView()
    }

    private fun initView() {
        this.fragmentManager = supportFragmentManager
        // The safe casts leave a field null when no fragment with that tag exists or it has
        // another type, and setTabSelection then adds a new one.
        homeFragment = fragmentManager.findFragmentByTag("home") as? HomeFragment
        personFragment = fragmentManager.findFragmentByTag("person") as? PersonFragment
        this.setTabSelection(0)
        // Checking either radio button unchecks the other. Both listeners act only on the checked
        // event, so the uncheck they cause does not run a second setTabSelection.
        this.findViewById<RadioButton>(R.id.rb_home).setOnCheckedChangeListener { compoundButton, isSelected ->
            if (isSelected) {
                if (this.findViewById<RadioButton>(R.id.rb_person).isChecked) {
                    this.findViewById<RadioButton>(R.id.rb_person).isChecked = false

                }
                setTabSelection(0)
            }
        }
        this.findViewById<RadioButton>(R.id.rb_person).setOnCheckedChangeListener { compound, isSelected ->
            if (isSelected) {
                if (this.findViewById<RadioButton>(R.id.rb_home).isChecked) {
                    this.findViewById<RadioButton>(R.id.rb_home).isChecked = false
                }
                setTabSelection(1)
            }
        }
        findViewById<ImageView>(R.id.iv_create_order).setOnClickListener {
            OrderGoodListActivity.start(this)
        }

    }

    override fun onResume() {
        super.onResume()
        showPersonRedDot()
    }

    private fun showPersonRedDot() {
        // A missing key reads as false, so the dot hides only when both flags are true. For
        // example, e_sign true with guo_lian_lian unset shows the dot.
        val eSign = SpUtils.getBoolean("e_sign", false)
        val guoLianLian = SpUtils.getBoolean("guo_lian_lian", false)
        if (eSign && guoLianLian) {
            findViewById<RoundTextView>(R.id.tv_new_tip).visibility = View.GONE
        } else {
            findViewById<RoundTextView>(R.id.tv_new_tip).visibility = View.VISIBLE
        }
    }

    /**
     * Index 0 selects home and 1 selects person, while any other index leaves both hidden.
     * Fragments are created once and kept, so later switches only toggle visibility.
     */
    private fun setTabSelection(index: Int) {
        val ft = fragmentManager.beginTransaction()
        hideFragments(ft)
        when (index) {
            0 -> if (homeFragment == null) {
                homeFragment = HomeFragment()
                // This tag must match the one looked up in initView.
                ft.add(R.id.fl_layout, homeFragment!!, "home")
            } else {
                ft.show(homeFragment!!)
            }
            1 -> if (personFragment == null) {
                personFragment = PersonFragment()
                ft.add(R.id.fl_layout, personFragment!!, "person")
            } else {
                ft.show(personFragment!!)
            }
        }
        ft.commit()
    }

    private fun hideFragments(ft: FragmentTransaction) {
        homeFragment?.let { ft.hide(it) }
        personFragment?.let { ft.hide(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result with this request code and non-null data is handled. It goes to
            // the fragment tagged "userAddressInputDialog", and super is reached only when that
            // fragment exists, so all other results are dropped here.
            if (requestCode == 4121 && data != null) {
                val fragment = supportFragmentManager.findFragmentByTag("userAddressInputDialog")
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // If this activity is already in the task, the activities above it are cleared and
            // that instance is reused instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}
