/*
 * Holds the current user in one lazily created, process-wide instance, so screens share the user
 * loaded at startup without reopening the database.
 */
package com.telvebex.newcitycatechism.database

import com.telvebex.newcitycatechism.database.Models.User

/**
 * Singleton holding the current user.
 */
class DatabaseClient private constructor() {

    var user: User? = null

    companion object {
        private var mInstance: DatabaseClient? = null
        val instance: DatabaseClient
            get() {
                if (mInstance == null) {
                    mInstance = DatabaseClient()
                }
                return mInstance!!
            }
    }

}
