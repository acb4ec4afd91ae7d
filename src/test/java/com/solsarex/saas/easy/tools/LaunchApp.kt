package com.solsarex.saas.easy.tools

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * The start command: `mvn -q test-compile exec:exec@run-app [-Dscreenshot=path.png]`. Runs [StartRun]; where
 * Robolectric has native graphics (its native runtime ships x86_64 Linux, macOS and Windows libraries) it runs
 * [NativeStartRun] instead, which also writes the PNG.
 */
object LaunchApp {
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) System.setProperty("screenshot.file", args[0])
        val os = System.getProperty("os.name").lowercase()
        val x86 = System.getProperty("os.arch") in setOf("amd64", "x86_64")
        val native = (os.contains("linux") || os.contains("windows")) && x86 || os.contains("mac")
        val result = JUnitCore.runClasses(if (native) NativeStartRun::class.java else StartRun::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
