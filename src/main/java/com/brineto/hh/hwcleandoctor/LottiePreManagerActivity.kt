/*
 * Plays a full-screen Lottie animation for a chosen action, then hands over to the result screen.
 * The type extra set by the launcher selects the animation asset and hint text in setupAnimation.
 * When the animation ends, the listener calls openResultAndFinish, which starts
 * LottieEndManagerActivity with the same type and closes this screen. Window setup runs before
 * super.onCreate. Back presses are swallowed, so the animation end is the path forward.
 */
package com.brineto.hh.hwcleandoctor

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.professionalcleaning.cleanupdoctor.R

class LottiePreManagerActivity : BaseActivity(R.layout.activity_lottie_pre_manager) {
    companion object Launcher {
        fun start(activity: Activity, type: Int) {
            val intent = Intent(activity, LottiePreManagerActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    /**
     * Read lazily from the intent. It defaults to 1 when absent, which this screen and the result
     * screen both treat as the first case.
     */
    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }

    private fun setupWindow(){
        // requestWindowFeature must be called before content is added to the window, so onCreate
        // calls this ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    private fun openResultAndFinish() {
        LottieEndManagerActivity.Launcher.start(this, type)
        // finish follows the start so this screen leaves the back stack, and back from the result
        // screen does not return to the animation.
        finish()
    }

    // Back is ignored while the animation plays.
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupWindow()
        hideSystemUi()
        super.onCreate(savedInstanceState)
        setupAnimation()
    }

    private fun hideSystemUi() {
        // Any exception from the flag setup is printed and ignored, so the activity still starts
        // with its default bars.
        try {
            // On API 12 to 18 only the navigation bar is hidden here; FLAG_FULLSCREEN hides the
            // status bar. API 19 and up use the immersive flags below, and below 12 nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val uiOptions: Int = (View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
                window.decorView.systemUiVisibility = uiOptions
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupAnimation() {
        val container: LottieAnimationView = findViewById(R.id.lottie_manager_container)
        // Any prior animation and listeners are cleared first, so only the listener added below
        // can trigger openResultAndFinish.
        container.cancelAnimation()
        container.clearAnimation()
        container.removeAllAnimatorListeners()
        // The type picks the asset and hint together. As in the result screen, unknown types fall
        // back to the type 1 asset and text.
        val hint: String = when (type) {
            1 -> {
                container.setAnimation("清理.json")
                "极效清理中..."
            }
            2 -> {
                container.setAnimation("加速.json")
                "闪电加速中..."
            }
            3 -> {
                container.setAnimation("降温.json")
                "冷霆降温中..."
            }
            else -> {
                container.setAnimation("清理.json")
                "极效清理中..."
            }
        }
        findViewById<TextView>(R.id.lottie_pre_hint).text = hint
        container.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                openResultAndFinish()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        container.playAnimation()
    }
}
