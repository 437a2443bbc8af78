/*
 * Hosts one document screen. It reads the title, zoom flag and document string from its launch
 * arguments, shows the title in the toolbar and places a DocumentFragment for the document in the
 * container.
 */
package com.sollezo.core.ui.document

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.ui.base.SollezoActivity

class DocumentActivity : SollezoActivity() {
	private val documentTitle by argument(ARG_TITLE, "")
	private val isZoom by argument(ARG_ZOOM, false)
	private val document by argument<String>(ARG_DOCUMENT)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_document)
		this.findViewById<Toolbar>(R.id.toolbar)
			.setNavigationOnClickListener { onBackPressed() }
		this.findViewById<TextView>(R.id.tvTitle).text = documentTitle
		// This runs on every onCreate, so a recreated activity swaps in a fresh fragment with the
		// same arguments.
		supportFragmentManager.beginTransaction()
			.apply {
				// showDownloadButton keeps its default of false, so no download button appears
				// from here.
				replace(R.id.documentContainer, DocumentFragment.newInstance(document, isZoom))
				commit()
			}
	}

	companion object {
		const val ARG_TITLE = "TITLE"
		const val ARG_ZOOM = "ZOOM"
		const val ARG_DOCUMENT = "DOCUMENT"
	}
}
