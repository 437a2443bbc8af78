/*
 * Renders one live game feed into the boxscore fragment's view. The game status decides whether
 * the live panel is shown, and the top-inning flag decides which team counts as batting and which
 * as pitching. The linescore's offense and defense slots name the batter, the runners, the pitcher
 * and the fielders, and each player's details are looked up in the feed's player map. Once the
 * views are filled, the child linescore fragment is replaced and the team-state observer is
 * registered again with this feed. All view access goes through requireView(), so a feed must
 * arrive only while the fragment's view exists.
 */
package com.sollezo.baseball.ui.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.ui.components.LinescoreIndicatorsView
import com.sollezo.baseball.ui.linescore.LinescoreFragment
import com.sollezo.baseball.ui.linescore.LinescoreTeams
import com.sollezo.core.extensions.nonNullObserve
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

/**
 * Implements Function1 so an instance can be passed anywhere a (MLBLiveFeed) -> Unit callback is
 * expected; it reads the views and view model of the given fragment.
 */
internal class LiveFeedObserver(internal val fragment: BoxscoreFragment) : Function1<MLBLiveFeed, Unit> {
    /**
     * Works only through side effects on views, so each new feed overwrites what the previous feed
     * wrote wherever a value is found.
     */
    override fun invoke(liveFeed: MLBLiveFeed) {
        // Only the "F" code is handled specially; any other code, including an unknown one, takes
        // the else branch and shows the live panel.
        when (liveFeed.gameData.status.abstractGameCode) {
            "F" -> {
                // Si el juego terminó, se oculta la información en vivo
                fragment.requireView().findViewById<ConstraintLayout>(R.id.liveConstraintLayout).visibility = View.GONE

                // Y se desactiva el collapse del toolbar
                val layout = fragment.requireView().findViewById<ConstraintLayout>(R.id.liveConstraintLayout).layoutParams
                (layout as? AppBarLayout.LayoutParams)?.also {
                    // Clearing every scroll flag stops the panel from collapsing with scrolling;
                    // because of the as? cast, nothing changes when the layout params are not
                    // AppBarLayout.LayoutParams.
                    it.scrollFlags = 0
                }
            }
            else -> {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.liveConstraintLayout).visibility = View.VISIBLE
            }
        }
        // Se calcula si estamos en un inning top.
        val isTopInning = liveFeed.liveData.linescore.isTopInning

        // Se agrega información del linescore a Indicators View.
        fragment.requireView().findViewById<LinescoreIndicatorsView>(R.id.linescoreIndicators).setLinescore(liveFeed.liveData.linescore)

        // Equipo al bat.
        val battingTeam = when (isTopInning) {
            // In the top half the away team bats, so isTopInning = true puts the away abbreviation
            // in tvBatterTeam.
            true -> liveFeed.gameData.teams.away
            false -> liveFeed.gameData.teams.home
        }
        fragment.requireView().findViewById<TextView>(R.id.tvBatterTeam).text = battingTeam.abbreviation

        // Información del home base player, es alguien que esta bateando.
        val battingPlayer = liveFeed.liveData.linescore.offense.batter

        // These three labels follow only whether the linescore has a batter, and they are set
        // before the player lookup so an empty slot hides them.
        fragment.requireView().findViewById<TextView>(R.id.tvHomeBase).visibility = if (battingPlayer != null) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<TextView>(R.id.tvHomeBasePlayerName).visibility = if (battingPlayer != null) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<TextView>(R.id.tvBatter).visibility = if (battingPlayer != null) View.VISIBLE else View.GONE
        if (battingPlayer != null) {
            // Players are keyed by "ID" plus the numeric id, so id 123 looks up "ID123"; with no
            // entry, the photo and texts keep whatever an earlier feed set.
            val battingPlayerData = liveFeed.gameData.players["ID${battingPlayer.id}"]
            if (battingPlayerData != null) {
                // Loads the batter photo by player id with a circle crop; the no-photo drawable
                // shows while loading and when the load fails.
                Glide.with(fragment)
                    .load(String.format("https://gd.mlb.com/images/gameday/mugshots/mlb/${battingPlayerData.id}@2x.jpg"))
                    .apply(
                        RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.ic_roster_no_photo)
                            .error(R.drawable.ic_roster_no_photo)
                    )
                    .into(fragment.requireView().findViewById<ImageView>(R.id.ivBatter))

                // The number goes on the home-base marker, while both name labels below get the
                // same lastInitName.
                fragment.requireView().findViewById<TextView>(R.id.tvHomeBase).text = battingPlayerData.primaryNumber
                fragment.requireView().findViewById<TextView>(R.id.tvHomeBasePlayerName).text = battingPlayerData.lastInitName
                fragment.requireView().findViewById<TextView>(R.id.tvBatter).text = battingPlayerData.lastInitName

                // The batter's boxscore side uses the same flag as battingTeam: away in the top
                // half, home in the bottom.
                val battingPlayerTeam = if (isTopInning) liveFeed.liveData.boxscore.teams.away else liveFeed.liveData.boxscore.teams.home
                val battingPlayerAtBat = battingPlayerTeam.players["ID${battingPlayerData.id}"]
                // Null when the batter is missing from that team's boxscore map, which leaves
                // tvBatterStats empty. For example, 2 hits in 3 at-bats with season avg ".275"
                // gives "(2-3, .275 AVG)", and a null avg prints "0".
                val battingStats = battingPlayerAtBat?.let { player ->
                    String.format("(%s-%s, %s AVG)", player.stats.batting.hits.toString(), player.stats.batting.atBats.toString(), player.seasonStats.batting.avg ?: "0")
                }
                fragment.requireView().findViewById<TextView>(R.id.tvBatterStats).text = battingStats
            }
        }

        // Runner on first: the visibility of both labels follows the slot, then the number and
        // name are filled only if the player map has the runner.
        val firstBasePlayer = liveFeed.liveData.linescore.offense.first

        fragment.requireView().findViewById<TextView>(R.id.tvFirstBase).visibility = if (firstBasePlayer != null) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<TextView>(R.id.tvFirstBasePlayerName).visibility = if (firstBasePlayer != null) View.VISIBLE else View.GONE
        if (firstBasePlayer != null) {
            val firstBasePlayerData = liveFeed.gameData.players["ID${firstBasePlayer.id}"]
            if (firstBasePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvFirstBase).text = firstBasePlayerData.primaryNumber
                fragment.requireView().findViewById<TextView>(R.id.tvFirstBasePlayerName).text = firstBasePlayerData.lastInitName
            }
        }

        // The runner on second follows the same pattern as first.
        val secondBasePlayer = liveFeed.liveData.linescore.offense.second

        fragment.requireView().findViewById<TextView>(R.id.tvSecondBase).visibility = if (secondBasePlayer != null) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<TextView>(R.id.tvSecondBasePlayerName).visibility = if (secondBasePlayer != null) View.VISIBLE else View.GONE
        if (secondBasePlayer != null) {
            val secondBasePlayerData = liveFeed.gameData.players["ID${secondBasePlayer.id}"]
            if (secondBasePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvSecondBase).text = secondBasePlayerData.primaryNumber
                fragment.requireView().findViewById<TextView>(R.id.tvSecondBasePlayerName).text = secondBasePlayerData.lastInitName
            }
        }

        // The runner on third follows the same pattern as first.
        val thirdBasePlayer = liveFeed.liveData.linescore.offense.third

        fragment.requireView().findViewById<TextView>(R.id.tvThirdBase).visibility = if (thirdBasePlayer != null) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<TextView>(R.id.tvThirdBasePlayerName).visibility = if (thirdBasePlayer != null) View.VISIBLE else View.GONE
        if (thirdBasePlayer != null) {
            val thirdBasePlayerData = liveFeed.gameData.players["ID${thirdBasePlayer.id}"]
            if (thirdBasePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvThirdBase).text = thirdBasePlayerData.primaryNumber
                fragment.requireView().findViewById<TextView>(R.id.tvThirdBasePlayerName).text = thirdBasePlayerData.lastInitName
            }
        }

        // Equipo al pitchar.
        val pitchingTeam = when (isTopInning) {
            // This is the reverse of the batting choice: home pitches in the top half, so the two
            // abbreviations never name the same team.
            true -> liveFeed.gameData.teams.home
            false -> liveFeed.gameData.teams.away
        }
        fragment.requireView().findViewById<TextView>(R.id.tvPitcherTeam).text = pitchingTeam.abbreviation

        // Información del pitcher.
        val pitcher = liveFeed.liveData.linescore.defense.pitcher

        // Only tvPitcher has its visibility toggled; the photo, tvPitcherName and tvPitcherStats
        // keep whatever visibility they had.
        fragment.requireView().findViewById<TextView>(R.id.tvPitcher).visibility = if (pitcher != null) View.VISIBLE else View.GONE
        if (pitcher != null) {
            val pitcherData = liveFeed.gameData.players["ID${pitcher.id}"]
            if (pitcherData != null) {
                Glide.with(fragment)
                    .load(String.format("https://gd.mlb.com/images/gameday/mugshots/mlb/${pitcherData.id}@2x.jpg"))
                    .apply(
                        RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.ic_roster_no_photo)
                            .error(R.drawable.ic_roster_no_photo)
                    )
                    .into(fragment.requireView().findViewById<ImageView>(R.id.ivPitcher))

                fragment.requireView().findViewById<TextView>(R.id.tvPitcher).text = pitcherData.lastInitName
                // tvPitcher gets the short lastInitName, while tvPitcherName gets the plain
                // lastName.
                fragment.requireView().findViewById<TextView>(R.id.tvPitcherName).text = pitcherData.lastName

                // Mirrors the batting side: in the top half the pitcher's stats come from the home
                // boxscore team.
                val pitchingPlayerTeam = if (isTopInning) liveFeed.liveData.boxscore.teams.home else liveFeed.liveData.boxscore.teams.away

                // Built from season wins, losses and ERA, so 5, 3 and "3.12" give "(5-3, 3.12
                // ERA)". If the pitcher is missing from this map, tvPitcherStats keeps its earlier
                // text.
                pitchingPlayerTeam.players["ID${pitcherData.id}"]?.let { pitchingPlayerData ->
                    val pitchingStats = String.format("(%s-%s, %s ERA)", pitchingPlayerData.seasonStats.pitching.wins.toString(), pitchingPlayerData.seasonStats.pitching.losses.toString(), pitchingPlayerData.seasonStats.pitching.era)
                    fragment.requireView().findViewById<TextView>(R.id.tvPitcherStats).text = pitchingStats
                }
            }
        }

        // Información del catcher.
        val catcher = liveFeed.liveData.linescore.defense.catcher

        // Fielders use INVISIBLE rather than GONE, so an empty position keeps its space in the
        // layout; offense labels use GONE and collapse instead.
        fragment.requireView().findViewById<TextView>(R.id.tvCatcher).visibility = if (catcher != null) View.VISIBLE else View.INVISIBLE
        if (catcher != null) {
            val catcherData = liveFeed.gameData.players["ID${catcher.id}"]

            if (catcherData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvCatcher).text = catcherData.lastName
            }
        }

        // Información del first base.
        val firstBaseDefensePlayer = liveFeed.liveData.linescore.defense.first

        // First base on defense: the label is hidden but keeps its space when empty, and the last
        // name is shown when the player map has the fielder.
        fragment.requireView().findViewById<TextView>(R.id.tvFirstBaseDefensePlayerName).visibility = if (firstBaseDefensePlayer != null) View.VISIBLE else View.INVISIBLE
        if (firstBaseDefensePlayer != null) {
            val firstBaseDefensePlayerData = liveFeed.gameData.players["ID${firstBaseDefensePlayer.id}"]
            if (firstBaseDefensePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvFirstBaseDefensePlayerName).text = firstBaseDefensePlayerData.lastName
            }
        }

        // Información del second base.
        val secondBaseDefensePlayer = liveFeed.liveData.linescore.defense.second

        // Second base follows the same defensive pattern as first base.
        fragment.requireView().findViewById<TextView>(R.id.tvSecondBaseDefensePlayerName).visibility = if (secondBaseDefensePlayer != null) View.VISIBLE else View.INVISIBLE
        if (secondBaseDefensePlayer != null) {
            val secondBaseDefensePlayerData = liveFeed.gameData.players["ID${secondBaseDefensePlayer.id}"]
            if (secondBaseDefensePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvSecondBaseDefensePlayerName).text = secondBaseDefensePlayerData.lastName
            }
        }

        // Información del shortstop.
        val shortstopDefensePlayer = liveFeed.liveData.linescore.defense.shortstop

        // The shortstop follows the same defensive pattern.
        fragment.requireView().findViewById<TextView>(R.id.tvShortstop).visibility = if (shortstopDefensePlayer != null) View.VISIBLE else View.INVISIBLE
        if (shortstopDefensePlayer != null) {
            val shortstopDefensePlayerData = liveFeed.gameData.players["ID${shortstopDefensePlayer.id}"]
            if (shortstopDefensePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvShortstop).text = shortstopDefensePlayerData.lastName
            }
        }

        // Información del third base.
        val thirdBaseDefensePlayer = liveFeed.liveData.linescore.defense.third

        // Third base follows the same defensive pattern.
        fragment.requireView().findViewById<TextView>(R.id.tvThirdBaseDefensePlayerName).visibility = if (thirdBaseDefensePlayer != null) View.VISIBLE else View.INVISIBLE
        if (thirdBaseDefensePlayer != null) {
            val thirdBaseDefensePlayerData = liveFeed.gameData.players["ID${thirdBaseDefensePlayer.id}"]
            if (thirdBaseDefensePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvThirdBaseDefensePlayerName).text = thirdBaseDefensePlayerData.lastName
            }
        }

        // Información del right field player.
        val rightFieldDefensePlayer = liveFeed.liveData.linescore.defense.right

        // The outfield positions (right, center, left) follow the same defensive pattern, each
        // showing only the last name.
        fragment.requireView().findViewById<TextView>(R.id.tvRightField).visibility = if (rightFieldDefensePlayer != null) View.VISIBLE else View.INVISIBLE
        if (rightFieldDefensePlayer != null) {
            val rightFieldDefensePlayerData = liveFeed.gameData.players["ID${rightFieldDefensePlayer.id}"]
            if (rightFieldDefensePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvRightField).text = rightFieldDefensePlayerData.lastName
            }
        }

        // Información del center field player.
        val centerFieldDefensePlayer = liveFeed.liveData.linescore.defense.center

        // Center field follows the outfield pattern.
        fragment.requireView().findViewById<TextView>(R.id.tvCenterField).visibility = if (centerFieldDefensePlayer != null) View.VISIBLE else View.INVISIBLE
        if (centerFieldDefensePlayer != null) {
            val centerFieldDefensePlayerData = liveFeed.gameData.players["ID${centerFieldDefensePlayer.id}"]
            if (centerFieldDefensePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvCenterField).text = centerFieldDefensePlayerData.lastName
            }
        }

        // Información del left field player.
        val leftFieldDefensePlayer = liveFeed.liveData.linescore.defense.left

        // Left field follows the outfield pattern.
        fragment.requireView().findViewById<TextView>(R.id.tvLeftField).visibility = if (leftFieldDefensePlayer != null) View.VISIBLE else View.INVISIBLE
        if (leftFieldDefensePlayer != null) {
            val leftFieldDefensePlayerData = liveFeed.gameData.players["ID${leftFieldDefensePlayer.id}"]
            if (leftFieldDefensePlayerData != null) {
                fragment.requireView().findViewById<TextView>(R.id.tvLeftField).text = leftFieldDefensePlayerData.lastName
            }
        }

        // Each feed builds a new LinescoreFragment that replaces whatever is in
        // linescoreContainer; the fragment gets both the teams and the current linescore.
        val transaction = fragment.childFragmentManager.beginTransaction()
        transaction.replace(
            R.id.linescoreContainer,
            LinescoreFragment.newInstance(LinescoreTeams.FeedGame(liveFeed.gameData.teams), liveFeed.liveData.linescore)
        )
        // commit() schedules the transaction rather than running it at once, so the new linescore
        // appears after this method returns.
        transaction.commit()

        // Se actualizan los textos de ambos equipos.
        fragment.requireView().findViewById<MaterialButton>(R.id.btnAwayTeam).text = liveFeed.gameData.teams.away.teamName
        // The team buttons show teamName, while the batter and pitcher labels above use the
        // abbreviation.
        fragment.requireView().findViewById<MaterialButton>(R.id.btnHomeTeam).text = liveFeed.gameData.teams.home.teamName

        // Se observa el estado del equipo, con el último feed solamente.
        fragment.gameDayViewModel.teamState.removeObservers(fragment.viewLifecycleOwner)
        // Removing the observers first keeps one TeamStateObserver per view lifecycle instead of
        // adding another with every feed; the new observer holds this object and the current feed.
        fragment.gameDayViewModel.teamState.nonNullObserve(fragment.viewLifecycleOwner, TeamStateObserver(this, liveFeed))
    }
}
