package com.sollezo.core.datasources

import com.sollezo.core.ui.document.FAQ

import retrofit2.http.GET

/**
 * Retrofit datasource for FAQ content.
 * */
interface FAQDataSource {
    /**
     * Relative path, so Retrofit resolves it against its base URL; the reply is parsed as a list.
     */
    @GET("faqs.js")
    suspend fun getFaqs(): List<FAQ>
}
