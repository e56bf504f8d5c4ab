/*
 * Holds the host context, API key, base URL and optional interceptor, and builds the CMP code's
 * collaborators from them. Apart from the stored context and the EventTracker instance, each
 * provide call constructs a new object, so repeated calls do not share callbacks, parsers, storage
 * or API clients.
 */
package ai.brireno.medialabcmp.di

import ai.brireno.medialabcmp.ConsentStorage
import ai.brireno.medialabcmp.ConsentStringParser
import ai.brireno.medialabcmp.ConsentWebViewLoader
import ai.brireno.medialabcmp.model.ConsentFetchResponse
import ai.brireno.medialabcmp.network.ApiService
import ai.brireno.medialabcmp.network.RetryCallback
import android.content.Context
import android.webkit.URLUtil
import okhttp3.Interceptor
import sh.whisper.eventtracker.EventTracker

/**
 * A module to inject dependencies used within the CMP module
 */
class CmpModule(
    private val context: Context,
    private val apiKey: String?,
    private val cmpApiBaseUrl: String,
    private val interceptor: Interceptor?
) {
    init {
        // Construction fails with IllegalArgumentException unless the base URL is http or https,
        // so an ApiService is never built from, for example, a relative path.
        require(URLUtil.isNetworkUrl(cmpApiBaseUrl)) { "cmpApiBaseUrl is not a network URL" }
    }

    internal fun provideContext(): Context = context

    internal fun provideEventTracker(): EventTracker {
        return EventTracker.getInstance()
    }

    internal fun provideConsentFetchCallback(): RetryCallback<ConsentFetchResponse> =
        RetryCallback()

    internal fun provideConsentSetCallback(): RetryCallback<Void> = RetryCallback()

    internal fun provideConsentStringParser(): ConsentStringParser = ConsentStringParser()

    internal fun provideConsentStorage(): ConsentStorage = ConsentStorage(context)

    internal fun provideApiService(): ApiService = ApiService(cmpApiBaseUrl, interceptor, apiKey)

    internal fun provideConsentWebViewLoader(): ConsentWebViewLoader = ConsentWebViewLoader()
}
