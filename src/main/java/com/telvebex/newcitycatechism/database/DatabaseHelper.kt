/*
 * Stores user settings as integer flags in a single SQLite table and maps its rows to User
 * objects. The table is created on the first open and is dropped and recreated when the version
 * rises. The class provides insert, read by ID, update, and a check for the row with ID 1. Each
 * write opens the writable database and closes it after its statement. Reads leave the connection
 * open until the caller closes the helper.
 */
package com.telvebex.newcitycatechism.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.telvebex.newcitycatechism.database.Models.User

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null,
    DATABASE_VERSION) {

    companion object {
        private val mInstance: DatabaseHelper? = null
        /**
         * Raising this number makes onUpgrade drop the user table, which loses every stored
         * setting.
         */
        private var DATABASE_VERSION = 1
        private var DATABASE_NAME = "NewCityCatechism.db"
        private var TABLE_USER = "user_table"
        private var USER_PRIMARY_ID = "ID"
        private var IS_ANSWER_CHILD = "is_answer_child"
        private var IS_ANIMATION_OFF = "is_animation_off"
        private var IS_TUTORIAL_DONE = "is_tutorial_done"

        fun doesDatabaseExist(context: Context, dbName: String): Boolean {
            val dbFile = context.getDatabasePath(dbName)
            return dbFile.exists()
        }

    }

    /**
     * The column names here are upper case while the query constants are lower case. SQLite
     * matches column names without regard to case, so both refer to the same columns.
     */
    private val table_user = ("create table "
            + TABLE_USER
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,IS_ANSWER_CHILD INTEGER,IS_ANIMATION_OFF INTEGER,IS_TUTORIAL_DONE INTEGER)")


    private val USER_COLUMNS = arrayOf(USER_PRIMARY_ID, IS_ANSWER_CHILD, IS_ANIMATION_OFF, IS_TUTORIAL_DONE)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(table_user)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_USER")
        onCreate(db)
    }

    fun initUser() {
        val user = User()
        user.isAnswerChild = 0
        user.isAnimationOff = 0
        user.isTutorialDone = 0
        addUser(user)
    }

    private fun addUser(user: User) {
        val db = writableDatabase
        val values = ContentValues()
        values.put(IS_ANSWER_CHILD, user.isAnswerChild)
        values.put(IS_ANIMATION_OFF, user.isAnimationOff)
        values.put(IS_TUTORIAL_DONE, user.isTutorialDone)
        db.insert(TABLE_USER, null, values)
        db.close()
    }

    /**
     * Reads the row whose ID equals userId, taking columns in USER_COLUMNS order: the ID parsed
     * from text, then the three flags. The row must exist, because with no match moveToFirst fails
     * and reading column 0 throws.
     */
    fun getUserById(userId: Int): User {
        val db = readableDatabase
        val cursor = db.query(TABLE_USER, // a. table
                USER_COLUMNS, // b. column names
                "$USER_PRIMARY_ID=?", // c. selections
                arrayOf<String>(userId.toString()), // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null) // h. limit
        cursor?.moveToFirst()
        val id = Integer.parseInt(cursor!!.getString(0))
        val isAnswerChild = cursor.getInt(1)
        val isAnimationOff = cursor.getInt(2)
        val isTutorialDone = cursor.getInt(3)
        val user = User(id, isAnswerChild, isAnimationOff, isTutorialDone)
        cursor.close()
        return user
    }

    /**
     * Updates the User that is referenced by the User object's id
     *
     * @param user the user object that will be updated in the database
     */
    fun updateUser(user: User): Int {
        val db = writableDatabase
        val values = ContentValues()
        // Writing the ID back does not change the key, because it equals the value in the WHERE
        // clause.
        values.put(USER_PRIMARY_ID, user.id)
        values.put(IS_ANSWER_CHILD, user.isAnswerChild)
        values.put(IS_ANIMATION_OFF, user.isAnimationOff)
        values.put(IS_TUTORIAL_DONE, user.isTutorialDone)
        // Returns the number of rows changed, which is 0 when no row has user.id.
        val i = db.update(TABLE_USER, values, "$USER_PRIMARY_ID = ?", arrayOf<String>(
                user.id.toString()))
        db.close()
        return i
    }

    /**
     * Checks to see if the User object is in the database. If not, return false
     *
     * @return a boolean indicating whether the User has been added to the database or not
     */
    fun checkIfUserIsInDB(): Boolean {
        val db = readableDatabase
        // Only ID 1 is checked, the same row MainActivity reads. A count of 0 means the table has
        // not been seeded yet.
        val cursor = db.rawQuery("Select * from $TABLE_USER where $USER_PRIMARY_ID = 1", null)
        if (cursor.count <= 0) {
            cursor.close()
            return false
        }
        cursor.close()
        return true
    }

}
