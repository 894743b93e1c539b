package com.brineto.hh.hwcleandoctor

import android.app.Activity
import android.content.Context
import android.os.Looper.getMainLooper
import com.professionalcleaning.cleanupdoctor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app as the launcher does: the host creates the manifest's Application, then the
 * activity behind the MAIN/LAUNCHER entry.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    private fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun withoutConsentSplashOpensPrivacyPolicyAndFinishes() {
        assertSame(app, MineApplication.instance)
        val splash = launch()
        assertTrue(splash is SplashActivity)
        shadowOf(getMainLooper()).idle()
        assertEquals(PrivacyPolicyActivity::class.java.name, nextStarted(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withConsentSplashIgnoresBackAndOpensHomeAfterOneSecond() {
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
            .putBoolean("privacy", true).commit()
        val splash = launch()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900))
        splash.onBackPressed()
        assertFalse(splash.isFinishing)
        assertNull(nextStarted(splash))
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, nextStarted(splash))
        assertTrue(splash.isFinishing)
    }
}
