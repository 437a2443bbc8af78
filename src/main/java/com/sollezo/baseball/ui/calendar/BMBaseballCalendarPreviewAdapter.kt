/*
 * Shows a list of baseball game previews in a RecyclerView, picking one of three row layouts for
 * each item. setItems replaces the whole list and redraws it. getItemViewType maps each item kind
 * to a view-type number. onCreateViewHolder inflates a layout and holder for that number, and
 * onBindViewHolder casts the holder back to the matching class. The three inner holders fill rows
 * in different ways: MLB game rows show logos, records and probable pitchers, calendar rows show
 * logos and names, and linescore rows show a per-inning run grid with runs, hits and errors
 * totals.
 */
package com.sollezo.baseball.ui.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.models.MatchesPreviewAdapterItem
import com.sollezo.core.extensions.span
import com.sollezo.teams.db.entity.CalendarMatch
import com.bumptech.glide.Glide
import java.util.Locale

class BMBaseballCalendarPreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list that every adapter callback reads by position; it is only changed through
     * setItems.
     */
    private val items: MutableList<MatchesPreviewAdapterItem> =
        mutableListOf()

    /**
     * Clears and refills the list, then calls notifyDataSetChanged, so every visible row is
     * rebound. An empty input leaves zero rows.
     */
    fun setItems(games: List<out MatchesPreviewAdapterItem>) {
        items.clear()
        items.addAll(games)
        notifyDataSetChanged()
    }

    /**
     * Linescore maps to 2 and CalendarMatchPreview maps to 1. Any other item, such as an MLB match
     * preview, takes the base value (0), which onCreateViewHolder sends to its else branch.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is MatchesPreviewAdapterItem.Linescore -> 2
        is MatchesPreviewAdapterItem.CalendarMatchPreview -> 1
        else -> super.getItemViewType(position)
    }

    /**
     * The numbers here must match getItemViewType. onBindViewHolder casts the holder according to
     * the item kind, so a mismatch would throw a ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bm_baseball_match_preview, parent, false)
                CalendarMatchPreviewHolder(view)
            }

            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bm_baseball_linescore, parent, false)
                LinescoreHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bm_baseball_match_preview, parent, false)
                MLBMatchPreviewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Picks the bind call by item kind. This works only because the item at this position produced
     * the view type that created this holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is MatchesPreviewAdapterItem.Linescore -> (holder as LinescoreHolder).bind(item.match)
            is MatchesPreviewAdapterItem.CalendarMatchPreview -> (holder as CalendarMatchPreviewHolder).bind(
                item.match
            )

            is MatchesPreviewAdapterItem.MLBMatchPreview -> (holder as MLBMatchPreviewHolder).bind(
                item.match
            )
        }
    }

    /**
     * Binds an MLBGame to the shared preview layout. The away side and the home side are filled by
     * the same steps.
     */
    inner class MLBMatchPreviewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(match: MLBGame) {
            val awayPhotoUrl: String =
                java.lang.String.format("https://cdn.example/clubs/%s.png", match.teams.away.team.id)
            Glide.with(itemView)
                .load(awayPhotoUrl)
                .into(itemView.findViewById<ImageView>(R.id.ivAway))
            itemView.findViewById<TextView>(R.id.tvAway).text = match.teams.away.team.teamName

            // Formats the league record with %d. For example, 10 wins and 5 losses gives "(10-5)".
            val awayLeagueRecord: String = java.lang.String.format(
                "(%d-%d)",
                match.teams.away.leagueRecord.wins,
                match.teams.away.leagueRecord.losses
            )
            itemView.findViewById<TextView>(R.id.tvAwayLeagueRecord).text = awayLeagueRecord

            // Uses the first stats entry whose type is statsSingleSeason and whose group is
            // pitching. Any missing wins, losses or ERA shows as "-". With no probable pitcher the
            // row text is an empty string.
            val awayPitcherInfo: CharSequence = match.teams.away.probablePitcher?.let { awayPitcher ->
                val pitcherRecords = awayPitcher.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats
                val pitcherText: String = java.lang.String.format("(%s-%s, %s ERA)", pitcherRecords?.wins ?: "-", pitcherRecords?.losses ?: "-", pitcherRecords?.era ?: "-")
                val span = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.baseball_secondaryText))
                // For example, "J. Smith" with 5-3 and a 3.20 ERA gives "J. Smith (5-3, 3.20
                // ERA)", and only the part in brackets is drawn in the secondary text color.
                SpannableString(java.lang.String.format("%s %s", awayPitcher.initLastName, pitcherText)).apply {
                    // The range's last value is start + length. setSpan treats its end as
                    // exclusive, so the span ends right after the closing bracket.
                    val pitcherTextRanges = indexOf(pitcherText).let { startIndex ->
                        startIndex..startIndex + pitcherText.length
                    }
                    setSpan(span, pitcherTextRanges.first, pitcherTextRanges.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } ?: ""
            itemView.findViewById<TextView>(R.id.tvAwayInfo).text = awayPitcherInfo

            val homePhotoUrl: String = java.lang.String.format("https://cdn.example/clubs/%s.png", match.teams.home.team.id)
            Glide.with(itemView)
                .load(homePhotoUrl)
                .into(itemView.findViewById<ImageView>(R.id.ivHome))
            itemView.findViewById<TextView>(R.id.tvHome).text = match.teams.home.team.teamName

            val homeLeagueRecord: String = java.lang.String.format(
                "(%d-%d)",
                match.teams.home.leagueRecord.wins,
                match.teams.home.leagueRecord.losses
            )
            itemView.findViewById<TextView>(R.id.tvHomeLeagueRecord).text = homeLeagueRecord

            // Same as the away side, except that with no probable pitcher this gives null instead
            // of "", and the TextView then shows no text.
            val homePitcherInfo: CharSequence? = match.teams.home.probablePitcher?.let { homePitcher ->
                val pitcherRecords = homePitcher.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats
                val pitcherText: String = java.lang.String.format("(%s-%s, %s ERA)", pitcherRecords?.wins ?: "-", pitcherRecords?.losses ?: "-", pitcherRecords?.era ?: "-")
                val span = ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.baseball_secondaryText))
                SpannableString(java.lang.String.format("%s %s", homePitcher.initLastName, pitcherText)).apply {
                    val pitcherTextRanges = indexOf(pitcherText).let { startIndex ->
                        startIndex..startIndex + pitcherText.length
                    }
                    setSpan(span, pitcherTextRanges.first, pitcherTextRanges.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            itemView.findViewById<TextView>(R.id.tvHomeInfo).text = homePitcherInfo
        }
    }

    /**
     * Binds a stored CalendarMatch. It loads logos from the logo fields and sets the team names.
     * It has no league record, so the record views are hidden.
     */
    inner class CalendarMatchPreviewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(match: CalendarMatch) {
            val awayTeamPhoto: String =
                java.lang.String.format("https://cdn.example/teams/%s.png", match.awayTeamLogo)
            Glide.with(itemView)
                .load(awayTeamPhoto)
                .into(itemView.findViewById<ImageView>(R.id.ivAway))
            itemView.findViewById<TextView>(R.id.tvAway).text = match.awayTeamName
            // INVISIBLE keeps the record view's space in the layout, so the team name lines up the
            // same as in MLB rows.
            itemView.findViewById<TextView>(R.id.tvAwayLeagueRecord).setVisibility(View.INVISIBLE)

            val homeTeamPhoto: String =
                java.lang.String.format("https://cdn.example/teams/%s.png", match.homeTeamLogo)
            Glide.with(itemView)
                .load(homeTeamPhoto)
                .into(itemView.findViewById<ImageView>(R.id.ivHome))
            itemView.findViewById<TextView>(R.id.tvHome).text = match.homeTeamName
            itemView.findViewById<TextView>(R.id.tvHomeLeagueRecord).setVisibility(View.INVISIBLE)
        }

    }

    /**
     * Binds an MLBGame to the linescore layout: team abbreviation with record, nine inning cells
     * per team, then runs, hits and errors.
     */
    inner class LinescoreHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(game: MLBGame) {
            val awayTeam = game.teams.away.team

            val awayRecord = game.teams.away.leagueRecord

            val homeTeam = game.teams.home.team

            val homeRecord = game.teams.home.leagueRecord

            val spanColor: Int = ContextCompat.getColor(itemView.context, R.color.baseball_inningHeaderText)
            // Reads the regular font from the current theme and falls back to proximanova_regular
            // if the lookup throws.
            val typedArray = itemView.context.theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)
            val font = try {
                typedArray.getResourceId(
                    R.styleable.SollezoCoreStyleAttributes_bm_font_regular,
                    R.font.proximanova_regular
                )
            } catch (exception: Exception) {
                R.font.proximanova_regular
            }
            // The TypedArray is recycled once the resource id is read, so it is not reused after
            // this point.
            typedArray.recycle()
            val typeface = ResourcesCompat.getFont(itemView.context, font)

            var text: String = java.lang.String.format("(%d-%d)", awayRecord.wins, awayRecord.losses)
            // The abbreviation is uppercased with the default locale. For example, "nyy" with a
            // 90-72 record gives "NYY (90-72)".
            var titleString = java.lang.String.format("%s %s", awayTeam.abbreviation?.uppercase(Locale.getDefault()), text)
            var title = SpannableString(titleString)
            // Gives the core span extension the record substring, the header color and the theme
            // font, so it can style that part of the title.
            title.span(text, false, spanColor, typeface)
            itemView.findViewById<TextView>(R.id.tvAwayTeam).text = title

            text = java.lang.String.format("(%d-%d)", homeRecord.wins, homeRecord.losses)
            titleString = java.lang.String.format("%s %s", homeTeam.abbreviation?.uppercase(Locale.getDefault()), text)
            title = SpannableString(titleString)
            title.span(text, false, spanColor, typeface)
            itemView.findViewById<TextView>(R.id.tvHomeTeam).text = title

            // Cell order matches the inning index: the cell at position 0 shows innings[0].
            val list: MutableList<TextView> = mutableListOf(
                itemView.findViewById(R.id.tvAwayInning1),
                itemView.findViewById(R.id.tvAwayInning2),
                itemView.findViewById(R.id.tvAwayInning3),
                itemView.findViewById(R.id.tvAwayInning4),
                itemView.findViewById(R.id.tvAwayInning5),
                itemView.findViewById(R.id.tvAwayInning6),
                itemView.findViewById(R.id.tvAwayInning7),
                itemView.findViewById(R.id.tvAwayInning8),
                itemView.findViewById(R.id.tvAwayInning9),
            )

            // getOrNull returns null past the end of the innings list, so innings not yet played
            // show blank. Only the first nine innings are shown.
            for (awayInning in list.withIndex()) {
                awayInning.value.text = game.linescore?.innings?.getOrNull(awayInning.index)?.away?.runs?.toString() ?: ""
            }
            // Totals come from the linescore team summary, not from a sum of the inning cells.
            // Each missing value becomes an empty string.
            itemView.findViewById<TextView>(R.id.tvAwayRuns).text = game.linescore?.teams?.away?.runs?.toString() ?: ""
            itemView.findViewById<TextView>(R.id.tvAwayHits).text = game.linescore?.teams?.away?.hits?.toString() ?: ""
            itemView.findViewById<TextView>(R.id.tvAwayErrors).text = game.linescore?.teams?.away?.errors?.toString() ?: ""

            val homeList: MutableList<TextView> = mutableListOf(
                itemView.findViewById(R.id.tvHomeInning1),
                itemView.findViewById(R.id.tvHomeInning2),
                itemView.findViewById(R.id.tvHomeInning3),
                itemView.findViewById(R.id.tvHomeInning4),
                itemView.findViewById(R.id.tvHomeInning5),
                itemView.findViewById(R.id.tvHomeInning6),
                itemView.findViewById(R.id.tvHomeInning7),
                itemView.findViewById(R.id.tvHomeInning8),
                itemView.findViewById(R.id.tvHomeInning9),
            )

            // Same indexing as the away loop, reading the home runs of each inning.
            for(homeInning in homeList.withIndex()) {
                homeInning.value.text = game.linescore?.innings?.getOrNull(homeInning.index)?.home?.runs?.toString() ?: ""
            }
            itemView.findViewById<TextView>(R.id.tvHomeRuns).text = game.linescore?.teams?.home?.runs?.toString() ?: ""
            itemView.findViewById<TextView>(R.id.tvHomeHits).text = game.linescore?.teams?.home?.hits?.toString() ?: ""
            itemView.findViewById<TextView>(R.id.tvHomeErrors).text = game.linescore?.teams?.home?.errors?.toString() ?: ""
        }

    }
}
