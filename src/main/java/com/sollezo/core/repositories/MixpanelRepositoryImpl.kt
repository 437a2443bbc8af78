/*
 * Wraps one Mixpanel client, tags every event with the team name, and pushes the stored user's
 * profile to Mixpanel once per install. Construction does all the setup: it registers the super
 * property, checks a private preferences flag, and, if the flag is unset, starts a background
 * profile registration and sets the flag. After that, the methods only return the client or
 * forward events to it.
 */
package com.sollezo.core.repositories

import android.content.Context
import android.content.SharedPreferences

import com.sollezo.core.db.SollezoCoreDatabase
import com.mixpanel.android.mpmetrics.MixpanelAPI

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

internal class MixpanelRepositoryImpl(context: Context, private val teamName: String, private val sollezoCoreDatabase: SollezoCoreDatabase): MixpanelRepository {

    companion object {
        private const val MIXPANEL_PREFS = "MIXPANEL_PREFS"
        private const val MIXPANEL_PREF_ACTIVE = "MIXPANEL_PREF_ACTIVE"
        private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"
    }

    private val sp: SharedPreferences = context.getSharedPreferences(MIXPANEL_PREFS, Context.MODE_PRIVATE)
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this client
     * exists before the init block below uses it.
     */
    private val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN)

    init {
        getMixpanel().registerSuperProperties(JSONObject().apply {
            put("BM App", teamName)
        })

        // The flag is set as soon as the launch returns, without waiting for the lookup, so a user
        // missing at this moment is not registered on later constructions.
        if(!isMixpanelActive()) {
            registerUser()
            setMixpanelActive(true)
        }
    }

    private fun isMixpanelActive(): Boolean = sp.getBoolean(MIXPANEL_PREF_ACTIVE, false)
    private fun setMixpanelActive(value: Boolean) = sp.edit().putBoolean(MIXPANEL_PREF_ACTIVE, value).apply()

    override fun getMixpanel(): MixpanelAPI = mixpanel

    override fun sendEvent(name: String, props: JSONObject) {
        getMixpanel().track(name, props)
    }

    private fun registerUser() {
        GlobalScope.launch {
            // The DAO read runs on the launched coroutine; id is always sent, while name, email,
            // phone and account type are set only when non-null.
            sollezoCoreDatabase.bmUserDao().getUser()?.let {
                getMixpanel().identify(it.id.toString())
                getMixpanel().people.set("BM ID", it.id)
                it.name?.let { name ->
                    getMixpanel().people.set("\$name", name)
                }
                it.email?.let { email ->
                    getMixpanel().people.set("\$email", email)
                }
                it.phone?.let { phone ->
                    getMixpanel().people.set("\$phone", phone)
                }
                it.accountType?.let { accountType ->
                    getMixpanel().people.set("Account Type", accountType)
                }
            }
        }
    }

}
