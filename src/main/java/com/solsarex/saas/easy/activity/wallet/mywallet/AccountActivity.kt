/*
 * Hosts an AccountFragment in fl_container and passes it a "type" argument of 1.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.os.Bundle
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity

class AccountActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment it already holds, and adding again would stack a second copy.
        if (savedInstanceState == null) initFragment()
    }

    private fun initFragment() {
        val fragment = AccountFragment()
        val bundle = Bundle()
        bundle.putInt("type", 1)
        fragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_container, fragment)
        transaction.commit()
    }
}
