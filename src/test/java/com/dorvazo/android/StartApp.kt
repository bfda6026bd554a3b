/*
 * Prints, depth first, every visible TextView in the screen the app reaches. Blank text is
 * replaced by the hint in brackets.
 */
package com.dorvazo.android

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test

/**
 * The start command (see the README): runs the app as the device would, from its launcher activity under
 * MainApplication, against the stand-in backend seeded with the demo account, and prints the screen it
 * reaches and what that screen shows. With -Dlogin=true the demo user logs in first.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        server.seedDemo()
        if (System.getProperty("login") == "true") logIn("demo@example.com", "demo1234")
        val screen = launch()
        waitUntil { true }
        println("Reached ${screen.javaClass.simpleName}, showing:")
        shown(screen.window.decorView).forEach { println("  $it") }
    }

    /**
     * A hidden view cuts off its whole subtree, and non-text leaf views contribute nothing.
     */
    private fun shown(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        // Blank text falls back to the hint, so an empty field with the hint Email prints [Email];
        // if both are missing, nothing is printed.
        view is TextView -> listOfNotNull(view.text?.toString()?.ifBlank { null } ?: view.hint?.let { "[$it]" })
        else -> emptyList()
    }
}
