/*
 * Tests the document screens and the file helpers. It covers the FAQ list expanding and
 * collapsing, DocumentActivity loading a PDF through a viewer URL, and DocumentFragment's download
 * keeping the file's name. It also feeds edge input to the getRealPath and getMimeType extensions.
 * UI tests lay each RecyclerView out by hand before looking up view holders. Results are read
 * through Robolectric shadows of WebView, DownloadManager and PackageManager.
 */
package com.sollezo.core

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.net.Uri
import android.provider.DocumentsContract
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.net.URLEncoder
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.core.extensions.getMimeType
import com.sollezo.core.extensions.getRealPath
import com.sollezo.core.ui.document.DocumentActivity
import com.sollezo.core.ui.document.DocumentFragment
import com.sollezo.core.ui.document.FAQActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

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
        // Without measure and layout the list binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the first category inserts its answers below it, raising the count from 2 to 4.
        TestApp.idleUntil { list.adapter?.itemCount == 4 }
    }

    @Test
    fun documentActivityLoadsThePdfThroughTheViewer() {
        val intent = Intent().putExtra("TITLE", "Términos").putExtra("DOCUMENT", "https://files.example/legal/Terminos_y_condiciones.pdf")
        val activity = Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().get()
        val url = shadowOf(activity.findViewById<WebView>(R.id.documentWebView)).lastLoadedUrl
        // The loaded URL must end with "url=" followed by the URL-encoded PDF address. The full
        // loaded URL is the failure message.
        assertTrue(url, url.endsWith("url=" + URLEncoder.encode("https://files.example/legal/Terminos_y_condiciones.pdf", "UTF-8")))
    }

    @Test
    fun anAnswerTappedAsItsCategoryCollapsesIsIgnored() {
        val activity = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvFAQ)
        // requestLayout is part of the lambda so that later calls lay the list out again after the
        // adapter has changed.
        val layOut = { list.run { requestLayout(); measure(0, 0); layout(0, 0, 1080, 1920) } }
        TestApp.idleUntil { list.adapter?.itemCount == 2 }
        layOut()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        layOut()
        // Keeps the answer's row view while it is still bound, so it can be clicked after its item
        // has gone.
        val answer = list.findViewHolderForAdapterPosition(1)!!.itemView
        // the category collapses; its answer is tapped before the list is laid out again
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        answer.performClick()
        // The late tap on the answer must change nothing: only the two categories remain.
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun aDownloadedPdfKeepsItsOwnName() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content,
            DocumentFragment.newInstance("https://files.example/spei/TJ-9001.pdf", showDownloadButton = true)).commitNow()
        activity.findViewById<FloatingActionButton>(R.id.btnDownload).performClick()
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        // Reads the most recent request, at index requestCount - 1. Its destination must end in
        // the name taken from the URL, TJ-9001.pdf.
        assertEquals("TJ-9001.pdf", shadowOf(downloads.getRequest(downloads.requestCount - 1L)).destination.lastPathSegment)
    }

    @Test
    fun aDownloadsDocumentWithATextIdHasNoPath() {
        val context = RuntimeEnvironment.getApplication()
        val authority = "com.android.providers.downloads.documents"
        // Registers a documents provider under the downloads authority, so the built URI counts as
        // a document of a known provider.
        shadowOf(context.packageManager).run {
            addOrUpdateProvider(ProviderInfo().also { it.authority = authority; it.packageName = context.packageName; it.name = "Downloads" })
            addIntentFilterForProvider(ComponentName(context.packageName, "Downloads"), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        }
        // The document id "msf:24" is not numeric, and getRealPath must return null for it rather
        // than throw.
        assertNull(DocumentsContract.buildDocumentUri(authority, "msf:24").getRealPath(context))
    }

    @Test
    fun aUriWithNoPathIsOfUnknownType() {
        // The last path segment has no extension, so the generic binary type is expected.
        assertEquals("application/octet-stream", Uri.parse("https://files.example/acta").getMimeType(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun aFileOfAnUnknownExtensionIsOfUnknownType() {
        // An extension with no known MIME type also falls back to application/octet-stream.
        assertEquals("application/octet-stream", File("acta.borrador").getMimeType())
    }
}
