/*
 * Turns one team's side of a live game feed into a flat list of rows for a RecyclerView box score,
 * and binds those rows to three row layouts. setBoxscore picks the away or home team and rebuilds
 * the shared items list in a fixed section order: batting, team info, pitching, game info, bench
 * and bullpen. It then notifies the view. getItemViewType, onCreateViewHolder and onBindViewHolder
 * each map the same three BoxscoreItem kinds to the same numbers and holders. Each stats row lists
 * its values by index, and those indexes must line up with the column headers in the companion
 * object.
 */
package com.sollezo.baseball.ui.game

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.viewmodels.GameTeamState
import com.sollezo.core.extensions.span

class BoxscoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; only setBoxscore changes this list, clearing and refilling it on each
     * call, and every adapter callback indexes straight into it.
     */
    private val items: MutableList<BoxscoreItem> = ArrayList()

    /**
     * Rebuilds all rows for the chosen side; calling it again with the other state shows the other
     * team, since nothing from the previous call survives the clear.
     */
    fun setBoxscore(liveFeed: MLBLiveFeed, state: GameTeamState) {
        val boxscore = liveFeed.liveData.boxscore
        val team = when (state) {
            GameTeamState.AWAY -> boxscore.teams.away
            GameTeamState.HOME -> boxscore.teams.home
        }
        // Clearing first means repeated calls replace rather than append, so refreshing with a
        // newer feed does not duplicate sections.
        items.clear()
        items.add(BATTING_HEADER)
        // Chooses which id list feeds the batting rows: "L" reads battingOrder, "F" reads batters,
        // and any other code leaves the batting section as a header with no player rows.
        when (liveFeed.gameData.status.abstractGameCode) {
            "L" -> {
                // Each id is looked up under the key "ID" plus the id, so id 123 reads
                // players["ID123"]; ids with no entry are dropped by filterNotNull rather than
                // shown as blank rows.
                items.addAll(team.battingOrder.map { team.players["ID$it"] }.filterNotNull()
                        .map {
                            // Only the last space-separated word of the full name is shown, so
                            // "Ann Lee" becomes "Lee"; the eight values follow the BATTING_HEADER
                            // order, and a missing season average shows as "-".
                            BoxscoreItem.StatsItem(
                                player = it.person.fullName.split(" ").lastOrNull() ?: "",
                                columnValues = listOf(
                                    it.stats.batting.atBats.toString(), // AB
                                    it.stats.batting.runs.toString(), // R
                                    it.stats.batting.hits.toString(), // H
                                    it.stats.batting.rbi.toString(), // RBI
                                    it.stats.batting.baseOnBalls.toString(), // BB
                                    it.stats.batting.strikeOuts.toString(), // SO
                                    it.stats.batting.leftOnBase.toString(), // LOB
                                    it.seasonStats.batting.avg ?: "-", // AVG
                                )
                            )
                        }
                )
            }
            "F" -> {
                // Same row shape as the branch above, but built from the batters list instead of
                // the batting order.
                items.addAll(team.batters.map { team.players["ID$it"] }.filterNotNull()
                        .map {
                            BoxscoreItem.StatsItem(
                                player = it.person.fullName.split(" ").lastOrNull() ?: "",
                                columnValues = listOf(
                                    it.stats.batting.atBats.toString(), // AB
                                    it.stats.batting.runs.toString(), // R
                                    it.stats.batting.hits.toString(), // H
                                    it.stats.batting.rbi.toString(), // RBI
                                    it.stats.batting.baseOnBalls.toString(), // BB
                                    it.stats.batting.strikeOuts.toString(), // SO
                                    it.stats.batting.leftOnBase.toString(), // LOB
                                    it.seasonStats.batting.avg ?: "-", // AVG
                                )
                            )
                        }
                )
            }
        }
        // Team-level info blocks sit directly under the batting rows, each carrying its own title.
        items.addAll(
                team.info.map { BoxscoreItem.Info(it.fieldList, it.title) }
        )

        // PITCHING
        items.add(PITCHERS_HEADER)
        // Pitchers appear in the order of the pitchers id list, with values matching
        // PITCHERS_HEADER position by position; innings pitched and ERA are used as given, while
        // the counts are turned into text.
        items.addAll(team.pitchers.map { team.players["ID$it"] }.filterNotNull()
                .map {
                    BoxscoreItem.StatsItem(
                        player = it.person.fullName.split(" ").lastOrNull() ?: "",
                        columnValues = listOf(
                            it.stats.pitching.inningsPitched, // IP
                            it.stats.pitching.hits.toString(), // H
                            it.stats.pitching.runs.toString(), // R
                            it.stats.pitching.earnedRuns.toString(), // ER
                            it.stats.pitching.baseOnBalls.toString(), // BB
                            it.stats.pitching.strikeOuts.toString(), // SO
                            it.stats.pitching.homeRuns.toString(), // HR
                            it.seasonStats.pitching.era, // ERA
                        )
                    )
                }
        )

        // INFO
        items.add(BoxscoreItem.Info(info = boxscore.info))

        // BENCH
        items.add(BENCH_HEADER)
        // Bench rows show season batting figures rather than this game's; B and GP are always "-",
        // and POS comes from gameData.players keyed by the person id, falling back to "-" when
        // that player or position is absent.
        items.addAll(team.bench.map { team.players["ID$it"] }.filterNotNull()
                .map {
                    BoxscoreItem.StatsItem(
                        player = it.person.fullName.split(" ").lastOrNull() ?: "",
                        columnValues = listOf(
                            "-", // B
                            liveFeed.gameData.players["ID${it.person.id}"]?.primaryPosition?.abbreviation ?: "-", // POS
                            it.seasonStats.batting.avg ?: "-", // AVG
                            "-", // GP
                            it.seasonStats.batting.runs.toString(), // R
                            it.seasonStats.batting.hits.toString(), // H
                            it.seasonStats.batting.homeRuns.toString(), // HR
                        )
                    )
                }
        )
        // BULLPEN
        items.add(BULLPEN_HEADER)
        // Bullpen rows show season pitching figures in BULLPEN_HEADER order, with T always "-";
        // their six values leave the last two column views of the row without a value.
        items.addAll(team.bullpen.map { team.players["ID$it"] }.filterNotNull()
                .map {
                    BoxscoreItem.StatsItem(
                        player = it.person.fullName.split(" ").lastOrNull() ?: "",
                        columnValues = listOf(
                            "-", // T
                            it.seasonStats.pitching.era, // ERA
                            it.seasonStats.pitching.inningsPitched, // IP
                            it.seasonStats.pitching.hits.toString(), // H
                            it.seasonStats.pitching.baseOnBalls.toString(), // BB
                            it.seasonStats.pitching.strikeOuts.toString(), // SO
                        )
                    )
                }
        )
        // The whole list was replaced, so a full data-set notification is used instead of per-item
        // ones.
        notifyDataSetChanged()
    }


    /**
     * The numbers 0, 1 and 2 must match the branches in onCreateViewHolder; a new BoxscoreItem
     * kind needs a branch in all three callbacks.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is BoxscoreItem.Info -> 0
            is BoxscoreItem.StatsHeader -> 1
            is BoxscoreItem.StatsItem -> 2
        }
    }

    /**
     * Inflates without attaching to the parent, leaving RecyclerView to add the view; a view type
     * outside 0 to 2 throws through error.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> InfoHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_game_info, parent, false)
        )
        1 -> StatHeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_game_stats_header, parent, false)
        )
        2 -> StatItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_game_stats_player, parent, false)
        )
        else -> error("view name not implemented for item")
    }

    override fun getItemCount(): Int = items.size

    /**
     * The casts hold only because getItemViewType and onCreateViewHolder pair each item kind with
     * its holder class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is BoxscoreItem.Info -> (holder as InfoHolder).bind(item)
            is BoxscoreItem.StatsHeader -> (holder as StatHeaderHolder).bind(item)
            is BoxscoreItem.StatsItem -> (holder as StatItemHolder).bind(item)
        }
    }

    inner class InfoHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Resolved once per holder from the theme's bm_font_regular attribute, falling back to
         * proximanova_regular when the theme does not set it, then reused on every bind.
         */
        val font = ResourcesCompat.getFont(
                itemView.context,
                itemView.context.theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes).run {
                    getResourceId(R.styleable.SollezoCoreStyleAttributes_bm_font_regular, R.font.proximanova_regular)
                }
        )

        fun bind(data: BoxscoreItem.Info) {
            itemView.findViewById<TextView>(R.id.tvInfoTitle).let {
                // Setting visibility both ways matters because holders are reused, so a title
                // shown for an earlier item must be hidden for an untitled one.
                it.visibility = if (data.title != null) View.VISIBLE else View.GONE
            }
            data.title?.let {
                itemView.findViewById<TextView>(R.id.tvInfoTitle).let {
                    it.text = data.title
                }
            }
            // Builds one line per field: a field without a value shows just its label, and one
            // with a value shows "label: value", so Weather and Clear give "Weather: Clear".
            val info = data.info.joinToString("\n") {
                when (it.value == null) {
                    true -> it.label
                    false -> "${it.label}: ${it.value}"
                }
            }
            itemView.findViewById<TextView>(R.id.tvFields).let { tv ->
                tv.text = SpannableString(info).apply {
                    // Apply the regular font to every field label
                    data.info.forEach {
                        // The span text is the label plus a colon only when a value exists,
                        // matching the start of the line built above for that field; the typeface
                        // passed is the holder's cached font.
                        span("${it.label}${if (it.value != null) ":" else ""}", typeface = font)
                    }
                }
            }
        }
    }

    inner class StatHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(data: BoxscoreItem.StatsHeader) {
            itemView.findViewById<TextView>(R.id.tvTitle).let {
                it.text = data.title
            }
            // Eight header views are filled by index; shorter header lists, such as BENCH with
            // seven titles or BULLPEN with six, hand the trailing views to EmptyColumnHeaderHider.
            listOf(
                    itemView.findViewById<TextView>(R.id.tvColumnHeader1),
                    itemView.findViewById(R.id.tvColumnHeader2),
                    itemView.findViewById(R.id.tvColumnHeader3),
                    itemView.findViewById(R.id.tvColumnHeader4),
                    itemView.findViewById(R.id.tvColumnHeader5),
                    itemView.findViewById(R.id.tvColumnHeader6),
                    itemView.findViewById(R.id.tvColumnHeader7),
                    itemView.findViewById(R.id.tvColumnHeader8)
            ).forEachIndexed { i, tv ->
                data.columnHeaders.getOrNull(i)?.let {
                    tv.text = it
                    // Visibility is set explicitly because a reused holder may have passed this
                    // view to EmptyColumnHeaderHider while bound to a shorter header.
                    tv.visibility = View.VISIBLE
                } ?: run {
                    EmptyColumnHeaderHider(tv).invoke()
                }
            }
        }
    }

    inner class StatItemHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(data: BoxscoreItem.StatsItem) {
            itemView.findViewById<TextView>(R.id.tvPlayer).let {
                it.text = data.player
            }
            // Value i goes to the view at index i of this list, so row values must stay aligned
            // with their section's header list, and views past the end of the values go to
            // EmptyColumnHider.
            listOf(
                    itemView.findViewById<TextView>(R.id.tvColumn1),
                    itemView.findViewById(R.id.tvColumn2),
                    itemView.findViewById(R.id.tvColumn3),
                    itemView.findViewById(R.id.tvColumn4),
                    itemView.findViewById(R.id.tvColumn5),
                    itemView.findViewById(R.id.tvColumn6),
                    itemView.findViewById(R.id.tvColumn7),
                    itemView.findViewById(R.id.tvColumn8)
            ).forEachIndexed { i, tv ->
                data.columnValues.getOrNull(i)?.let {
                    tv.text = it
                    // Set explicitly for the same reuse reason as in the header holder, since a
                    // shorter row may have handled this view as empty.
                    tv.visibility = View.VISIBLE
                } ?: run {
                    EmptyColumnHider(tv).invoke()
                }
            }
        }
    }

    /**
     * Shared header rows reused by every setBoxscore call; each list's order defines what the
     * matching row values mean, and none may exceed the eight column views a holder has.
     */
    companion object {
        private val BATTING_HEADER = BoxscoreItem.StatsHeader(
                title = "BATTING",
                columnHeaders = listOf("AB", "R", "H", "RBI", "BB", "SO", "LOB", "AVG")
        )

        private val PITCHERS_HEADER = BoxscoreItem.StatsHeader(
                title = "PITCHING",
                columnHeaders = listOf("IP", "H", "R", "ER", "BB", "SO", "HR", "ERA")
        )

        private val BENCH_HEADER = BoxscoreItem.StatsHeader(
                title = "BENCH",
                columnHeaders = listOf("B", "POS", "AVG", "GP", "R", "H", "HR")
        )

        private val BULLPEN_HEADER = BoxscoreItem.StatsHeader(
                title = "BULLPEN",
                columnHeaders = listOf("T", "ERA", "IP", "H", "BB", "SO")
        )
    }
}
