package com.ralnenia.bioar.biology

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.ralnenia.bioar.biology.view.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as the launcher would, under Robolectric with the licence server stand-in, and
 * saves a screenshot of the screen it reaches to target/start-screen.png. Run it with
 * `mvn test -Dtest=StartApp` (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        LicenceStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: android.app.Activity? = null
        while (intent != null) {
            val screen = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
            activity = Robolectric.buildActivity(screen, intent).setup().get()
            intent = shadowOf(activity).nextStartedActivity
        }
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()

        val view = activity!!.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("build.dir", "target"), "start-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName} reached; screenshot: $file")
    }
}
