/*
 * Launches MainActivity through Fixtures.launch and runs the main looper until the server row
 * shows a country. It then runs three more seconds of looper time against real time before
 * checking the first free server, the switch and the IP line. Last, it walks the visible view tree
 * to print each non-empty text, and draws the decor view into an ARGB bitmap that it writes as a
 * PNG under target.
 */
package com.my.vpn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.my.vpn.app.AppData
import com.vpn.proxyshieldvpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as Android does (App, then the launcher activity) with the servers' stand-in
 * answering; prints what the main screen shows and saves it as target/main-screen.png. The
 * README's start command runs this test alone.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {

    @Test
    fun appStartsAndShowsTheFirstServer() {
        val activity = Fixtures.launch()
        val country = activity.findViewById<View>(R.id.server_view).findViewById<TextView>(R.id.country_view)
        // The country text is filled only after background work posts back to the main looper, so
        // a single idle could still read it empty.
        Fixtures.idleUntil { country.text.isNotEmpty() }
        // Three more seconds, with the looper clock moving with real time, so tasks posted with a
        // delay have run before the screen is checked and drawn.
        Fixtures.idleFor(3000)

        assertEquals("Germany", country.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.server_view).visibility)
        assertEquals(AppData.selectedServer, AppData.freeServers.first())
        assertTrue(activity.findViewById<View>(R.id.main_switch).isShown)
        assertEquals("Your IP: 127.0.0.1", activity.findViewById<TextView>(R.id.ip_address_tv).text.toString())

        val root = activity.window.decorView.rootView
        println("Main screen shows:")
        printTexts(root)
        // Launch has already measured and laid out the root, so its width and height size the
        // bitmap that the whole window is drawn into.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Hidden subtrees are skipped whole, because isShown is false when any ancestor is not
        // visible. Line breaks are flattened so that each text prints on one line.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text.toString().replace("\n", " "))
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
