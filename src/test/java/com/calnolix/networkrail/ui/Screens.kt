package com.calnolix.networkrail.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/*
 * The screens' tests' shared steps: a screen launched as the app starts it, and the main looper run
 * until the screen gets where a test waits for it.
 */

/** Runs the main looper until test passes on the screen. */
fun <A : Activity> A.until(test: A.() -> Boolean): A {
    val end = System.currentTimeMillis() + 30_000
    while (!test()) {
        check(System.currentTimeMillis() < end) { "the screen did not get there" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return this
}

fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A =
    Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

fun Activity.text(id: Int): CharSequence = findViewById<TextView>(id).text

fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

/** The screen this one starts, once it starts one. */
fun Activity.nextScreen(): Intent = until { shadowOf(this).peekNextStartedActivity() != null }.started()

/** Picks the item id of the screen's options menu. */
fun Activity.menuAction(id: Int) {
    val menu = MenuBuilder(this)
    onCreateOptionsMenu(menu)
    menu.performIdentifierAction(id, 0)
}
