/*
 * Builds the Room SollezoTeamDatabase for Koin from a Context resolved from the scope and the
 * database's DATABASE_NAME.
 */
package com.sollezo.teams.di

import androidx.room.Room
import com.sollezo.teams.db.SollezoTeamDatabase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SollezoTeamDatabaseDefinition : Function2<Scope, DefinitionParameters, SollezoTeamDatabase> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SollezoTeamDatabase {
        // When the schema version changes and no migration is provided, Room drops and recreates
        // the tables, so stored data is lost.
        return Room.databaseBuilder(
            scope.get(),
            SollezoTeamDatabase::class.java,
            SollezoTeamDatabase.DATABASE_NAME,
        ).fallbackToDestructiveMigration().build()
    }
}
