package app.database

import android.content.Context

/**
 * Rebuilds the configuration with both trailing flags set to true, then passes all five fields to
 * x1.d_2 in the same order.
 */
class NoBackupOpenHelperFactory(private val context: Context) : w1.c_2.c_3 {
    override fun a(configuration: w1.c_2.b_2): w1.c_2 {
        val name = configuration.b
        val callback = configuration.c
        requireNotNull(callback) { "Must set a callback to create the configuration." }
        // A null or empty name is rejected before the configuration is rebuilt.
        require(!(name == null || name.isEmpty())) {
            "Must set a non-null database name to a configuration that uses the no" +
                    " backup directory."
        }
        val noBackupConfiguration = w1.c_2.b_2(context, name, callback, true, true)
        return x1.d_2(
            noBackupConfiguration.a,
            noBackupConfiguration.b,
            noBackupConfiguration.c,
            noBackupConfiguration.d,
            noBackupConfiguration.e
        )
    }
}
