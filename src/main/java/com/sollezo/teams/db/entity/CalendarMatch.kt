/*
 * Maps one calendar match to a row of calendar_matches, keyed by a non-null string id with every
 * other column optional. Home and away team details are stored flattened into their own columns,
 * while Team objects can travel alongside without being persisted.
 */
package com.sollezo.teams.db.entity

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollezo.teams.models.Team
import java.io.Serializable

/**
 * The table name must match the literal in the DAO's queries.
 */
@Entity(tableName = "calendar_matches")
data class CalendarMatch(@PrimaryKey @NonNull val id: String,
                         val description: String? = null,
                         val date: Long? = null,
                         val hour: String? = null,
                         val venue: String? = null,
                         val teamId: String? = null,
                         val round: String? = null,
                         val league: String? = null,
                         val tournament: String? = null,
                         val bmId: Int? = null,
                         val feedId: Int? = null,
                         val isLocal: Int = 0,
                         val isImportant: Int = 0,
                         var homeTeamId : Int? = null,
                         var homeTeamName : String? = null,
                         var homeTeamShortName : String? = null,
                         var homeTeamLogo : String? = null,
                         var awayTeamId : Int? = null,
                         var awayTeamName : String? = null,
                         var awayTeamShortName : String? = null,
                         var awayTeamLogo : String? = null): Serializable {

    @Ignore
    var homeTeam: Team? = null
    @Ignore
    var awayTeam: Team? = null


}
