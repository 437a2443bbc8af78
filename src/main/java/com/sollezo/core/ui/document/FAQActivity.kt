/*
 * Hosts the FAQ screen. It connects a FAQAdapter to the RecyclerView, observes the view model's
 * faqs and then asks the view model to load them, passing the base activity's dialog view model.
 */
package com.sollezo.core.ui.document

import android.os.Bundle
import androidx.recyclerview.widget.SimpleItemAnimator
import com.sollezo.core.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.viewmodels.FAQViewModel
import kotlinx.android.synthetic.main.activity_faq.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class FAQActivity : SollezoActivity() {

    private val viewModel: FAQViewModel by viewModel()
    private val faqAdapter by lazy { FAQAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        toolbar.setNavigationOnClickListener { onBackPressed() }
        rvFAQ.setHasFixedSize(true)
        rvFAQ.adapter = faqAdapter
        (rvFAQ.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Each non-null emission replaces the adapter's whole list, so every category shows
        // collapsed again.
        viewModel.faqs.nonNullObserve(this) { faqAdapter.setFaqs(it) }

        viewModel.getFaqs(bmDialogViewModel)
    }
}
