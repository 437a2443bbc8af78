/*
 * Flattens a live game feed into a single newest-first list of inning headers, pitcher rows and
 * play rows, and shows them in a RecyclerView with one holder type per item kind. setPlays
 * rebuilds the whole list and refreshes everything at once. When showPlayEvents is true, tapping a
 * play row calls expandPlayEvents or collapsePlayEvents, which insert or remove that play's pitch
 * rows directly after it in the same items list. getItemViewType, onCreateViewHolder and
 * onBindViewHolder must all agree on the same numeric codes for each item kind.
 */
package com.sollezo.baseball.ui.game

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.mlb.models.MLBPlayEvent
import com.sollezo.core.extensions.span
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * showPlayEvents is only read when a PlayHolder is created, so it decides whether play rows
 * respond to taps.
 */
class PlayAdapter(private val showPlayEvents: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holders read this list by adapter position, so any change made to it from outside must be
     * followed by a matching notify call.
     */
    val items: MutableList<PlayAdapterItem> = mutableListOf()

    fun setPlays(liveFeed: MLBLiveFeed) {
        items.clear()
        val plays = liveFeed.liveData.plays
        val players = liveFeed.gameData.players
        val teams = liveFeed.gameData.teams

        // Iterating reversed innings puts the latest inning first. For example, with 9 innings,
        // index 0 becomes inning 9 and index 8 becomes inning 1.
        plays.playsByInning.reversed().forEachIndexed { index, inning ->
            val allPlays = plays.allPlays
            // The inning's top and bottom collections hold positions in allPlays, so plays are
            // selected by index. Reversing them lists the newest play of the half-inning first.
            val awayInningPlays =
                allPlays.filterIndexed { i, _ -> inning.top.contains(i) }.reversed()
            val homeInningPlays =
                allPlays.filterIndexed { i, _ -> inning.bottom.contains(i) }.reversed()

            // The bottom half is added before the top half, which keeps the order newest-first
            // within an inning. A half with no plays gets no header and no pitcher row.
            if (homeInningPlays.isNotEmpty()) {
                // Because the list is reversed, first() is the half-inning's last play. The player
                // map is keyed as "ID" followed by the id, and a missing entry shows an empty
                // name.
                val pitcher =
                    players["ID${homeInningPlays.first().matchup.pitcher.id}"]

                items.add(
                    PlayAdapterItem.InningHeader(
                        inning = plays.playsByInning.size - index,
                        isTop = false,
                        teamImage = "https://cdn.example/baseball/teams/${teams.home.id}.png"
                    )
                )
                items.add(
                    PlayAdapterItem.Pitcher(
                        pitcher = pitcher?.fullName ?: ""
                    )
                )
                items.addAll(
                    homeInningPlays.map { PlayAdapterItem.Play(it) }
                )
            }

            if (awayInningPlays.isNotEmpty()) {
                val pitcher =
                    players["ID${awayInningPlays.first().matchup.pitcher.id}"]

                items.add(
                    PlayAdapterItem.InningHeader(
                        inning = plays.playsByInning.size - index,
                        isTop = true,
                        teamImage = "https://cdn.example/baseball/teams/${teams.away.id}.png"
                    )
                )
                items.add(
                    PlayAdapterItem.Pitcher(
                        pitcher = pitcher?.fullName ?: ""
                    )
                )
                items.addAll(
                    awayInningPlays.map { PlayAdapterItem.Play(it) }
                )
            }
        }

        notifyDataSetChanged()
    }

    /**
     * These codes are the viewType values that onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is PlayAdapterItem.InningHeader -> 0
            is PlayAdapterItem.Play -> 1
            is PlayAdapterItem.Pitcher -> 2
            is PlayAdapterItem.PlayEvent -> 3
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_game_play_inning_header, parent, false)

                InningHeaderHolder(view)
            }
            1 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_game_play, parent, false)

                PlayHolder(view)
            }
            2 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_game_play_pitcher, parent, false)

                PitcherHolder(view)
            }
            3 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bm_baseball_play_event, parent, false)

                PlayEventHolder(view)
            }
            else -> throw IllegalStateException("View name not implemented")
        }

    override fun getItemCount(): Int = items.size

    /**
     * Each cast relies on getItemViewType having produced the holder for the same item kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is PlayAdapterItem.InningHeader ->
                (holder as InningHeaderHolder).bind(item)
            is PlayAdapterItem.Play ->
                (holder as PlayHolder).bind(item)
            is PlayAdapterItem.Pitcher ->
                (holder as PitcherHolder).bind(item)
            is PlayAdapterItem.PlayEvent ->
                (holder as PlayEventHolder).bind(item.event)
        }
    }

    /**
     * Only events that have pitch data are inserted. Each one's index is overwritten with its
     * position among the pitches, so for events [pitch, action, pitch] the two pitches get 0 and
     * 1, which are shown as 1 and 2.
     */
    fun expandPlayEvents(index: Int, playEvents: List<MLBPlayEvent>) {
        val startPosition = index + 1
        val pitchEvents = playEvents.filter { it.pitchData != null }
        items.addAll(
            startPosition,
            pitchEvents
                .mapIndexed { i, event ->
                    event.index = i
                    PlayAdapterItem.PlayEvent(event)
                }
        )
        notifyItemRangeInserted(startPosition, pitchEvents.size)
    }

    /**
     * Every PlayEvent item whose event is in playEvents is removed. The removed count is taken
     * from the change in list size, and the notified range starts right after the play, which is
     * where expandPlayEvents inserted those rows.
     */
    fun collapsePlayEvents(index: Int, playEvents: List<MLBPlayEvent>) {
        val sizeBefore = items.size
        items.removeAll { it is PlayAdapterItem.PlayEvent && playEvents.contains(it.event) }
        notifyItemRangeRemoved(index + 1, sizeBefore - items.size)
    }

    inner class InningHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(item: PlayAdapterItem.InningHeader) {
            Glide.with(itemView)
                .load(item.teamImage)
                .into(itemView.findViewById<ImageView>(R.id.ivTeam))

            // The same indicator image is rotated 180 degrees to mark the bottom half.
            itemView
                .findViewById<ImageView>(R.id.ivInningTopBottom)
                .rotation = if (item.isTop) 0f else 180f

            itemView
                .findViewById<TextView>(R.id.tvInning)
                .text = "%d %s".format(
                item.inning,
                if (item.isTop) "Alta" else "Baja"
            )
        }
    }

    inner class PlayHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * The listener is attached once per holder and reads the position at click time, so it
         * always acts on whatever play is currently bound.
         */
        init {
            if (showPlayEvents) {
                itemView.setOnClickListener {
                    // This holder is only created for Play items, which is why the cast holds.
                    val item = items[adapterPosition] as PlayAdapterItem.Play

                    val play = item.play

                    when {
                        // Checking for the last index first keeps the next lookup from reading
                        // past the end of the list.
                        adapterPosition == items.lastIndex -> {
                            expandPlayEvents(adapterPosition, play.playEvents)
                        }
                        // A PlayEvent directly after the play is treated as the expanded state, so
                        // the tap collapses it.
                        items[adapterPosition + 1] is PlayAdapterItem.PlayEvent
                        -> collapsePlayEvents(adapterPosition, play.playEvents)
                        else -> expandPlayEvents(adapterPosition, play.playEvents)
                    }
                }
            }
        }

        fun bind(item: PlayAdapterItem.Play) {
            // The photo is cropped to a circle, and the placeholder drawable is shown while
            // loading and on failure.
            Glide.with(itemView)
                .load("https://gd.mlb.com/images/gameday/mugshots/mlb/${item.play.matchup.batter.id}@2x.jpg")
                .apply(
                    RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_roster_no_photo)
                        .error(R.drawable.ic_roster_no_photo)
                )
                .into(itemView.findViewById<ImageView>(R.id.ivPlayer))

            itemView
                .findViewById<TextView>(R.id.tvPlay)
                .apply {
                    text = when {
                        // Plays that record an out append the out count, for example "Strikeout -
                        // 2 out".
                        item.play.about.hasOut ->
                            "%s - %d out".format(item.play.result.event, item.play.count.outs)
                        else -> item.play.result.event
                    }
                }

            itemView
                .findViewById<TextView>(R.id.tvPlayDescription)
                .apply {
                    text = item.play.result.description
                }
        }
    }

    inner class PitcherHolder(v: View) : RecyclerView.ViewHolder(v) {
        val font: Typeface?

        init {
            // The font is resolved from the current theme's attribute, and falls back to
            // proximanova_regular when the theme does not set it.
            val typedArray =
                itemView.context.theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)

            font = ResourcesCompat.getFont(
                itemView.context,
                typedArray.getResourceId(
                    R.styleable.SollezoCoreStyleAttributes_bm_font_regular,
                    R.font.proximanova_regular
                )
            )
        }

        fun bind(item: PlayAdapterItem.Pitcher) {
            itemView.findViewById<TextView>(R.id.tvPitcher)
                .apply {
                    // The label is "Pitcher " followed by the name, and the name and theme font
                    // are passed to the span extension.
                    text = SpannableString("Pitcher %s".format(item.pitcher)).span(item.pitcher, typeface = font)
                }
        }
    }

    inner class PlayEventHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(event: MLBPlayEvent) {
            itemView
                .findViewById<TextView>(R.id.tvEventNumber)
                .apply {
                    // The number shown is one-based, and a null index displays as 1.
                    text = ((event.index ?: 0) + 1).toString()
                }

            itemView
                .findViewById<TextView>(R.id.tvEvent)
                .apply {
                    text = event.details.description
                }

            itemView
                .findViewById<TextView>(R.id.tvCount)
                .apply {
                    text = "%d-%d".format(
                        event.count.balls,
                        event.count.strikes
                    )
                }

            // A missing call code is treated as an empty string, so it falls through to grey.
            val color = when (event.details.call?.code ?: "") {
                "F", "S" -> Color.parseColor("#d23d33") // Foul or Strike
                "B" -> Color.parseColor("#4fc94f") // Ball
                "X" -> Color.parseColor("#427ee6") // In play
                else -> Color.parseColor("#cccccc")
            }

            itemView
                .findViewById<CardView>(R.id.eventNumberCard)
                .setCardBackgroundColor(color)
        }
    }
}
