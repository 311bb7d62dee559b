/*
 * Opens the bundled SQLite file biologydatabase_v5.db at version 1 through SQLiteAssetHelper,
 * which copies it from the app's assets.
 */
package com.ralnenia.bioar.biology.services

import android.content.Context

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper

class DataBaseOpenHelper(context: Context) : SQLiteAssetHelper(context,DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {

        private val DATABASE_NAME = "biologydatabase_v5.db"
        private val DATABASE_VERSION = 1
    }
}
