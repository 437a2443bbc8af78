/*
 * Row kinds for a match preview list: two wrap an MLB game and one wraps a stored calendar match.
 */
package com.sollezo.baseball.models

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.teams.db.entity.CalendarMatch

sealed class MatchesPreviewAdapterItem {
    /**
     * Holds the same MLBGame type as MLBMatchPreview; only the subclass tells them apart.
     */
    class Linescore(val match: MLBGame) : MatchesPreviewAdapterItem()

    class CalendarMatchPreview(val match: CalendarMatch) : MatchesPreviewAdapterItem()

    class MLBMatchPreview(val match: MLBGame) : MatchesPreviewAdapterItem()
}
