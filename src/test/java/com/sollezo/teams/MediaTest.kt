/*
 * Drives the team media screens under Robolectric at a fixed 400x1600 dp configuration. It covers
 * the paged feed of BMTeamMediaAdapter inside a Container, MediaDetailsActivity with related
 * items, an ad and sharing, the full-screen YoutubePlayerFragment, a rebound feed row, and a
 * MediaDataSource whose news call fails. Most data comes through the Koin team module started
 * before each test. The offline test wraps the Koin-provided SollezoRestTeamDataSource by
 * delegation and overrides only getNews. Lists are laid out by hand with relayout or an explicit
 * measure and layout, because findViewHolderForAdapterPosition finds only holders that layout has
 * created.
 */
package com.sollezo.teams

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.sollezo.TestApp
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.R
import com.sollezo.core.models.BMRestRequest
import com.sollezo.teams.datasources.ItemsResponse
import com.sollezo.teams.datasources.MediaDataSource
import com.sollezo.teams.datasources.SollezoRestTeamDataSource
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.BMTeamMediaAdapter
import com.sollezo.teams.ui.media.BMTeamMediaAdapterHolder
import com.sollezo.teams.ui.media.MediaDetailsActivity
import com.sollezo.teams.ui.media.TeamMediaAdapterItem
import com.sollezo.teams.ui.media.YoutubePlayerFragment
import com.sollezo.teams.viewmodels.MediaViewModel
import im.ene.toro.widget.Container
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException

/**
 * The qualifiers fix the screen size. At Robolectric's default mdpi density these dp equal the 400
 * by 1600 pixels that relayout uses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MediaTest {

    @Before
    fun start() = TestApp.start(listOf(getSollezoTeamModule()))

    @After
    fun stop() = stopKoin()

    /**
     * Measures and lays out the whole window from its root at exactly 400 by 1600, so every
     * RecyclerView inside gets a real size and binds the holders that fit.
     */
    private fun View.relayout() {
        rootView.run {
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            layout(0, 0, 400, 1600)
        }
    }

    @Test
    fun feedPagesTheTeamsNewsPostsAndVideosAndAutoplaysTheVideo() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val opened = mutableListOf<MediaItem>()
        // The lambda collects each MediaItem the adapter reports as opened, and a row click below
        // is checked against it.
        val adapter = BMTeamMediaAdapter<Any>(activity.lifecycle) { opened += it }
        val feed = Container(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(feed)
        activity.getViewModel<MediaViewModel>().pagedNewsFeedItems.observe(activity) { adapter.submitList(it) }
        // pages of three, newest first, until the stand-in gives no next token
        TestApp.idleUntil { feed.relayout(); adapter.itemCount == 7 }
        assertEquals(listOf(0, 0, 1, 2, 0, 0, 0), (0 until 7).map { adapter.getItemViewType(it) })
        feed.relayout()
        val tweet = feed.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Twitter", tweet.findViewById<TextView>(R.id.tvMediaSource).text.toString())
        val text = tweet.findViewById<TextView>(R.id.tvMediaTitle).text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // Both the mention and the hashtag in the tweet's title become ClickableSpans, in text
        // order.
        assertEquals(listOf("@TorosTijuana", "#VamosToros"), links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // without the Twitter app the hashtag opens on the web
        links[1].onClick(tweet)
        // Robolectric records started intents instead of launching them. nextStartedActivity
        // returns the next recorded one and removes it.
        assertEquals("https://twitter.com/hashtag/VamosToros", shadowOf(activity).nextStartedActivity.dataString)
        // the first video on screen plays by itself; the YouTube item below waits
        val video = feed.findViewHolderForAdapterPosition(2) as BMTeamMediaAdapterHolder.VideoHolder
        val youtube = feed.findViewHolderForAdapterPosition(3) as BMTeamMediaAdapterHolder.YoutubeHolder
        // The video holder at position 2 must start playing on its own once laid out.
        TestApp.idleUntil { video.isPlaying() }
        // The YouTube holder exposes a YouTubePlayerView, yet it is not playing, because only the
        // first video on screen autoplays.
        assertTrue(youtube.getPlayerView() is YouTubePlayerView)
        assertFalse(youtube.isPlaying())
        // A click on row 0 reports item 101, so the first feed item has that id.
        feed.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf(101L), opened.map { it.id })
    }

    @Test
    fun detailShowsTheItemRelatedItemsAndAdAndSharesItsLink() {
        // The content is HTML, and the link is the text that sharing must send.
        val item = MediaItem(101, 1, "Toros gana la serie ante Sultanes", "2026-12-10T20:00:00.000Z",
            "<p>Los <b>Toros</b> se llevaron la serie en casa.</p>", null, "https://toros.example/noticias/101", "SOLLEZO")
        // The item travels as the MEDIA_ITEM extra, so MediaItem must be Parcelable or
        // Serializable for this putExtra overload to apply.
        val activity = Robolectric.buildActivity(MediaDetailsActivity::class.java,
            Intent().putExtra("MEDIA_ITEM", item)).setup().get()
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        // tvTitle may not exist until the content is inflated, hence the nullable lookup inside
        // the wait.
        TestApp.idleUntil { activity.findViewById<TextView?>(R.id.tvTitle) != null }
        assertEquals("Toros gana la serie ante Sultanes", text(R.id.tvTitle))
        // The HTML tags are dropped from the shown content. trim removes the whitespace that
        // rendering a paragraph leaves at the end.
        assertEquals("Los Toros se llevaron la serie en casa.", text(R.id.tvContent).trim())
        // The SOLLEZO source is shown under the publisher label Noticia.
        assertEquals("Noticia", text(R.id.tvPublisher))
        // the latest news but this one, and the team's active ad
        val related = activity.findViewById<RecyclerView>(R.id.rvRelatedMedia)
        // Sharing is tried only after five related items and an ad drawable have both arrived.
        TestApp.idleUntil { related.adapter!!.itemCount == 5 && activity.findViewById<ImageView>(R.id.ivAd).drawable != null }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The menu action with id 0 shares. The started intent is a chooser, and its EXTRA_INTENT
        // carries the item's link as EXTRA_TEXT.
        toolbar.menu.performIdentifierAction(0, 0)
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://toros.example/noticias/101", shared.getStringExtra(Intent.EXTRA_TEXT))
        // a related item takes the screen
        related.run { measure(0, 0); layout(0, 0, 1000, 400) }
        related.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a related item rebinds this same screen. The publisher changing to Twitter marks
        // when the new item has been shown.
        TestApp.idleUntil { text(R.id.tvPublisher) == "Twitter" }
        val tweet = activity.findViewById<TextView>(R.id.tvContent).text as Spanned
        // The tweet's content gets the same two spans as in the feed.
        assertEquals(2, tweet.getSpans(0, tweet.length, ClickableSpan::class.java).size)
        toolbar.menu.performIdentifierAction(0, 0)
        // Sharing now sends the shown tweet's status link, not the link of the item the screen was
        // opened with.
        assertEquals("https://twitter.com/TorosTijuana/status/102",
            shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun youtubeFullScreenPlaysTheVideoInLandscapeUntilClosed() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // as the feed's YouTube item opens it from its full-screen button
        YoutubePlayerFragment.newInstance().withArguments("VIDEO_ID" to "TorosTv104", "POSITION" to 3)
            .show(activity.supportFragmentManager, "YoutubePlayerFragment")
        // Idling runs the pending fragment transaction, so the dialog and its view exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val player = activity.supportFragmentManager.findFragmentByTag("YoutubePlayerFragment") as YoutubePlayerFragment
        assertTrue(player.requireDialog().isShowing && player.requireView() is YouTubePlayerView)
        // Showing the player requests landscape on the host activity. After dismissal the
        // orientation is portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        player.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun aRelatedItemChosenStaysOnTheScreenRecreated() {
        val item = MediaItem(101, 1, "Toros gana la serie ante Sultanes", "2026-12-10T20:00:00.000Z", null, null, null, "SOLLEZO")
        // The ActivityController is kept so the screen can be recreated later.
        val screen = Robolectric.buildActivity(MediaDetailsActivity::class.java, Intent().putExtra("MEDIA_ITEM", item)).setup()
        // The lookup goes through screen.get() each time because recreate replaces the activity
        // instance.
        val related = { screen.get().findViewById<RecyclerView?>(R.id.rvRelatedMedia) }
        TestApp.idleUntil { related()?.adapter?.itemCount == 5 }
        related()!!.run { measure(0, 0); layout(0, 0, 1000, 400) }
        related()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestApp.idleUntil { screen.get().findViewById<TextView?>(R.id.tvPublisher)?.text.toString() == "Twitter" }
        // as on turning the phone
        screen.recreate()
        // The new activity must still show the chosen related item, not the one from the launch
        // intent, so the choice has to survive the recreation.
        TestApp.idleUntil { screen.get().findViewById<TextView?>(R.id.tvPublisher)?.text.toString() == "Twitter" }
    }

    @Test
    fun aFeedRowOfATweetBoundAgainOpensItsNewItemFromTheTitle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val opened = mutableListOf<MediaItem>()
        val feed = FrameLayout(activity).also(activity::setContentView)
        // View type 0 yields a MediaHolder. It is bound twice to check that the second bind
        // replaces what the first one left behind.
        val row = BMTeamMediaAdapter<Any>(activity.lifecycle) { opened += it }.onCreateViewHolder(feed, 0) as BMTeamMediaAdapterHolder.MediaHolder
        feed.addView(row.itemView)
        // The first bind is a tweet with a mention and a hashtag in its text.
        row.bind(MediaItem(102, 1, null, null, "Gran juego @TorosTijuana #VamosToros", null, null, "TWITTER"))
        // The second bind is a plain news item. A tap on its title must open 103, not the earlier
        // tweet.
        row.bind(MediaItem(103, 1, "Abren las taquillas", null, null, null, null, "SOLLEZO"))
        feed.relayout()
        // a tap on its title
        val title = Rect().also { row.tvTitle.getDrawingRect(it); (row.itemView as ViewGroup).offsetDescendantRectToMyCoords(row.tvTitle, it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up share one timestamp, so the pair is a tap and not a long press.
            // Dispatching through the row lets both the row and the title handle it.
            row.itemView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, title.exactCenterX(), title.exactCenterY(), 0))
        }
        // A click from touch events is posted to the main looper, so idling delivers it before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(103L), opened.map { it.id })
    }

    @Test
    fun aFeedWhoseFirstPageFailsStillShowsItsOwnItems() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Kotlin class delegation forwards every member to the Koin instance except getNews, which
        // throws an IOException as if there were no network.
        val offline = object : SollezoRestTeamDataSource by GlobalContext.get().koin.get<SollezoRestTeamDataSource>() {
            override suspend fun getNews(bmRestRequest: BMRestRequest): ItemsResponse<MediaItem> = throw IOException("sin red")
        }
        // A single section item, later compared by identity.
        val section = TeamMediaAdapterItem.CustomItem("partidos")
        var feed: PagedList<TeamMediaAdapterItem>? = null
        // as the home feed leads its first page with its sections
        LivePagedListBuilder(object : DataSource.Factory<String, TeamMediaAdapterItem>() {
            // The data source uses team id "1" and the activity's lifecycleScope.
            // generateCustomItems returns the section whatever items were fetched, including none.
            override fun create(): DataSource<String, TeamMediaAdapterItem> = object : MediaDataSource(offline, "1", activity.lifecycleScope) {
                override fun generateCustomItems(items: List<MediaItem>) = listOf(section)
            }
        }, 3).build().observe(activity) { feed = it }
        // A size of one means the failed first page still delivered the section. assertSame proves
        // it is the very object passed in.
        TestApp.idleUntil { feed?.size == 1 }
        assertSame(section, feed!![0])
    }
}
