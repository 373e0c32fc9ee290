/*
 * Checks that the PDF screen passes the URL from its "pdf_url" extra straight to its WebView, read
 * back as the last loaded URL on Robolectric's WebView shadow.
 */
package net.drarimex.prinelix.activities

import android.content.Intent
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import net.drarimex.prinelix.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PDFViewActivityTest {

    @Test
    fun showsTheDocumentItWasGiven() {
        val url = "https://marketplace.example/Digital_Dashboard/docs/guide.pdf"
        val intent = Intent(RuntimeEnvironment.getApplication(), PDFViewActivity::class.java)
            .putExtra("pdf_url", url)
        val pdf = Robolectric.buildActivity(PDFViewActivity::class.java, intent).setup().get()

        assertEquals(url, shadowOf(pdf.findViewById<WebView>(R.id.pdfView)).lastLoadedUrl)
    }
}
