/*
 * Robolectric tests reach the feedback screen from the settings screen and then check three
 * results: the latest toast, whether the screen is finishing, and the feedback list stored for the
 * logged-in phone in the server's in-memory store. Both tests share feedbackScreen and sent. Each
 * test gets its own ShopRule, because JUnit builds a new test object for every test method.
 */
package com.solsarex.saas.easy.activity.setting

import android.support.v7.widget.RecyclerView
import android.view.View
import backend.ProfileRoutes
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.choosePictures
import com.solsarex.saas.easy.support.ShopRule.Companion.idle
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Send feedback: 设置 → 意见反馈; three pictures picked in the selector are uploaded
 * one after another through /fileUpload (the add slot then goes away) and /feedback stores the text
 * with their ids. Without text nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @get:Rule
    val shop = ShopRule()

    /**
     * next() returns the activity that the tap started. The cast throws ClassCastException if the
     * feedback row opens any other screen.
     */
    private fun feedbackScreen(): FeedbackActivity {
        val setting = ShopRule.launch(SettingActivity::class.java)
        setting.tap(R.id.tv_feedback)
        return setting.next() as FeedbackActivity
    }

    /**
     * Reads what the server stored at the moment of the call. The !! throws if the store holds no
     * user for ShopRule.PHONE.
     */
    private fun sent() = shop.server.store().users[ShopRule.PHONE]!!.area(ProfileRoutes.Profile::class.java).feedback

    @Test
    fun textAndThreePicturesAreStored() {
        // Four pictures are offered and only indexes 0 to 2 are picked, so the upload count shows
        // that only the chosen pictures are sent.
        ShopRule.photos(4)
        val feedback = feedbackScreen()
        val grid = feedback.findViewById<RecyclerView>(R.id.rcy_image)
        // Row 0 is the add slot. idle() runs the click's pending work before the selector is
        // answered.
        grid.row(0).findViewById<View>(R.id.iv_select).performClick()
        idle()
        feedback.choosePictures(0, 1, 2)
        // Three pictures give exactly three rows, so no add row is counted beside them.
        assertEquals(3, grid.adapter!!.itemCount)
        feedback.type(R.id.et_feedback, "扫码收款偶尔失败")
        feedback.tap(R.id.tv_submit)

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
        // single() fails on an empty list and on a second entry, so a doubled submit would also
        // fail the test.
        assertEquals("扫码收款偶尔失败", sent().single()["content"])
        assertEquals(3, (sent().single()["images"] as List<*>).size)
    }

    @Test
    fun emptyTextIsNotSent() {
        val feedback = feedbackScreen()
        // Submits without typing anything into et_feedback.
        feedback.tap(R.id.tv_submit)

        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        assertTrue(sent().isEmpty())
    }
}
