package com.sollezo.core

import android.content.Intent
import android.webkit.WebView
import java.net.URLEncoder
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.core.ui.document.DocumentActivity
import com.sollezo.core.ui.document.FAQActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {

    @Before
    fun start() = TestApp.start()

    @After
    fun stop() = stopKoin()

    @Test
    fun faqListsCategoriesAndExpandsOneOnTap() {
        val activity = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvFAQ)
        // Boletos and Monedero, collapsed
        TestApp.idleUntil { list.adapter?.itemCount == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestApp.idleUntil { list.adapter?.itemCount == 4 }
    }

    @Test
    fun documentActivityLoadsThePdfThroughTheViewer() {
        val intent = Intent().putExtra("TITLE", "Términos").putExtra("DOCUMENT", "https://files.example/legal/Terminos_y_condiciones.pdf")
        val activity = Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().get()
        val url = shadowOf(activity.findViewById<WebView>(R.id.documentWebView)).lastLoadedUrl
        assertTrue(url, url.endsWith("url=" + URLEncoder.encode("https://files.example/legal/Terminos_y_condiciones.pdf", "UTF-8")))
    }
}
