package com.sollezo.core

import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.core.ui.document.FAQActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
}
