/*
 * Launch screen that routes by a stored privacy flag. With consent it waits one second and opens
 * MainActivity; otherwise it opens PrivacyPolicyActivity at once. Either way it then finishes
 * itself, and back presses are ignored while it is shown.
 */
package com.brineto.hh.hwcleandoctor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.professionalcleaning.cleanupdoctor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun checkPrivacyAndProceed() {
        // The preferences file is named after the app_name string. "privacy" defaults to false, so
        // a first launch takes the consent path.
        val sp = getSharedPreferences(this@SplashActivity.getString(R.string.app_name), Context.MODE_PRIVATE)
        val hasAgreedToPrivacy = sp.getBoolean("privacy", false)
        if (hasAgreedToPrivacy) {
            // lifecycleScope cancels the delay if the activity is destroyed first, so goToMain
            // never runs after that.
            lifecycleScope.launch(Dispatchers.Main){
                delay(1000L)
                goToMain()
            }
        } else {
            PrivacyPolicyActivity.start(this@SplashActivity)
            finish()
        }
    }

    private fun goToMain() {
        // Skips the switch when this activity has already begun finishing during the delay.
        if (!isFinishing) {
            MainActivity.start(this@SplashActivity)
            finish()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = findViewById<ConstraintLayout>(R.id.splash_parent)
        // post queues the check on the UI thread, so it runs after onCreate returns rather than
        // inside it.
        rootView.post {
            checkPrivacyAndProceed()
        }
    }
}
