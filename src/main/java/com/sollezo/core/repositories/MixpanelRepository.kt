/*
 * Contract that exposes the Mixpanel client and tracks named events with JSON properties.
 */
package com.sollezo.core.repositories

import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONObject

interface MixpanelRepository {

    fun getMixpanel(): MixpanelAPI
    fun sendEvent(name: String, props: JSONObject)

}
