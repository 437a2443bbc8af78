/*
 * Wraps either a schedule game's teams or a feed game's teams in one serializable type that the
 * linescore view can take.
 */
package com.sollezo.baseball.ui.linescore

import com.sollezo.baseball.mlb.models.MLBFeedGameDataTeams
import com.sollezo.baseball.mlb.models.MLBGameTeams

import java.io.Serializable

sealed class LinescoreTeams : Serializable {
    class ScheduleGame(val teams: MLBGameTeams) : LinescoreTeams()
    class FeedGame(val teams: MLBFeedGameDataTeams) : LinescoreTeams()
}
