package com.sollezo.baseball

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.baseball.di.getSollezoBaseballModule
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballLeague
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import java.net.UnknownHostException

/** The app's start with the Toros' baseball module (LMB, team 5010) and the given leagues. */
fun startBaseball(vararg leagues: BMBaseballLeague = arrayOf(BMBaseballLeague.LMB_LEAGUE)) =
    TestApp.start(listOf(getSollezoBaseballModule(5010, leagues.toList(), BMBaseballLeagueNotificationSettings.LMB)))

/** An activity showing [fragment]. */
fun host(fragment: Fragment): AppCompatActivity =
    Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
        // commitNow has the fragment's view in place before host returns.
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

/** The row at [position], laid out. */
fun RecyclerView.row(position: Int): View {
    // A fixed 1080×4000 size lays out rows without a real window. A position outside the laid-out
    // rows has no holder, and !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Every text shown under a view. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The device offline: every request of the app's HTTP client fails, as with no network. */
fun goOffline() = loadKoinModules(module(override = true) {
    // override = true replaces the app's client. Every request then throws UnknownHostException
    // before any network access.
    single { OkHttpClient.Builder().addInterceptor(Interceptor { throw UnknownHostException("offline") }).build() }
})
