/*
 * Checks the splash screen: without stored consent it opens the privacy policy at once and
 * finishes, and with consent it ignores back and opens home after one second.
 */
package com.brineto.hh.hwcleandoctor

import android.os.Looper.getMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun withoutConsentSplashOpensPrivacyPolicyAndFinishes() {
        // Robolectric's application is the same object that MineApplication.instance holds.
        assertSame(app, MineApplication.instance)
        val splash = launch()
        assertTrue(splash is SplashActivity)
        shadowOf(getMainLooper()).idle()
        assertEquals(PrivacyPolicyActivity::class.java.name, nextStarted(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withConsentSplashIgnoresBackAndOpensHomeAfterOneSecond() {
        prefs().edit().putBoolean("privacy", true).commit()
        val splash = launch()
        // At 900 ms back is ignored and nothing has started; 100 ms more reaches the one-second
        // mark, when home opens and the splash screen finishes.
        idleFor(900)
        splash.onBackPressed()
        assertFalse(splash.isFinishing)
        assertNull(nextStarted(splash))
        idleFor(100)
        assertEquals(MainActivity::class.java.name, nextStarted(splash))
        assertTrue(splash.isFinishing)
    }
}
