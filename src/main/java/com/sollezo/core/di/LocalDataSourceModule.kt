package com.sollezo.core.di

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.db.migrations.MIGRATION_1_2
import com.sollezo.core.services.SollezoMemoryService
import org.koin.dsl.module

/**
 * Módulo Koin para la configuración de datos locales.
 *
 * Provee las instancias singleton de [SollezoCoreDatabase] y [SollezoMemoryService].
 */
val localDataSourceModule = module {

    // ── Room: Base de datos local ────────────────────────────────

    /**
     * Provee la base de datos local Room (singleton).
     *
     * Usa el contexto de Android para crear la instancia de la base de datos.
     * Se configura con la migración 1→2 y fallback destructivo.
     *
     * @return Instancia singleton de [SollezoCoreDatabase].
     */
    single<SollezoCoreDatabase> {
        // Renaming this file makes Room open a separate, empty database.
        createDatabase<SollezoCoreDatabase>(
            get(),
            "sollezo-core-db",
            MIGRATION_1_2,
        )
    }

    // ── Servicio en memoria ──────────────────────────────────────

    /**
     * Provee el servicio de almacenamiento en memoria.
     *
     * @return Instancia singleton de [SollezoMemoryService].
     */
    single<SollezoMemoryService> {
        SollezoMemoryService(get())
    }
}

/**
 * Helper para crear instancias de base de datos Room con configuración estándar.
 *
 * Aplica fallback destructivo para migraciones no especificadas y activa
 * las migraciones explícitas proporcionadas.
 *
 * @param context Contexto de aplicación Android.
 * @param dbName Nombre del archivo de base de datos.
 * @param migrations Migraciones Room a aplicar (en orden).
 * @return Instancia configurada de la base de datos Room.
 */
inline fun <reified T : RoomDatabase> createDatabase(
    context: Context,
    dbName: String,
    vararg migrations: Migration = emptyArray(),
): T {
    // Any schema version change not covered by a listed migration drops and recreates all tables
    // instead of failing, so local data is lost. Register a migration before raising the version
    // if that data must survive.
    val builder = Room.databaseBuilder(
        context,
        T::class.java,
        dbName,
    )
        .fallbackToDestructiveMigration()

    // With no migrations passed, every version change takes the destructive path.
    for (migration in migrations) {
        builder.addMigrations(migration)
    }

    return builder.build()
}
