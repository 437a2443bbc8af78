/*
 * Robolectric tests that build the app's activities with native graphics, wait with
 * TestApp.idleUntil for each screen's lists to fill from the server's data, and then check what
 * the user would see or save it as a picture. Most tests begin from home(), which starts
 * MainActivity and waits until the home feed holds more than eight rows, so feed positions such as
 * 1 and 7 exist before they are tapped. recyclers and rows count the items of every RecyclerView
 * under a view and are the readiness check for each screen. Koin is stopped after each test, since
 * its context is global to the JVM while each test gets a new application.
 */
package com.sollezo.toros_tij

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.sollezo.TestApp
import com.sollezo.baseball.ui.linescore.LinescoreFragment
import com.sollezo.baseball.ui.notifications.BMBaseballNotificationSettingsFragment
import com.sollezo.core.ui.auth.SessionManagerFragment
import com.sollezo.core.ui.orders.SollezoOrdersFragment
import com.sollezo.teams.ui.stickers.StickersFragment
import com.sollezo.tickets.ui.events.EventsFragment
import com.sollezo.toros_tij.repositories.RadioSessionRepository
import com.sollezo.toros_tij.service.RadioService
import com.sollezo.toros_tij.ui.calendar.TorosCalendarFragment
import com.sollezo.toros_tij.ui.home.HomeAdapter
import com.sollezo.toros_tij.ui.home.TorosHomeFragment
import com.sollezo.toros_tij.ui.main.MainActivity
import com.sollezo.toros_tij.ui.main.SecondaryActivity
import com.sollezo.toros_tij.ui.main.SecondaryScreen
import com.sollezo.toros_tij.ui.results.TorosResultsFragment
import com.sollezo.toros_tij.ui.roster.TorosRosterFragment
import com.sollezo.toros_tij.ui.standings.TorosStandingsFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes view.draw in shot render real pixels into the bitmap, so the saved
 * pictures show the screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {

    /**
     * Stops the global Koin context that this test's application started, so no modules carry over
     * into the next test.
     */
    @After
    fun stop() = stopKoin()

    /**
     * Walks the view tree depth first and collects each RecyclerView, without looking inside a
     * RecyclerView's own children; a null or non-group view gives an empty list, so rows(null) is
     * 0.
     */
    private fun recyclers(v: View?): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { recyclers(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The rows the lists under [v] hold. */
    private fun rows(v: View?) = recyclers(v).sumOf { it.adapter?.itemCount ?: 0 }

    /**
     * The fragment now in that container, or null while none has been added.
     */
    private fun FragmentActivity.shown(container: Int): Fragment? = supportFragmentManager.findFragmentById(container)

    /** Draws the activity's window into target/screens/NAME.png. */
    private fun shot(activity: FragmentActivity, name: String) {
        // The decor view must already be laid out: Bitmap.createBitmap throws on a zero width or
        // height, so shot is only called on an activity that has been set up and shown.
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // mkdirs creates the folder under the working directory and just returns false when it
        // already exists.
        File("target/screens").mkdirs()
        // PNG is lossless, so the quality of 100 does not change the output; use closes the file
        // stream after writing.
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun home(): MainActivity {
        // setup() takes the activity through create, start, resume and visible, so its first
        // fragment is attached before the wait begins.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // More than eight rows means positions 0 to 8 exist, which tapFeedItem(7) relies on; while
        // the container is empty, rows gets null and counts 0, so the wait goes on.
        TestApp.idleUntil { rows(activity.shown(R.id.mainContainer)?.view?.findViewById(R.id.rvMedia)) > 8 }
        return activity
    }

    /** Taps the home feed's item at a position, the feed laid out first. */
    private fun MainActivity.tapFeedItem(position: Int) {
        val feed = findViewById<RecyclerView>(R.id.rvMedia)
        // An exact 1080 by 4000 size makes the list lay out enough rows for the tapped position to
        // have a view holder; without a layout findViewHolderForAdapterPosition returns null and
        // the !! throws.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        feed.layout(0, 0, 1080, 4000)
        feed.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The README's start command: the app as Android starts it, each bottom-navigation entry shown and saved as a picture. */
    @Test
    fun appStartsOnHomeWithTheMatchesAndFeedAndEachBottomNavigationEntryShowsItsScreen() {
        val activity = home()
        val header = activity.shown(R.id.mainContainer)!!.childFragmentManager.findFragmentById(R.id.homeHeaderContainer)!!
        val tabs = header.requireView().findViewById<TabLayout>(R.id.calendarTabLayout)
        // Waits for the three calendar tabs so that index 2 exists before it is selected.
        TestApp.idleUntil { tabs.tabCount == 3 }
        // m-1, the last by date, follows today's live game: its page is the baseball linescore
        tabs.getTabAt(2)!!.select()
        // The selected page is ready once the header's child fragments include a
        // LinescoreFragment.
        TestApp.idleUntil { header.childFragmentManager.fragments.any { it is LinescoreFragment } }
        shot(activity, "home")

        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        // Each entry pairs a menu item with the fragment type the main container must then show
        // and the picture's file name; the last goes back to home.
        val screens = listOf(
            Triple(R.id.menu_tickets, EventsFragment::class.java, "tickets"),
            Triple(R.id.menu_results, TorosResultsFragment::class.java, "results"),
            Triple(R.id.menu_orders, SollezoOrdersFragment::class.java, "orders"),
            Triple(R.id.menu_settings, SessionManagerFragment::class.java, "profile"),
            Triple(R.id.menu_home, TorosHomeFragment::class.java, "home-again")
        )
        for ((item, type, name) in screens) {
            navigation.selectedItemId = item
            // Both the type and a created view are awaited, since a fragment can be in the
            // container before its view exists and shot would then draw an empty screen.
            TestApp.idleUntil { type.isInstance(activity.shown(R.id.mainContainer)) && activity.shown(R.id.mainContainer)?.view != null }
            // Only tickets and results also wait for rows, so their pictures show the loaded
            // lists; the other screens are drawn as soon as their view exists.
            if (name == "tickets" || name == "results") TestApp.idleUntil { rows(activity.shown(R.id.mainContainer)!!.view) > 0 }
            shot(activity, name)
        }
    }

    @Test
    fun homeTileSetsTheScreenAndTheBottomNavigationFollows() {
        val activity = home()
        // the first custom item is the tickets banner, the second the results tile
        activity.tapFeedItem(1)
        // The screen change is awaited first, then the navigation's selected item is checked, so
        // the bottom bar must follow a switch made from the feed and not only from its own taps.
        TestApp.idleUntil { activity.shown(R.id.mainContainer) is TorosResultsFragment }
        assertEquals(R.id.menu_results, activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }

    @Test
    fun selfieTileOpensTheStickersWithTheTeamsStickers() {
        val activity = home()
        // the last tile, after the notifications one
        activity.tapFeedItem(7)
        // The tile starts an activity; nextStartedActivity takes that intent from the shadow so
        // that SecondaryActivity can be built from it as the system would launch it.
        val secondary = Robolectric.buildActivity(SecondaryActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val stickers = secondary.shown(R.id.secondaryScreenContainer)
        assertTrue(stickers is StickersFragment)
        // The wait ends only when the stickers list holds exactly three items.
        TestApp.idleUntil { stickers!!.requireView().findViewById<RecyclerView>(R.id.rvStickers).adapter?.itemCount == 3 }
    }

    @Test
    fun myPurchasesShowsTheStoreTabWithTheUsersOrdersOfTheTorosStore() {
        // Signs in before the activity is built, so the orders screen reads this user's orders
        // from its first load.
        TestApp.signIn("fb-token-ana")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.menu_orders
        // The pager is looked up with a nullable type because findViewById gives null until the
        // orders fragment's view is inflated.
        TestApp.idleUntil { activity.findViewById<ViewPager?>(R.id.vpOrders) != null }
        val pager = activity.findViewById<ViewPager>(R.id.vpOrders)
        // Page 1 must be the store tab, titled Tienda, before it is selected.
        assertEquals("Tienda", pager.adapter!!.getPageTitle(1))
        pager.currentItem = 1
        // Ana's order of the Toros store, not the one of another store
        TestApp.idleUntil { activity.findViewById<RecyclerView?>(R.id.rvStoreOrders)?.adapter?.itemCount == 1 }
    }

    @Test
    fun homeFeedPagesTheTeamsNews() {
        val activity = home()
        val adapter = activity.findViewById<RecyclerView>(R.id.rvMedia).adapter as HomeAdapter
        // The row count before any further page is loaded.
        val first = adapter.itemCount
        @Suppress("UNCHECKED_CAST")
        (adapter.currentList as PagedList<Any>).loadAround(first - 1)
        TestApp.idleUntil { adapter.itemCount > first }
    }

    @Test
    fun eachSecondaryScreenOpensWithTheStandInsData() {
        // Each secondary screen is paired with the fragment type the activity must show for it.
        val screens = mapOf(
            SecondaryScreen.CALENDAR to TorosCalendarFragment::class.java,
            SecondaryScreen.ROSTER to TorosRosterFragment::class.java,
            SecondaryScreen.POSITIONS to TorosStandingsFragment::class.java,
            SecondaryScreen.NOTIFICATIONS to BMBaseballNotificationSettingsFragment::class.java
        )
        for ((screen, type) in screens) {
            val context = RuntimeEnvironment.getApplication()
            // The screen goes in as the SECONDARY_SCREEN extra, the one input that differs between
            // the activities built in this loop.
            val intent = Intent(context, SecondaryActivity::class.java).putExtra("SECONDARY_SCREEN", screen)
            val activity = Robolectric.buildActivity(SecondaryActivity::class.java, intent).setup().get()
            val fragment = activity.shown(R.id.secondaryScreenContainer)
            // The screen's name is the assertion message, so a failure tells which entry showed
            // the wrong fragment.
            assertTrue(screen.name, type.isInstance(fragment))
            TestApp.idleUntil { rows(fragment!!.view) > 0 }
        }
    }

    @Test
    fun radioPlaysPausesAndMutesFromTheHomeButtons() {
        val activity = home()
        val radio = GlobalContext.get().koin.get<RadioSessionRepository>()
        // Robolectric does not run services that the app starts, so the service is created here
        // and press hands it each started intent.
        val service = Robolectric.buildService(RadioService::class.java).create()
        fun press(id: Int) {
            activity.findViewById<ImageView>(id).performClick()
            // the service also restarts itself without an action; each started intent is handed to it in turn
            generateSequence { shadowOf(activity).nextStartedService }.toList().forEach { service.withIntent(it).startCommand(0, 0) }
            // Idling the main looper runs what the service and the activity posted in answer
            // before the next assertion reads their state.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }

        press(R.id.ivPlayPause)
        assertTrue(radio.isPlaying.value!!)
        // While playing, the foreground notification must offer Pause and Stop actions, in that
        // order.
        val playing = shadowOf(service.get()).lastForegroundNotification
        assertEquals(listOf("Pause", "Stop"), playing.actions.map { it.title.toString() })

        press(R.id.ivPlayPause)
        assertEquals(false, radio.isPlaying.value)

        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The music stream is set to 7 first, so that muting to 0 and then getting 7 back can both
        // be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        press(R.id.ivSound)
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        press(R.id.ivSound)
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
