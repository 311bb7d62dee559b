package com.ralnenia.bioar.biology.view

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import com.ralnenia.bioar.biology.LicenceStandIn
import com.ralnenia.bioar.biology.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun licenceServer() {
        LicenceStandIn.start()
    }

    @Test
    fun launcherOpensMainScreenAsFreeVersion() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val start = Robolectric.buildActivity(StartActivity::class.java, launch).setup().get()
        val next = shadowOf(start).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.inc_free_version_info).visibility)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(true, alert.isShowing)
    }
}
