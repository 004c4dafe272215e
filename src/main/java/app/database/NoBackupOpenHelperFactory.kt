/*
 * Supplies SQLite open helpers for a named database. It checks the incoming configuration before
 * any helper is created and uses this factory's own context in place of the configuration's.
 */
package app.database

import android.content.Context

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/**
 * Rebuilds the configuration with both trailing flags set to true, then hands it to the
 * framework helper factory.
 */
class NoBackupOpenHelperFactory(private val context: Context) : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val name = configuration.name
        val callback = configuration.callback
        requireNotNull(callback) { "Must set a callback to create the configuration." }
        // A null callback throws first. A null or empty name then throws IllegalArgumentException,
        // so no helper is ever built for an unnamed database.
        require(!(name == null || name.isEmpty())) {
            "Must set a non-null database name to a configuration that uses the no" +
                    " backup directory."
        }
        // Only the name and callback are carried over; every other field of the incoming
        // configuration is dropped.
        val noBackupConfiguration =
            SupportSQLiteOpenHelper.Configuration(context, name, callback, true, true)
        return FrameworkSQLiteOpenHelperFactory().create(noBackupConfiguration)
    }
}
