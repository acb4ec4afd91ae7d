/*
 * Starts the app from a launcher intent and checks which screen ends up showing, and rebuilds the
 * main screen to count its home tabs. startFromLauncher builds the splash screen with a
 * MAIN/LAUNCHER intent and passes it to StartRun.showing, whose result the tests compare by class.
 * The nested WithoutToken class has its own rule with phone = null, so it runs signed out, while
 * the outer tests use the default phone. Both rules pass trampoline = false.
 */
package com.solsarex.saas.easy.activity.main

import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.tools.StartRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: after the splash, the password login without a stored token, else the main screen's home tab, which
 * stays single when the screen is recreated.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun startFromLauncher() = StartRun.showing(Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get())

    @RunWith(RobolectricTestRunner::class)
    class WithoutToken {
        @get:Rule val shop = ShopRule(phone = null, trampoline = false)

        @Test
        fun opensPasswordLogin() {
            // A bare StartTest instance is made only to reach the private helper; its own rule is
            // not applied here.
            assertEquals(LoginPsdActivity::class.java, StartTest().startFromLauncher().javaClass)
        }
    }

    @get:Rule val shop = ShopRule(trampoline = false)

    @Test
    fun storedTokenOpensHomeTab() {
        val main = startFromLauncher()
        assertEquals(MainActivity::class.java, main.javaClass)
        // Gives the main screen 500 ms to attach and show its first tab before the visible
        // fragments are read.
        ShopRule.idle(500)
        val shown = (main as FragmentActivity).supportFragmentManager.fragments.filter { it.isVisible }
        // The visible fragment list is the failure message, so a miss shows what was on screen
        // instead.
        assertTrue(shown.toString(), shown.any { it is HomeFragment })
    }

    @Test
    fun recreatedMainScreenKeepsOneHomeTab() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // recreate destroys the activity and builds it again from saved state, so restored
        // fragments and any the screen adds anew must still total one HomeFragment.
        screen.recreate()

        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is HomeFragment })
    }
}
