/*
 * Reads and writes the bundled Blank.db through BlankDataBaseOpenHelper. It covers the per-chapter
 * question tables and the Key_Record and Exam_Record tables of saved results. open() stores a
 * writable handle that every read method dereferences with !!, so calling one before open() throws
 * NullPointerException. The two save methods get their handle from the helper directly instead.
 * close() releases the stored handle.
 */
package com.ralnenia.bioar.biology.services

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.util.ArrayList

class BlankDatabaseAssets(context: Context) {

    private val openHelper:SQLiteOpenHelper
    /**
     * Stays null until open(). close() does not reset it, so queries after close() need another
     * open().
     */
    private var database: SQLiteDatabase?=null
    init {
        this.openHelper = BlankDataBaseOpenHelper(context)
    }

    fun open(){
       // The first access to the writable handle can trigger the asset copy, and it throws if the
       // file cannot be opened.
       this.database = this.openHelper.writableDatabase
    }

    fun close(){

        // The null check lets close() run before open() without failing.
        if (database!=null){
            this.database!!.close()
        }
    }
                      //count Question
    fun NoOfQuestion(chapter_no: Int): Int {
        // Each chapter has its own table. For example, chapter 3 gives the query "select count(*)
        // from 'Ch3'".
        val tableName = "Ch"+chapter_no
        val sql_query = "select count(*) from '" + tableName + "'"
        val cursor = database!!.rawQuery(sql_query, null)
        // count(*) always yields exactly one row, so this works on an empty table and returns 0.
        cursor.moveToFirst()
        // also closes the cursor after the value is read but before it is returned.
        return cursor.getInt(0).also { cursor.close() }
    }
                              //questionAndAnswer using random question id
    fun RanQuestionAndAnswer(chapter_no: Int, que_id: Int): ArrayList<String> {
        val quesAndansList = ArrayList<String>()
        val tableName = "Ch"+chapter_no
        // For chapter 2 and id 5 this builds "select questions,answers from 'Ch2' where id='5'".
        // The returned list holds the question at index 0 and the answer at index 1.
        val sql_query = "select questions,answers from '" + tableName + "' where id='" +que_id + "'"
        val cursor = database!!.rawQuery(sql_query, null)
        // The id must exist in the table, and only the first matching row is read.
        cursor.moveToFirst()
        quesAndansList.add(cursor.getString(0))
        quesAndansList.add(cursor.getString(1))
        cursor.close()
        return quesAndansList
    }


//======================Save Question to Database to use RecordFragment===================================

                              // Record Status of Key Practice
    fun SaveRecordKey(key: String, correct_count: Int, current_time: Long, progress: Double, chapter: Int) {
        // Takes its handle from the helper, so this works without open() having been called. The
        // helper hands back the handle open() keeps, and that one is left open for later queries.
        val writeDb =  openHelper.writableDatabase
        // These column names are the ones GetRecordKey, GetTime, GetCorrectCount and
        // GetProgressCount read back.
        val contentValues = ContentValues()
        contentValues.put("key", key)
        contentValues.put("correctCount", correct_count)
        contentValues.put("saved_time", current_time)
        contentValues.put("progress", progress)
        contentValues.put("chapter", chapter)
        // insert always adds a new row, so saving the same key twice leaves two rows.
        writeDb.insert("Key_Record", null, contentValues)
        if (writeDb !== database) writeDb.close()
    }
                                // Record Status of QuesAndAns
    fun SaveExamRecord(key: String, correct_count: Int, diff: String) {
        // Like SaveRecordKey, this works before open(), but the handle is not closed here.
        val writeDb = this.openHelper.writableDatabase
        val contentValues = ContentValues()
        contentValues.put("key", key)
        contentValues.put("correctCount", correct_count)
        // The duration is stored as text and GetDuration returns it unchanged.
        contentValues.put("duration", diff)
        writeDb.insert("Exam_Record", null, contentValues)
    }

    //======================Save Question to Database end===================================

                   //============get key from Key_record=============
    fun GetRecordKey(chapter: Int): ArrayList<String> {
        val keys = ArrayList<String>()
        // Chapter 4 gives "select key from Key_Record where chapter ='4'".
        val getSql = "select key from Key_Record where chapter ='"+chapter+"'"
        val cursor = this.database!!.rawQuery(getSql, null)
        cursor.moveToFirst()
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // comes back.
        while (!cursor.isAfterLast) {
            val key = cursor.getString(0)
            keys.add(key)
            cursor.moveToNext()
        }
        cursor.close()
        return keys
    }
                       //============get key from Exam_Record=============
    fun GetExamRecord(): ArrayList<String> {
        val keys = ArrayList<String>()
        // Returns keys from every exam record. With no ORDER BY, they come in SQLite's row order.
        val getSql = "select key from Exam_Record "
        val cursor = this.database!!.rawQuery(getSql, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val key = cursor.getString(0)
            keys.add(key)
            cursor.moveToNext()
        }
        cursor.close()
        return keys
    }
                               //============get time from Key_record=============
    fun GetTime(): ArrayList<String> {
        val timeList = ArrayList<String>()
        // Covers every chapter. saved_time was inserted as a Long and comes back as its digits, so
        // 1700000000000 becomes "1700000000000".
        val getSql = "select saved_time from Key_Record"
        val cursor = this.database!!.rawQuery(getSql, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val time = cursor.getString(0)
            timeList.add(time)
            cursor.moveToNext()
        }
        cursor.close()
        return timeList
    }

                                    //GetCorrectCount in key_record
    fun GetCorrectCount(tabname: String): Int {
        val getSql =
            "select correctCount from Key_Record where key = ?"
        // The key is passed as a bound argument, so quotes inside it stay data and do not change
        // the SQL.
        val cursor = this.database!!.rawQuery(getSql, arrayOf(tabname))
        cursor.moveToFirst()
        // A row for the key must exist. If the key was saved more than once, the first row in
        // cursor order is used.
        return cursor.getInt(0).also { cursor.close() }
    }

    fun GetDuration(tabname: String): String {
        val getSql = "select duration from Exam_Record where key = ?"
        val cursor = this.database!!.rawQuery(getSql, arrayOf(tabname))
        cursor.moveToFirst()
        // Returns the text SaveExamRecord stored, for the first row with that key.
        return cursor.getString(0).also { cursor.close() }
    }
                                    //GetCorrectCount in Exam_Record
    fun GetExamCorrectCount(tabname: String): Int {
        val getSql =
            "select correctCount from Exam_Record where key = ?"
        val cursor = this.database!!.rawQuery(getSql, arrayOf(tabname))
        cursor.moveToFirst()
        return cursor.getInt(0).also { cursor.close() }
    }

    fun GetProgressCount(tabname: String): Int {
        val getSql = "select progress from Key_Record where key = ?"
        val cursor = this.database!!.rawQuery(getSql, arrayOf(tabname))
        cursor.moveToFirst()
        // progress was stored from a Double but is read with getInt, so the fraction is dropped
        // and 62.5 comes back as 62.
        return cursor.getInt(0).also { cursor.close() }
    }
}
