package com.sollezo.core.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.Database
import androidx.room.RoomDatabase
import com.sollezo.core.db.dao.BMUserDao
import com.sollezo.core.db.dao.BMUserSearchDao
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.db.entity.BMUserSearch

/**
 * Raising this version needs a Migration ending at the new number, as MIGRATION_1_2 ends at 2.
 * Schema files are not written, so migrations must be written against the entity classes.
 */
@Database(entities = [BMUser::class, BMUserSearch::class], version = 2, exportSchema = false)
abstract class SollezoCoreDatabase : RoomDatabase() {

    abstract fun bmUserDao(): BMUserDao

    abstract fun bmUserSearchDao(): BMUserSearchDao

    /**
     * LiveData, which is set to true once the database is created.
     */
    private val mIsDatabaseCreated = MutableLiveData<Boolean>()

    companion object {
        const val DATABASE_NAME = "sollezo-core-db"
    }

    /**
     * When the database is created, we set the livedata value to true.
     */
    private fun setDatabaseCreated() {
        mIsDatabaseCreated.postValue(true)
    }

    /**
     * @return Live data instance to observe whether the database has been created.
     */
    val databaseCreated: LiveData<Boolean>
        get() = mIsDatabaseCreated
}
