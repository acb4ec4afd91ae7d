/*
 * Shows a URL in a WebView on a themed screen with a toolbar title, progress bar and back button.
 * The companion start overloads put the theme, url, title, optional headers and applyId into
 * Intent extras, and onCreate reads them back, configures the WebView and loads the page. The
 * WebViewClient keeps every navigation inside the view except tel: links. The WebChromeClient
 * mirrors the page title and progress, and swaps the WebView for a full-screen custom view
 * container while flipping the orientation. The static justFinish flag is set from a header value
 * and shared by all instances.
 */
package com.solsarex.saas.easy.common.base.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.support.annotation.StyleRes
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.js_android.Android2Js
import kotlinx.android.synthetic.main.activity_h5.*
import java.io.Serializable
import java.util.HashMap

@SuppressLint("SetJavaScriptEnabled")
class H5Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the style from the resId extra is in
        // place when the layout is inflated; a missing extra gives 0.
        setTheme(intent.getIntExtra("resId", 0))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        setTitle(intent.getStringExtra("title"))
        toolbar_back.setOnClickListener { finish() }
        val settings = web_view.settings
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        // Every load goes to the network rather than to the WebView cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.blockNetworkImage = false
        web_view.webViewClient = object : WebViewClient() {
            // Returning true marks each URL as handled here: tel: links go to an ACTION_VIEW
            // intent, and any other URL is loaded into this same view instead of leaving the app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } else {
                    view.loadUrl(url)
                }
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Any SSL error cancels the load, so such pages are not shown.
                handler.cancel()
            }
        }
        web_view.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // An empty page title falls back to the title extra; both paths go through
                // setTitle's truncation.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title)
                } else {
                    setTitle(intent.getStringExtra("title"))
                }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // WebView reports progress from 0 to 100, matching the bar's range.
                progress_bar.setProgress(newProgress)
            }

            // Non-null only while a custom view is shown, so onHideCustomView restores the layout
            // only after a matching show.
            private var myView: View? = null

            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                super.onShowCustomView(view, callback)
                // fullScreen flips orientation from the current one, so calling it on both show
                // and hide turns it back.
                fullScreen()
                (findViewById<View>(R.id.web_view).parent as ViewGroup).removeView(findViewById(R.id.web_view))
                fl_video.addView(view)
                fl_video.visibility = View.VISIBLE
                myView = view
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                if (myView != null) {
                    fullScreen()
                    fl_video.removeAllViews()
                    // addView without an index appends the WebView as rl_parent's last child.
                    rl_parent.addView(findViewById(R.id.web_view))
                    fl_video.visibility = View.GONE
                    myView = null
                }
            }
        }
        val url = intent.getStringExtra("url")
        // Page JavaScript can reach the Android2Js object under the name androidProxy; applyId is
        // null when the extra is absent.
        web_view.addJavascriptInterface(Android2Js(this,intent.getStringExtra("applyId")), "androidProxy");
        if (intent.hasExtra("headers")) {
            // If the extra casts to null, no URL is loaded.
            val headers = intent.getSerializableExtra("headers") as HashMap<String, String>?
            if(headers!=null){
                web_view.loadUrl(url, headers)
            }
            // True only when the headers map holds "1" under intent_object_data; the no-headers
            // branch leaves the static flag as it was.
            justFinish = headers?.get("intent_object_data") == "1"
        } else {
            web_view.loadUrl(url)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTitle(title: String?) {
        if (title != null) {
            if (title.length > 10) {
                toolbar_title.text = title.substring(0, 9) + "..."
            } else {
                toolbar_title.text = title
            }
        }
    }

    /**
     * Portrait switches to landscape with the toolbar hidden; any other orientation returns to
     * portrait with the toolbar shown.
     */
    private fun fullScreen() {
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            toolbar.visibility = View.GONE
        } else {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            toolbar.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // Back steps through the WebView's history before closing the screen.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        if (web_view != null) {
            web_view.destroy()
        }
        super.onDestroy()
    }

    companion object {

        /**
         * Lives in the companion, so it is shared by every instance and outlives any one activity.
         */
        var justFinish = false

        /**
         * A null context makes the elvis return exit quietly, and no activity is started.
         */
        fun start(context: Context?, @StyleRes resId: Int, url: String?, title: String?) {
            val intent = Intent(context ?: return, H5Activity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }

        /**
         * The Serializable cast selects the putExtra overload that onCreate reads back with
         * getSerializableExtra.
         */
        fun start(context: Context?, @StyleRes resId: Int, url: String, headers: HashMap<String, String>, title: String) {
            val intent = Intent(context ?: return, H5Activity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("headers", headers as Serializable)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }

        /**
         * Adds applyId, which onCreate passes to Android2Js.
         */
        fun start(context: Context?, @StyleRes resId: Int, url: String, headers: HashMap<String, String>, title: String, applyId : String?) {
            val intent = Intent(context ?: return, H5Activity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("headers", headers as Serializable)
            intent.putExtra("title", title)
            intent.putExtra("applyId", applyId)
            context?.startActivity(intent)
        }

        /**
         * No title extra is set, so the toolbar shows only the page's own title once it arrives.
         */
        fun start(context: Context, @StyleRes resId: Int, url: String) {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        /**
         * HashMap resolves to the Serializable putExtra overload without a cast, and no title
         * extra is set.
         */
        fun start(context: Context, @StyleRes resId: Int, url: String, headers: HashMap<String, String>) {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra("resId", resId)
            intent.putExtra("url", url)
            intent.putExtra("headers", headers)
            context.startActivity(intent)
        }
    }
}
