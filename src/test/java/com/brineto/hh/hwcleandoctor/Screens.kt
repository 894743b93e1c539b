/*
 * Helpers shared by the tests: access to the app, its preferences and the main looper, plus routes
 * into the screens. Every screen is built with Robolectric and taken through setup. follow builds
 * whichever screen another one started last, so tests move through the app by its own intents.
 */
package com.brineto.hh.hwcleandoctor

import android.app.Activity
import android.content.Context
import android.os.Looper.getMainLooper
import android.view.View
import com.professionalcleaning.cleanupdoctor.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Ways into the app's screens for the tests, as a user reaches them. */

val app: Context get() = RuntimeEnvironment.getApplication()

/**
 * The app's preferences file, named by the app_name string, which holds the consent flag and the
 * clean time.
 */
fun prefs() = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)

/**
 * Advances the paused main looper's clock by millis and runs every task due by then.
 */
fun idleFor(millis: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Starts the app as the launcher does: the activity behind the manifest's MAIN/LAUNCHER entry. */
fun launch(): Activity {
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(launcher, intent).setup().get()
}

/** Opens the screen that [from] started last, as the system would. */
fun follow(from: Activity): Activity {
    // Runs pending main-looper work first, so that starts the screen has posted are already
    // queued.
    shadowOf(getMainLooper()).idle()
    // Reading takes the intent off the queue, and a second call gets the next one.
    val intent = shadowOf(from).nextStartedActivity
    val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(screen, intent).setup().get()
}

/** The home screen, reached through the splash screen once consent is stored. */
fun home(): MainActivity {
    // commit writes the consent before the splash screen reads it, and the splash screen opens
    // home after one second.
    prefs().edit().putBoolean("privacy", true).commit()
    val splash = launch()
    idleFor(1000)
    return follow(splash) as MainActivity
}

/** The class name of the screen that [activity] started last, or null when it started none. */
fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

/**
 * Returns the activity, so a click can be chained or followed.
 */
fun Activity.click(id: Int): Activity = apply { findViewById<View>(id).performClick() }

fun toast(): String? = ShadowToast.getTextOfLatestToast()
