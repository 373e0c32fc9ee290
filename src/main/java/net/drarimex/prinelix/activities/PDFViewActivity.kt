package net.drarimex.prinelix.activities

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import net.drarimex.prinelix.R

class PDFViewActivity : AppCompatActivity() {

    lateinit var pdfView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdfview)

        // The caller must pass a "pdf_url" extra, as WebViewActivity does for every .pdf link.
        pdfView = findViewById(R.id.pdfView)
        pdfView.loadUrl(intent.getStringExtra("pdf_url")!!)
    }
}
