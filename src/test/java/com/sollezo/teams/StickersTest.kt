/*
 * Drives StickersFragment through placing a sticker, dragging it, rotating it with two fingers,
 * tapping it for its store label, sharing the selfie picture, and undoing. touch synthesises
 * one-pointer events and touch2 two-pointer events. Both are dispatched straight to the sticker
 * view, so their coordinates are in the sticker's own space. The root is laid out at 720 by 1280
 * while waiting for the sticker list and again before sharing. The share waits with a real-time
 * polling loop because the picture is written off the main thread.
 */
package com.sollezo.teams

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.core.R
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.ui.stickers.StickerInfoView
import com.sollezo.teams.ui.stickers.StickersFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StickersTest {

    @Before
    fun start() = TestApp.start(listOf(getSollezoTeamModule()))

    @After
    fun stop() = stopKoin()

    /**
     * Builds and dispatches a single-pointer event with no meta state, using the same down and
     * event time.
     */
    private fun View.touch(action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /** A two-finger event, the first finger at the origin. */
    private fun View.touch2(action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Pointer ids are 0 and 1, and a default PointerCoords keeps the first finger at (0, 0).
        val ids = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        val points = arrayOf(MotionEvent.PointerCoords(), MotionEvent.PointerCoords().apply { this.x = x; this.y = y })
        // This overload takes the pointer count of 2, the ids and coords, zero meta and button
        // state, a precision of 1, and zero device, edge, source and flags.
        dispatchTouchEvent(MotionEvent.obtain(time, time, action, 2, ids, points, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun stickersArePlacedMovedLabelledUndoneAndTheSelfieShared() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, StickersFragment.newInstance()).commitNow()
        val root = activity.findViewById<View>(android.R.id.content).rootView
        val relayout = { root.run { measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY)); layout(0, 0, 720, 1280) } }
        val stickers = activity.findViewById<RecyclerView>(R.id.rvStickers)
        // the team's three stickers
        TestApp.idleUntil { relayout(); stickers.adapter!!.itemCount == 3 }
        // A click on the first sticker in the list places it on the selfie.
        stickers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val selfie = activity.findViewById<ViewGroup>(R.id.selfieLayout)
        // Index 1 of the selfie layout is the placed sticker. It is a group whose child 0 is the
        // image and child 1 is its label.
        val sticker = selfie.getChildAt(1) as ViewGroup
        val label = sticker.getChildAt(1) as StickerInfoView
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fabUndo).visibility)
        assertEquals(View.GONE, label.visibility)
        // a drag moves it; a tap shows its "buy here" label, which opens the store
        sticker.touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        sticker.touch(MotionEvent.ACTION_MOVE, 60f, 40f)
        sticker.touch(MotionEvent.ACTION_UP, 60f, 40f)
        // The drag from (10, 10) to (60, 40) moves the sticker by the difference, 50 and 30. Being
        // a drag and not a tap, it leaves the label hidden.
        assertEquals(50f, sticker.translationX)
        assertEquals(30f, sticker.translationY)
        assertEquals(View.GONE, label.visibility)
        // two fingers turn its image: the second going from the first's right to below it is a quarter turn
        sticker.touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        // POINTER_DOWN with index 1 shifted into the action bits marks the second finger going
        // down.
        sticker.touch2(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 0f)
        // The second finger goes from (100, 0), at 0 degrees from the first, to (0, 100), at 90
        // degrees, since y grows downward on screen. So the image turns 90 degrees.
        sticker.touch2(MotionEvent.ACTION_MOVE, 0f, 100f)
        sticker.touch2(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f, 100f)
        sticker.touch(MotionEvent.ACTION_UP, 0f, 0f)
        // The rotation lands on the image child, not on the sticker itself. The unchanged
        // translation and the hidden label show the gesture neither moved the sticker nor counted
        // as a tap.
        assertEquals(90f, sticker.getChildAt(0).rotation, 0.01f)
        assertEquals(50f, sticker.translationX)
        assertEquals(View.GONE, label.visibility)
        // Down and up at the same point count as a tap.
        sticker.touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        sticker.touch(MotionEvent.ACTION_UP, 10f, 10f)
        // The label is not necessarily visible straight after the tap, hence the wait.
        TestApp.idleUntil { label.visibility == View.VISIBLE }
        assertEquals("Gorra de los Toros", (label.getChildAt(0) as TextView).text.toString())
        label.performClick()
        // Clicking the label starts a view intent whose data is the sticker's store address.
        assertEquals("https://store.example/mx/gorra", shadowOf(activity).nextStartedActivity.dataString)
        // the share is a JPEG of the selfie with its stickers, readable through the app's file provider
        relayout()
        activity.findViewById<View>(R.id.fabShare).performClick()
        // the picture is written off the main thread: wait for it in real time
        var chooser: Intent? = null
        // Up to 2000 tries of 10 ms each, about 20 seconds, before chooser stays null and the !!
        // below fails.
        for (i in 0 until 2000) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each try first runs main-looper tasks the background work may have posted. With no
            // intent yet, null.also sleeps 10 ms and yields null, so the loop tries again.
            chooser = shadowOf(activity).nextStartedActivity ?: null.also { Thread.sleep(10) }
            if (chooser != null) break
        }
        val uri = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI must use the app's file provider authority and the pictures path, and end in the
        // file's name.
        assertEquals("content://com.sollezo.toros_tij.fileprovider/pictures/" + uri.lastPathSegment, uri.toString())
        // The same last segment names the file in the app's external pictures directory.
        val picture = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.resolve(uri.lastPathSegment!!)
        // Only the leading two bytes are compared, against the JPEG start-of-image marker.
        assertTrue(picture.readBytes().take(2) == listOf(0xFF.toByte(), 0xD8.toByte()))
        // undo takes the last sticker away, and the button with it
        activity.findViewById<View>(R.id.fabUndo).performClick()
        // Only the selfie layout's first child remains, so undo removed the sticker. With no
        // stickers left, the undo button is GONE.
        assertEquals(1, selfie.childCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fabUndo).visibility)
    }
}
