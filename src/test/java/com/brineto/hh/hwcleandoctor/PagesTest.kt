/*
 * Walks the policy, settings, web, about, feedback and poetry screens the way a user reaches them,
 * using the helpers in Screens to start each screen and follow what it opens. The privacy policy
 * comes from launching without stored consent; the other screens start from home's settings button
 * or its function list. Web pages are checked by their title and by the URL their WebView last
 * loaded.
 */
package com.brineto.hh.hwcleandoctor

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.professionalcleaning.cleanupdoctor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Opens the screen that from started last, then checks its title and the URL handed to its
     * WebView.
     */
    private fun assertWebPage(from: Activity, title: String, url: String) {
        val web = follow(from)
        assertEquals(title, text(web, R.id.web_title))
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_container)).lastLoadedUrl)
    }

    /**
     * Launching with no consent stored leads from the splash screen to the policy screen.
     */
    private fun privacyPolicy() = follow(launch()) as PrivacyPolicyActivity

    @Test
    fun policyTextsCarryTheirTwoLinksAtTheMarkers() {
        val policy = privacyPolicy()
        val user = policy.getString(R.string.user_policy)
        val privacy = policy.getString(R.string.privacy_policy)
        for ((id, policyText) in listOf(R.id.tv_first to R.string.policy_first, R.id.tv_second to R.string.policy_second)) {
            val view = policy.findViewById<TextView>(id)
            // Each text holds two —s markers that the screen replaces with the user-policy and
            // privacy-policy link texts. For A—sB—sC it shows A + user + B + privacy + C, with
            // links starting at A.length and at (A + user + B).length.
            val parts = policy.getString(policyText).split("—s")
            assertEquals(parts[0] + user + parts[1] + privacy + parts[2], view.text.toString())
            val shown = view.text as Spanned
            // Sorted by start position, so links[0] is the link at the first marker.
            val links = shown.getSpans(0, shown.length, ClickableSpan::class.java).sortedBy(shown::getSpanStart)
            assertEquals(listOf(parts[0].length, (parts[0] + user + parts[1]).length), links.map(shown::getSpanStart))
            // Each link opens the web screen with its own title and DocLinks URL.
            links[0].onClick(view)
            assertWebPage(policy, "用户服务协议", DocLinks.faqUrl)
            links[1].onClick(view)
            assertWebPage(policy, "隐私条款", DocLinks.docUrl)
        }
    }

    @Test
    fun consentIsStoredOnAgreeAndRefusalExitsOnlyFromTheDialog() {
        val policy = privacyPolicy()
        // Back is pressed first; the not-finishing check after the dialog covers this press as
        // well.
        policy.onBackPressed()
        policy.click(R.id.tv_dis_agree)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("无权限说明", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // The positive button only closes the dialog and leaves the policy screen open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(0)
        assertFalse(dialog.isShowing)
        assertFalse(policy.isFinishing)

        // Agreeing stores privacy as true, closes the policy screen and opens the splash screen,
        // which opens home after one second.
        policy.click(R.id.tv_agree)
        assertTrue(prefs().getBoolean("privacy", false))
        assertTrue(policy.isFinishing)
        val splash = follow(policy)
        idleFor(1000)
        assertTrue(follow(splash) is MainActivity)

        val refused = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        // Only the dialog's negative button closes the policy screen.
        refused.click(R.id.tv_dis_agree)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleFor(0)
        assertTrue(refused.isFinishing)
    }

    @Test
    fun webScreenAppliesItsSettingsClosesOnBackAndWithoutUrl() {
        val settings = home().click(R.id.home_setting).let(::follow)
        val web = follow(settings.click(R.id.setting_ll_private_policy))
        val webSettings = web.findViewById<WebView>(R.id.web_container).settings
        // JavaScript, DOM storage and wide viewport are on, and file-URL access is off.
        assertTrue(webSettings.javaScriptEnabled && webSettings.domStorageEnabled && webSettings.useWideViewPort)
        assertFalse(webSettings.allowFileAccessFromFileURLs || webSettings.allowUniversalAccessFromFileURLs)
        assertTrue(web.click(R.id.web_view_back).isFinishing)

        // An empty or missing url makes the web screen finish as soon as it is set up.
        for (url in listOf("", null)) {
            val intent = Intent(app, WebViewActivity::class.java).putExtra("title", "t").putExtra("url", url)
            assertTrue(Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get().isFinishing)
        }
    }

    @Test
    fun settingsRowsOpenTheirScreens() {
        // click returns the settings screen itself, and follow takes each started screen off the
        // queue, so the rows can be pressed one after another.
        val settings = home().click(R.id.home_setting).let(::follow)
        assertTrue(follow(settings.click(R.id.setting_ll_feedback)) is FeedUsActivity)
        assertWebPage(settings.click(R.id.setting_ll_user_policy), "用户服务协议", DocLinks.faqUrl)
        assertWebPage(settings.click(R.id.setting_ll_private_policy), "隐私条款", DocLinks.docUrl)
        assertTrue(follow(settings.click(R.id.setting_ll_about_us)) is AboutUsActivity)
        assertTrue(settings.click(R.id.setting_back).isFinishing)
    }

    @Test
    fun aboutUsShowsTheVersion() {
        val about = home().click(R.id.home_setting).let(::follow).click(R.id.setting_ll_about_us).let(::follow)
        assertEquals("1.0", text(about, R.id.about_us_version_code))
        assertTrue(about.click(R.id.about_us_back).isFinishing)
    }

    @Test
    fun feedbackChecksTextThenContactAndClosesTwoSecondsAfterSubmit() {
        val feedback = home().click(R.id.home_setting).let(::follow).click(R.id.setting_ll_feedback).let(::follow)
        val bar = feedback.findViewById<View>(R.id.feedback_progress_bar)
        // Submit checks the text first and then the contact, and shows a toast for the first one
        // that is empty; the progress bar stays hidden until both are filled.
        feedback.click(R.id.feedback_commit)
        assertEquals("请填写反馈信息", toast())
        feedback.findViewById<EditText>(R.id.feedback_content).setText("很好用")
        feedback.click(R.id.feedback_commit)
        assertEquals("请填写联系方式", toast())
        assertEquals(View.GONE, bar.visibility)

        feedback.findViewById<EditText>(R.id.feedback_phone_num).setText("13800000000")
        feedback.click(R.id.feedback_commit)
        // A valid submit shows the bar, and only after 2000 ms hides it, shows a toast and closes
        // the screen.
        assertEquals(View.VISIBLE, bar.visibility)
        assertFalse(feedback.isFinishing)
        idleFor(2000)
        assertEquals(View.GONE, bar.visibility)
        assertEquals("反馈成功", toast())
        assertTrue(feedback.isFinishing)

        // A second feedback screen checks that back closes it.
        val other = Robolectric.buildActivity(FeedUsActivity::class.java).setup().get()
        assertTrue(other.click(R.id.feedback_back).isFinishing)
    }

    @Test
    fun poetryShowsNextAndCopiesPoemsFromTheArray() {
        val main = home()
        // Row 2 of home's function list opens the poetry screen.
        main.findViewById<RecyclerView>(R.id.fun_recycle).getChildAt(2).performClick()
        val poetry = follow(main)
        val poems = poetry.resources.getStringArray(R.array.poetry).toList()
        // Both the first poem and the one shown after next come from the poetry array, and copy
        // puts the poem on screen onto the clipboard.
        assertTrue(text(poetry, R.id.poetry_content) in poems)
        poetry.click(R.id.poetry_next)
        val shown = text(poetry, R.id.poetry_content)
        assertTrue(shown in poems)
        poetry.click(R.id.poetry_copy)
        val clipboard = poetry.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(shown, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
        assertTrue(poetry.click(R.id.poetry_back).isFinishing)
    }
}
