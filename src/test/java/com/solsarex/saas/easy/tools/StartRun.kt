package com.solsarex.saas.easy.tools

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.solsarex.saas.easy.activity.main.SplashActivity
import com.solsarex.saas.easy.app.Constant
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test (surefire runs only `*Test` classes): run by [LaunchApp.main], it does the host's part of a start:
 * the backend replacement on a free loopback port, `SplashActivity` launched as the launcher does, the splash
 * passed, then the class of the screen showing and its visible texts printed (and a PNG where [png] is set).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
open class StartRun {
    protected open val png: File? = null

    @Test
    fun start() {
        val server = BackendServer.start()
        Constant.BASE_URL = server.url()
        try {
            val activity = showing(Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get())
            println("Start: ${activity.javaClass.name}")
            texts(activity.window.decorView).forEach { println("  $it") }
            png?.let { save(activity, it) }
        } finally {
            server.stop()
        }
    }

    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    companion object {
        /** Idles the main looper until the activity has started another one (the splash waits a second). */
        fun showing(first: Activity, timeoutMs: Long = 5_000): Activity {
            val deadline = System.currentTimeMillis() + timeoutMs
            var next: Intent? = null
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(first).nextStartedActivity
                if (next == null) Thread.sleep(20)
            }
            next ?: return first
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }

        /** The texts a user sees: each shown TextView's text, or an empty field's hint. */
        fun texts(view: View): List<String> {
            if (view.visibility != View.VISIBLE) return emptyList()
            if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            if (view !is TextView) return emptyList()
            val text = view.text?.toString().orEmpty()
            return when {
                text.isNotBlank() -> listOf(text)
                view is EditText && !view.hint.isNullOrBlank() -> listOf("[${view.hint}]")
                else -> emptyList()
            }
        }

        private fun save(activity: Activity, out: File) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            out.absoluteFile.parentFile?.mkdirs()
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("PNG: ${out.absolutePath}")
        }
    }
}

/** [StartRun] with Robolectric's native graphics, which draw the window into a PNG (x86_64 only here). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NativeStartRun : StartRun() {
    override val png: File? get() = File(System.getProperty("screenshot.file", "target/screenshot.png"))
}
