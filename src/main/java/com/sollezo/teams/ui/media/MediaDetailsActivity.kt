/*
 * Shows one media item in a detail fragment and lets the user share its link from the toolbar. The
 * launch argument seeds the activity's view model once. Every non-null current item the view model
 * then publishes replaces the fragment in the container. The share action reads that same current
 * value, so it sends the link of whichever item is on screen.
 */
package com.sollezo.teams.ui.media

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.commit

import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.R
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.viewmodels.MediaDetailedViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class MediaDetailsActivity : AppCompatActivity(), Toolbar.OnMenuItemClickListener {

    companion object {

        const val ARG_MEDIA_ITEM = "MEDIA_ITEM"
    }

    /**
     * Read from the activity's launch arguments under ARG_MEDIA_ITEM and used only to seed the
     * view model.
     */
    private val mediaItem: MediaItem by argument(ARG_MEDIA_ITEM)

    /**
     * Resolved through Koin as an Android view model, so it outlives a configuration change and
     * keeps the current item across it.
     */
    private val mediaDetailedViewModel by viewModel<MediaDetailedViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_media_details)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)

        // The observer is registered before the item is seeded. Each non-null emission commits a
        // fresh fragment carrying that item, so every new item swaps the whole detail view.
        mediaDetailedViewModel.currentMediaItem.nonNullObserve(this) {
            supportFragmentManager.commit {
                replace(R.id.mediaDetailedContainer, MediaDetailedFragment.newInstance().withArguments(ARG_MEDIA_ITEM to it))
            }
        }
        // a recreated screen keeps the item chosen on it
        if (mediaDetailedViewModel.mediaItem == null) mediaDetailedViewModel.mediaItem = mediaItem
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The share item takes the id Menu.NONE, which is the id onMenuItemClick matches on.
        menu?.add(Menu.NONE, Menu.NONE, Menu.NONE, "Compartir")?.apply {
            var drawable = ContextCompat.getDrawable(this@MediaDetailsActivity, R.drawable.ic_share)
            drawable?.let {
                // SRC_IN keeps the icon's shape but paints it solid white.
                DrawableCompat.setTint(it, Color.WHITE)
                DrawableCompat.setTintMode(it, PorterDuff.Mode.SRC_IN)
            }
            icon = drawable
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            Menu.NONE -> {
                shareMedia()
                true
            }
            else -> false
        }
    }

    private fun shareMedia() {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            // If no current item is set, the extra text is null.
            putExtra(Intent.EXTRA_TEXT, mediaDetailedViewModel.currentMediaItem.value?.url)
        }
        startActivity(Intent.createChooser(sendIntent, null))
    }
}
