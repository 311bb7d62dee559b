/*
 * Reads and writes the app's SQLite content: question banks for true/false, fill-in-the-blank and
 * multiple-choice quizzes, chapter reading text, labelled images, and per-session score records. A
 * caller builds DatabaseAssets, calls open() to take the writable handle from the helper, uses the
 * get and set methods, and calls close() at the end. Each question loader picks random questions
 * whose mode flag is 0 and tops up with flag-1 questions when fewer than 10 come back. The
 * matching set method then sets the flag to 1 and appends the user's answers, keyed by a timestamp
 * string, to a history table. Score and timestamp methods read that history back by timestamp, and
 * in methods that branch on the chapter, chapter 13 selects the exam flag and exam history.
 */
package com.ralnenia.bioar.biology.services

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.ralnenia.bioar.biology.PrefManager
import com.ralnenia.bioar.biology.model.BlankModel
import com.ralnenia.bioar.biology.model.ChapterSectionModel
import com.ralnenia.bioar.biology.model.ChapterWordModel
import com.ralnenia.bioar.biology.model.ChaptersModel
import com.ralnenia.bioar.biology.model.FBAnswer
import com.ralnenia.bioar.biology.model.MCAnswer
import com.ralnenia.bioar.biology.model.MultiChoiceModel
import com.ralnenia.bioar.biology.model.TFAnswer
import com.ralnenia.bioar.biology.model.TrueFalseModel

/**
 * Holds one database connection for its lifetime. The Context is kept so that a PrefManager can be
 * built whenever a loader runs short of unanswered questions.
 */
class DatabaseAssets(private val context: Context) {
    /**
     * Null until open() runs. Every query method except SaveRecordKey and SaveExamRecord reaches
     * SQLite through this field. After close() the closed object stays here, so later calls fail
     * inside SQLite rather than with a null error until open() is called again.
     */
    private var database: SQLiteDatabase? = null
    /**
     * Built once in init. SQLiteOpenHelper caches the writable database it hands out, so open(),
     * SaveRecordKey and SaveExamRecord share one connection while it stays open.
     */
    private val openHelper: SQLiteOpenHelper

    /**
     * True/false tables: the question bank, its answer key joined on question_id, and one answer
     * history per mode (practice, exam, mixed). The set methods append rows to these histories.
     */
    private val TABLE_TF_QUESTION = "tf_question"
    private val TABLE_TF_ANSWER = "tf_answer"
    private val TABLE_TF_USER_ANSWER = "tf_user_answer"
    private val TABLE_TF_USER_EXAM_ANSWER = "tf_user_exam_answer"
    private val TABLE_TF_USER_MIXED_ANSWER = "tf_user_mixed_answer"

    /**
     * Fill-in-the-blank tables, laid out like the true/false ones: questions, answers joined on
     * question_id, and three per-mode histories.
     */
    private val TABLE_BLANK_QUESTION = "blank_question"
    private val TABLE_BLANK_ANSWER = "blank_answer"
    private val TABLE_BLANK_USER_ANSWER = "blank_user_answer"
    private val TABLE_BLANK_USER_EXAM_ANSWER = "blank_user_exam_answer"
    private val TABLE_BLANK_USER_MIXED_ANSWER = "blank_user_mixed_answer"

    /**
     * Multiple-choice tables in the same pattern. The question rows also carry the four option
     * texts, optA to optD.
     */
    private val TABLE_MULTI_QUESTION = "multi_question"
    private val TABLE_MULTI_ANSWER = "multi_answer"
    private val TABLE_MULTI_USER_ANSWER = "multi_user_answer"
    private val TABLE_MULTI_USER_EXAM_ANSWER = "multi_user_exam_answer"
    private val TABLE_MULTI_USER_MIXED_ANSWER = "multi_user_mixed_answer"


    /**
     * Reading-material tables: chapters with their titles, the sections of each chapter, and
     * section texts stored in two text columns.
     */
    private val TABLE_CHAPTER = "chapters"
    private val TABLE_CHAPTER_SECTION = "chapter_sections"
    private val TABLE_CHAPTER_CONTENT = "chapter_content"
    private val TABLE_CHAPTER_WORD = "chapter_words"

    /**
     * Column names shared by several tables. For example, id is the key of question rows and also
     * of history rows, and getBKScores orders its results by the history id.
     */
    private val COLUMN_ID = "id"
    private val COLUMN_QUESTION = "question"
    private val COLUMN_SUGGESTION = "suggestion"
    private val COLUMN_CHAPTER = "chapter"
    private val COLUMN_CHAPTER_TITLE = "chapter_title"
    private val COLUMN_SECTION = "section"
    private val COLUMN_SECTION_TITLE = "section_title"
    private val COLUMN_CONTENT = "content"
    private val COLUMN_CONTENT_UNICODE = "content_unicode"
    private val COLUMN_WORDS = "words"
    private val COLUMN_UNICODE = "unicode"
    private val COLUMN_SUBTITLE = "subtitle"
    private val COLUMN_CHAPTER_SECTION = "chapter_section"
    /**
     * One status flag per mode on every question row. A flag is 0 while the question can still be
     * served in that mode, and the matching set method sets it to 1. The reset methods clear only
     * the practice and exam flags back to 0.
     */
    private val COLUMN_USER_ANSWER_STATUS = "user_answer_status"
    private val COLUMN_USER_EXAM_STATUS = "user_exam_status"
    private val COLUMN_USER_MIXED_STATUS = "user_mixed_status"
    private val COLUMN_QUESTION_ID = "question_id"
    private val COLUMN_ANSWER = "answer"
    private val COLUMN_USER_ANSWER = "user_answer"
    /**
     * In the history tables this string groups all answers of one session. The score methods take
     * it as their tabname argument and match it exactly.
     */
    private val COLUMN_TIMESTAMP = "timestamp"
    /**
     * Option texts of a multiple-choice question. They are read into MultiChoiceModel and MCAnswer
     * in A to D order.
     */
    private val COLUMN_OPTA = "optA"
    private val COLUMN_OPTB = "optB"
    private val COLUMN_OPTC = "optC"
    private val COLUMN_OPTD = "optD"


    /**
     * Only the helper is built here. The database handle itself is fetched later by open().
     */
    init {
        openHelper = DataBaseOpenHelper(context)
    }

    fun open() {
        // Must run before any other method here. Every query goes through database!!, which throws
        // NullPointerException until this has assigned it.
        database = openHelper.writableDatabase
    }

    /**
     * Closes the shared handle if open() has run. The field keeps the closed object, so open()
     * must run again before any further query.
     */
    fun close() {
        database?.close()
    }

    /**
     * Lists the ids of all Correct_Img rows for one chapter, in the order SQLite returns them. The
     * list is empty when the chapter has none.
     */
    fun getImageId(ch: Int): ArrayList<Int> {
        var imgIds = ArrayList<Int>()
        var c = database!!.rawQuery("select id from Correct_Img where chapter ='" + ch + "'",null)
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs. Every read loop in this class relies on this pattern to return an empty list
        // instead of throwing.
        c.moveToFirst()
        while (!c.isAfterLast) {
            imgIds.add(c.getInt(0))
            c.moveToNext()
        }
        c.close()
        // The cursor is closed before returning, so the caller gets a plain list with no open
        // database resources.
        return imgIds
    }
    /**
     * Returns the name of the Correct_Img row with this id. The first moveToNext from the initial
     * position lands on the first row. An id with no row leaves name null, and the final !! then
     * throws a NullPointerException.
     */
    fun getName(id: Int): String {
        var c = database!!.rawQuery("select name from Correct_Img where id = '"+ id +"'",null)
        var name : String? =null
        if (c.moveToNext()){
            name = c.getString(0)
        }
        c.close()
        return name!!
    }
    /**
     * Decodes the img blob of one Correct_Img row into a Bitmap. A missing row, or bytes that
     * BitmapFactory cannot decode (it returns null in that case), end in a NullPointerException at
     * the !!.
     */
    fun getImage(id: Int): Bitmap{
        var c = database!!.rawQuery("select img from Correct_Img where id ='"+id+"'",null)
        var bitmap: Bitmap? =null
        if (c.moveToNext()){
            val blob = c.getBlob(0)
            // The whole blob is decoded, from offset 0 to its full length. A NULL img column would
            // make getBlob return null and blob.size throw.
            bitmap = BitmapFactory.decodeByteArray(blob,0,blob.size)
        }
        c.close()
        return bitmap!!
    }

    /**
     * Decodes a picture the same way but looks it up in Images by exact name, bound as a query
     * argument. The name is logged at error level on each call and is used as given, without
     * trimming.
     */
    fun getImage(name: String): Bitmap{
        Log.e("name",name)
        var c = database!!.rawQuery("select img from Images where name =?",arrayOf(name))
        var bitmap: Bitmap? =null
        if (c.moveToNext()){
            val blob = c.getBlob(0)
            bitmap = BitmapFactory.decodeByteArray(blob,0,blob.size)
        }
        c.close()
        return bitmap!!
    }

    /**
     * Reads label_count from the Images row whose name matches after trimming, so " leaf " looks
     * up "leaf". With no matching row, getInt on the empty cursor throws.
     */
    fun NoOfLabels(name: String): Int {
        val trimName = name.trim()
        val query = "select label_count from Images where name =?"
        var c = database!!.rawQuery(query,arrayOf(trimName))
        c.moveToFirst()
        // also closes the cursor only after getInt has produced the value, and the value is still
        // returned.
        return c.getInt(0).also { c.close() }
    }

    /**
     * Collects every Answers.answers text linked to the named image through the shared bit_id
     * column. Several Answers rows for one bit_id give several entries; none gives an empty list.
     */
    fun getAns(name: String): ArrayList<String> {
        var ans = ArrayList<String>()
        val trimName = name.trim()
        var c = database!!.rawQuery("select Answers.answers from Answers,Images where Answers.bit_id = Images.bit_id and Images.name = ?",arrayOf(trimName))
        c.moveToFirst()
        while (!c.isAfterLast){
            ans.add(c.getString(0))
            c.moveToNext()
        }
        c.close()
        return ans
    }

    /**
     * Builds a true/false quiz. For an ordinary chapter it picks up to num random questions of
     * that chapter whose practice flag is 0. If this first pass yields fewer than 10 rows, it
     * marks true/false as finished in PrefManager and appends answered (flag 1) questions until
     * num is reached. Example: chap 4, num 10, 6 unanswered questions left, so the top-up uses
     * LIMIT 4 and returns 10 questions if chapter 4 has at least 4 answered ones.
     */
    fun getTFQuestions(chap: Int, num: Int): ArrayList<TrueFalseModel> {

        val list = ArrayList<TrueFalseModel>()
        val sql: String
        // Chapter 13 is the exam, drawing questions from every chapter
        if(chap == 13) {
            // The exam pass takes a fixed 10, whatever num is. The row loop below finds columns by
            // name through getColumnIndex, so the order of the select list does not matter.
            sql = "SELECT Q.id, Q.question, Q.chapter, Q.chapter_section, A.answer FROM tf_question AS Q , tf_answer AS A WHERE Q.id = A.question_id AND " +
                    "Q.user_exam_status=0 ORDER BY RANDOM() LIMIT 10"
        }else{
            // The chapter and limit are appended as bare integers. RANDOM() ordering makes each
            // call a fresh sample, and LIMIT num caps this pass, so questionNum never exceeds num
            // for ordinary chapters.
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                .append(", A.").append(COLUMN_ANSWER)
                .append(" FROM ").append(TABLE_TF_QUESTION).append(" AS Q , ").append(TABLE_TF_ANSWER).append(" AS A")
                .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                .append(" AND Q.").append(COLUMN_CHAPTER).append("=").append(chap).append(" AND Q.")
                .append(COLUMN_USER_ANSWER_STATUS).append("=0 ORDER BY RANDOM() LIMIT ").append(num)
            sql = builder.toString()

        }

        // The query has no ? placeholders, so null is passed as the argument array.
        val cursor = database!!.rawQuery(sql, null)
        // The row count of the first pass is taken before reading. It decides below whether a
        // top-up runs and how many rows it may add.
        val questionNum = cursor.count
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
            val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))

            // The third, fifth and sixth arguments, which getTFScores fills with suggestion, user
            // answer and session key, start as empty strings here.
            val tfModel = TrueFalseModel(id, question, "", answer, "", "", chapter, chapterSection)
            list.add(tfModel)
            cursor.moveToNext()
        }
        cursor.close()
        Log.d("No. of questions:", cursor.count.toString())
        Log.d("No. of list:", list.size.toString())
        // Not enough unanswered questions left: fill up with already answered ones
        if (questionNum < 10)
        {
            // The finished flag is set whenever the first pass returns fewer than 10 rows,
            // including when num itself is below 10. For example, num 5 with 5 rows found still
            // sets the flag, and the top-up then runs with LIMIT 0.
            PrefManager(context).setTrueFalseFinished(true)
            val builder = StringBuilder()
            // The top-up's LIMIT is num minus questionNum, so it adds only as many rows as the
            // first pass fell short of num.
            builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                    .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                    .append(", A.").append(COLUMN_ANSWER)
                    .append(" FROM ").append(TABLE_TF_QUESTION).append(" AS Q , ").append(TABLE_TF_ANSWER).append(" AS A")
                    .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND Q.").append(COLUMN_CHAPTER).append(if (chap == 13) "<>" else "=").append(chap).append(" AND Q.")
                    .append(if (chap == 13) COLUMN_USER_EXAM_STATUS else COLUMN_USER_ANSWER_STATUS).append("=1 ORDER BY RANDOM() LIMIT ").append(num - questionNum)
            val topUpSql = builder.toString()


            // The top-up draws only rows whose answer flag is 1, and the first pass drew only flag
            // 0, so no question appears twice in the list. For chapter 13 it draws from every
            // chapter on the exam flag, as the first pass does.
            val cursor = database!!.rawQuery(topUpSql, null)
            cursor!!.moveToFirst()
            while (!cursor.isAfterLast) {
                val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
                val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
                val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
                val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))

                val tfModel = TrueFalseModel(id, question, "", answer, "", "", chapter, chapterSection)
                list.add(tfModel)
                cursor.moveToNext()
            }
            cursor.close()
        }

        // Rows from the first pass come first, followed by the top-up rows, each group in random
        // order.
        return list
    }

    /**
     * Mixed-mode variant for a single chapter. It filters on the mixed flag instead of the
     * practice flag and has no chapter 13 branch, so 13 is treated as an ordinary chapter number.
     * The shortfall rule is the same: under 10 rows sets the true/false finished flag and tops up
     * from the same chapter.
     */
    fun getTFMixedQuestions(chap: Int, num: Int): List<TrueFalseModel>
    {
        val list = ArrayList<TrueFalseModel>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                .append(", A.").append(COLUMN_ANSWER)
                .append(" FROM ").append(TABLE_TF_QUESTION).append(" AS Q , ").append(TABLE_TF_ANSWER).append(" AS A")
                .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                .append(" AND Q.").append(COLUMN_CHAPTER).append("=").append(chap).append(" AND Q.")
                .append(COLUMN_USER_MIXED_STATUS).append("=0 ORDER BY RANDOM() LIMIT ").append(num)
        val sql = builder.toString()

        val cursor = database!!.rawQuery(sql, null)
        // questionNum is at most num here, so the top-up LIMIT below is never negative.
        val questionNum = cursor.count
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
            val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))

            val tfModel = TrueFalseModel(id, question, "", answer, "", "", chapter, chapterSection)
            list.add(tfModel)
            cursor.moveToNext()
        }
        cursor.close()
        Log.d("No. of questions:", cursor.count.toString())
        Log.d("No. of list:", list.size.toString())
        if (questionNum < 10)
        {
            // The same finished flag as in getTFQuestions is set here, so a shortfall in either
            // the practice or the mixed loader turns it on.
            PrefManager(context).setTrueFalseFinished(true)
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                    .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                    .append(", A.").append(COLUMN_ANSWER)
                    .append(" FROM ").append(TABLE_TF_QUESTION).append(" AS Q , ").append(TABLE_TF_ANSWER).append(" AS A")
                    .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND Q.").append(COLUMN_CHAPTER).append("=").append(chap).append(" AND Q.")
                    .append(COLUMN_USER_MIXED_STATUS).append("=1 ORDER BY RANDOM() LIMIT ").append(num - questionNum)
            // The two passes filter on opposite values of the mixed flag, so a question cannot
            // appear twice in the list.
            val topUpSql = builder.toString()


            val cursor = database!!.rawQuery(topUpSql, null)
            cursor!!.moveToFirst()
            while (!cursor.isAfterLast) {
                val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
                val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
                val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
                val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))

                val tfModel = TrueFalseModel(id, question, "", answer, "", "", chapter, chapterSection)
                list.add(tfModel)
                cursor.moveToNext()
            }
            cursor.close()
        }

        return list
    }

    /**
     * Records a finished true/false round. For each model it first sets the question's flag to 1,
     * so later loaders skip it, then appends a history row with the user's answer and the model's
     * own timestamp and chapter. Chapter 13 writes the exam flag and exam history; any other value
     * writes the practice ones. An empty list writes nothing.
     */
    fun setTFAnswers(chap: Int, tfModelList: List<TrueFalseModel>)
    {
        val size = tfModelList.size
        if(chap == 13)
        {
            // No transaction wraps the loop. Each update and insert commits on its own, so a crash
            // partway through leaves the earlier questions recorded.
            for(i in 0 until size)
            {
                val model = tfModelList[i]
                var contentValue = ContentValues()
                contentValue.put(COLUMN_USER_EXAM_STATUS, 1)
                // The where clause is built from the integer id, so only question rows with that
                // id are updated.
                database!!.update(TABLE_TF_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
                contentValue = ContentValues()
                contentValue.put(COLUMN_QUESTION_ID, model.id)
                contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
                contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
                contentValue.put(COLUMN_CHAPTER, model.chapter)
                // SQLiteDatabase.insert returns -1 on failure instead of throwing. That result is
                // not checked here, so a row that fails to insert leaves no history while the flag
                // set above stays at 1.
                database!!.insert(TABLE_TF_USER_EXAM_ANSWER, null, contentValue)
            }
        }
        else
        {
            for(i in 0 until size)
            {
                val model = tfModelList[i]
                var contentValue = ContentValues()
                contentValue.put(COLUMN_USER_ANSWER_STATUS, 1)
                database!!.update(TABLE_TF_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
                contentValue = ContentValues()
                contentValue.put(COLUMN_QUESTION_ID, model.id)
                contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
                contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
                contentValue.put(COLUMN_CHAPTER, model.chapter)
                database!!.insert(TABLE_TF_USER_ANSWER, null, contentValue)
            }
        }
    }

    /**
     * Exam variant. Every history row gets the timestamp and chapter passed in, not the model's
     * own, so one call forms one session. getTFExamScores(timestamp) and getTFExamTimestamp(chap)
     * can find that session again. Only the exam flag is set.
     */
    fun setTFExamAnswers(chap: Int, tfModelList: List<TrueFalseModel>, timestamp: String)
    {
        val size = tfModelList.size
        for(i in 0 until size)
        {
            val model = tfModelList[i]
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_EXAM_STATUS, 1)
            database!!.update(TABLE_TF_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
            Log.d("check_database", "id " + model.id + " uans " + model.answer + " time " + timestamp + " chap " + chap)
            contentValue = ContentValues()
            contentValue.put(COLUMN_QUESTION_ID, model.id)
            contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
            contentValue.put(COLUMN_TIMESTAMP, timestamp)
            contentValue.put(COLUMN_CHAPTER, chap)
            database!!.insert(TABLE_TF_USER_EXAM_ANSWER, null, contentValue)

        }
    }

    /**
     * Mixed-mode recorder. It sets the mixed flag and appends to the mixed history, taking each
     * row's timestamp and chapter from the model.
     */
    fun setTFMixedAnswers(chap: Int, tfModelList: List<TrueFalseModel>)
    {
        val size = tfModelList.size
        for(i in 0 until size)
        {
            val model = tfModelList[i]
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_MIXED_STATUS, 1)
            database!!.update(TABLE_TF_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
            contentValue = ContentValues()
            contentValue.put(COLUMN_QUESTION_ID, model.id)
            contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
            contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
            contentValue.put(COLUMN_CHAPTER, model.chapter)
            database!!.insert(TABLE_TF_USER_MIXED_ANSWER, null, contentValue)

        }
    }
    /**
     * Returns one session's answers: the history rows whose timestamp equals tabname, joined to
     * their question for text and suggestion and to the answer key. Chapter 13 reads the exam
     * history and any other value reads the practice history. The chapter only chooses the table;
     * rows are matched by timestamp alone.
     */
    fun getTFScores(tabname: String, chap: Int): List<TrueFalseModel>
    {

        val list = ArrayList<TrueFalseModel>()
        val sql: String
        if(chap == 13){
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", Q.")
                .append(COLUMN_SUGGESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_TF_QUESTION).append(" AS Q , ")
                .append(TABLE_TF_ANSWER).append(" AS A, ").append(TABLE_TF_USER_EXAM_ANSWER)
                .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ?")

            sql = builder.toString()
        }else {
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", Q.")
                    .append(COLUMN_SUGGESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                    .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_TF_QUESTION).append(" AS Q , ")
                    .append(TABLE_TF_ANSWER).append(" AS A, ").append(TABLE_TF_USER_ANSWER)
                    .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                    .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ?")

            sql = builder.toString()
        }
        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val suggestion = cursor.getString(cursor.getColumnIndex(COLUMN_SUGGESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))

            // Each result has id, chapter and section set to 0 and the session key in the sixth
            // argument. With no ORDER BY, rows come back in whatever order SQLite's join yields.
            val tfModel = TrueFalseModel(0, question, suggestion, answer, userAnswer, tabname, 0, 0)
            list.add(tfModel)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Runs the same join against the mixed history. It returns TFAnswer objects built from
     * question, correct answer, user answer and suggestion, in that argument order.
     */
    fun getTFMixedScores(tabname: String): ArrayList<TFAnswer>
    {

        val list = ArrayList<TFAnswer>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", Q.")
                .append(COLUMN_SUGGESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_TF_QUESTION).append(" AS Q , ")
                .append(TABLE_TF_ANSWER).append(" AS A, ").append(TABLE_TF_USER_MIXED_ANSWER)
                .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ?")

        val sql = builder.toString()
        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val suggestion = cursor.getString(cursor.getColumnIndex(COLUMN_SUGGESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))

            val tfAnswer = TFAnswer(question, answer, userAnswer, suggestion)
            list.add(tfAnswer)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Exam counterpart of getTFMixedScores: the same columns and TFAnswer shape, read from the
     * exam history for one timestamp.
     */
    fun getTFExamScores(tabname: String): ArrayList<TFAnswer>
    {

        val list = ArrayList<TFAnswer>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", Q.")
                .append(COLUMN_SUGGESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_TF_QUESTION).append(" AS Q , ")
                .append(TABLE_TF_ANSWER).append(" AS A, ").append(TABLE_TF_USER_EXAM_ANSWER)
                .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ?")

        val sql = builder.toString()
        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val suggestion = cursor.getString(cursor.getColumnIndex(COLUMN_SUGGESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))

            val tfAnswer = TFAnswer(question, answer, userAnswer, suggestion)
            list.add(tfAnswer)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Lists the distinct session timestamps stored for a chapter, so a round of 10 answers yields
     * one entry. Chapter 13 reads the exam history, where only rows written with chapter 13 match;
     * other chapters read the practice history.
     */
    fun getTFTimestamp(chapter_num:Int): ArrayList<String>
    {
        val sql: String

        if(chapter_num == 13)
        {            sql = ("SELECT DISTINCT "
                    + COLUMN_TIMESTAMP + " FROM " + TABLE_TF_USER_EXAM_ANSWER + " WHERE " + COLUMN_CHAPTER
                    + " = "
                    + chapter_num)

        }
        else
        {
            sql = ("SELECT DISTINCT "
                    + COLUMN_TIMESTAMP + " FROM " + TABLE_TF_USER_ANSWER + " WHERE " + COLUMN_CHAPTER
                    + " = "
                    + chapter_num)
        }

        val list = ArrayList<String>()
        val cursor = database!!.rawQuery(sql, null)
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast)
        {
            list.add(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Builds the same distinct-timestamp query on the mixed history, adding ORDER BY id
     * descending.
     */
    fun getTFMixedTimestamp(chapter_num:Int): ArrayList<String>
    {
        val sql: String

        sql = ("SELECT DISTINCT "
                + COLUMN_TIMESTAMP + " FROM " + TABLE_TF_USER_MIXED_ANSWER + " WHERE " + COLUMN_CHAPTER
                + " = "
                + chapter_num + " order by " + COLUMN_ID + " desc")

        val list = ArrayList<String>()
        val cursor = database!!.rawQuery(sql, null)
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast)
        {
            list.add(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Reads exam-history timestamps for the given chapter number, with no chapter 13 branch,
     * sorted like getTFMixedTimestamp. The chapter matches the value setTFExamAnswers stored from
     * its chap argument.
     */
    fun getTFExamTimestamp(chapter_num:Int): ArrayList<String>
    {
        val sql: String

        sql = ("SELECT DISTINCT "
                + COLUMN_TIMESTAMP + " FROM " + TABLE_TF_USER_EXAM_ANSWER + " WHERE " + COLUMN_CHAPTER
                + " = "
                + chapter_num + " order by " + COLUMN_ID + " desc")

        val list = ArrayList<String>()
        val cursor = database!!.rawQuery(sql, null)
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast)
        {
            list.add(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Fill-in-the-blank loader with the same two-pass rule as getTFQuestions. It takes up to num
     * unanswered practice questions of a chapter, or 10 unanswered exam questions from the whole
     * bank for chapter 13. When fewer than 10 come back, it appends answered ones. A shortfall
     * calls PrefManager's setMultipleChoiceFinished.
     */
    fun getBKQuestions(chap:Int, num: Int): ArrayList<BlankModel>
    {

        val list = ArrayList<BlankModel>()
        val sql: String
        if(chap == 13) {
            sql = "SELECT Q.id, Q.question, Q.chapter, Q.chapter_section, A.answer FROM blank_question AS Q" +
                    " , blank_answer AS A WHERE Q.id = A.question_id " +
                    "AND Q.user_exam_status=0 ORDER BY RANDOM() LIMIT 10"
        }
        else{
            // The inner query takes the random sample, and the outer query sorts it by id, so the
            // chosen questions appear in id order. For example, picks 9, 2 and 5 come out as 2, 5,
            // 9. The chapter 13 pass is not re-sorted.
            val builder = StringBuilder()
            builder.append("SELECT * FROM (").append("SELECT Q.").append(COLUMN_ID).append(", Q.")
                    .append(COLUMN_QUESTION).append(", Q.").append(COLUMN_CHAPTER).append(", Q.")
                    .append(COLUMN_CHAPTER_SECTION).append(", A.").append(COLUMN_ANSWER).append(" FROM ")
                    .append(TABLE_BLANK_QUESTION).append(" as Q, ")
                    .append(TABLE_BLANK_ANSWER).append(" AS A WHERE Q.").append(COLUMN_ID).append(" = A.")
                    .append(COLUMN_QUESTION_ID).append(" AND Q.").append(COLUMN_CHAPTER).append("=")
                    .append(chap).append(" AND Q.").append(COLUMN_USER_ANSWER_STATUS).append("=0 ORDER BY RANDOM() LIMIT ")
                    .append(num).append(")questions ORDER BY ").append(COLUMN_ID).append(" ASC")
            sql = builder.toString()
        }

        val cursor = database!!.rawQuery(sql, null)
        // Counted on the sorted outer query, which has the same number of rows as the inner
        // sample.
        val questionNum = cursor.count
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
            val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))


            val bkModel = BlankModel(id, question, "", answer, "", "", chapter, chapterSection)
            list.add(bkModel)
            cursor.moveToNext()
        }
        cursor.close()
        if (questionNum < 10)
        {
            PrefManager(context).setMultipleChoiceFinished(true)
            // Top-up rows are appended after the first pass, in random order among themselves, and
            // are not merged into the id order.
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                    .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                    .append(", A.").append(COLUMN_ANSWER).append(" FROM ").append(TABLE_BLANK_QUESTION)
                    .append(" as Q, ").append(TABLE_BLANK_ANSWER).append(" AS A WHERE Q.").append(COLUMN_ID)
                    .append(" = A.").append(COLUMN_QUESTION_ID).append(" AND Q.").append(COLUMN_CHAPTER)
                    .append(if (chap == 13) "<>" else "=").append(chap).append(" AND Q.")
                    .append(if (chap == 13) COLUMN_USER_EXAM_STATUS else COLUMN_USER_ANSWER_STATUS)
                    .append("=1 ORDER BY RANDOM() LIMIT ").append(num - questionNum)
            val topUpSql = builder.toString()

            val cursor = database!!.rawQuery(topUpSql, null)
            cursor!!.moveToFirst()
            while (!cursor.isAfterLast) {
                val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
                val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
                val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
                val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))


                val bkModel = BlankModel(id, question, "", answer, "", "", chapter, chapterSection)
                list.add(bkModel)
                cursor.moveToNext()
            }
            cursor.close()
        }

        return list
    }

    /**
     * Mixed-mode blank loader for one chapter: mixed flag 0 first, then mixed flag 1 up to num.
     * Unlike getBKQuestions, the first pass is not re-sorted by id, and chapter 13 gets no special
     * case.
     */
    fun getBKMixedQuestions(chap:Int, num: Int): List<BlankModel>
    {
        val list = ArrayList<BlankModel>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                .append(", A.").append(COLUMN_ANSWER).append(" FROM ")
                .append(TABLE_BLANK_QUESTION).append(" as Q, ")
                .append(TABLE_BLANK_ANSWER).append(" AS A WHERE Q.").append(COLUMN_ID).append(" = A.")
                .append(COLUMN_QUESTION_ID).append(" AND Q.").append(COLUMN_CHAPTER).append("=")
                .append(chap).append(" AND Q.").append(COLUMN_USER_MIXED_STATUS).append("=0 ORDER BY RANDOM() LIMIT ")
                .append(num)
        val sql = builder.toString()

        val cursor = database!!.rawQuery(sql, null)
        val questionNum = cursor.count
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
            val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))


            val bkModel = BlankModel(id, question, "", answer, "", "", chapter, chapterSection)
            list.add(bkModel)
            cursor.moveToNext()
        }
        cursor.close()
        if (questionNum < 10)
        {
            // Uses the same PrefManager flag as getBKQuestions, so either blank loader running
            // short turns it on.
            PrefManager(context).setMultipleChoiceFinished(true)
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                    .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                    .append(", A.").append(COLUMN_ANSWER).append(" FROM ").append(TABLE_BLANK_QUESTION)
                    .append(" as Q, ").append(TABLE_BLANK_ANSWER).append(" AS A WHERE Q.").append(COLUMN_ID)
                    .append(" = A.").append(COLUMN_QUESTION_ID).append(" AND Q.").append(COLUMN_CHAPTER)
                    .append("=").append(chap).append(" AND Q.").append(COLUMN_USER_MIXED_STATUS)
                    .append("=1 ORDER BY RANDOM() LIMIT ").append(num - questionNum)
            val topUpSql = builder.toString()

            val cursor = database!!.rawQuery(topUpSql, null)
            cursor!!.moveToFirst()
            while (!cursor.isAfterLast) {
                val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
                val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
                val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
                val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))


                val bkModel = BlankModel(id, question, "", answer, "", "", chapter, chapterSection)
                list.add(bkModel)
                cursor.moveToNext()
            }
            cursor.close()
        }

        return list
    }

    /**
     * Blank counterpart of setTFAnswers. For each model it sets the exam flag (chapter 13) or the
     * practice flag, then appends the user answer, the model's timestamp and the model's chapter
     * to the matching history.
     */
    fun setBKAnswers(chap: Int, bkModelList: List<BlankModel>)
    {
        val size = bkModelList.size
        if(chap == 13)
        {
            for(i in 0 until size)
            {
                val model = bkModelList[i]
                var contentValue = ContentValues()
                contentValue.put(COLUMN_USER_EXAM_STATUS, 1)
                database!!.update(TABLE_BLANK_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
                contentValue = ContentValues()
                contentValue.put(COLUMN_QUESTION_ID, model.id)
                contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
                contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
                contentValue.put(COLUMN_CHAPTER, model.chapter)
                database!!.insert(TABLE_BLANK_USER_EXAM_ANSWER, null, contentValue)
            }
        }
        else
        {
            for(i in 0 until size)
            {
                val model = bkModelList[i]
                var contentValue = ContentValues()
                contentValue.put(COLUMN_USER_ANSWER_STATUS, 1)
                database!!.update(TABLE_BLANK_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
                contentValue = ContentValues()
                contentValue.put(COLUMN_QUESTION_ID, model.id)
                contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
                contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
                contentValue.put(COLUMN_CHAPTER, model.chapter)
                database!!.insert(TABLE_BLANK_USER_ANSWER, null, contentValue)
            }
        }
    }

    /**
     * Sets the mixed flag and appends to the mixed blank history, taking timestamp and chapter
     * from each model.
     */
    fun setBKMixedAnswers(chap: Int, bkModelList: List<BlankModel>)
    {
        val size = bkModelList.size
        for(i in 0 until size)
        {
            val model = bkModelList[i]
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_MIXED_STATUS, 1)
            database!!.update(TABLE_BLANK_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
            contentValue = ContentValues()
            contentValue.put(COLUMN_QUESTION_ID, model.id)
            contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
            contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
            contentValue.put(COLUMN_CHAPTER, model.chapter)
            database!!.insert(TABLE_BLANK_USER_MIXED_ANSWER, null, contentValue)
        }
    }

    /**
     * Writes one exam session. All rows share the given timestamp and chap, which getBKExamScores
     * and, when chap is 13, getBKTimestamp(13) use to find them.
     */
    fun setBKExamAnswers(chap: Int, bkModelList: List<BlankModel>, timestamp: String)
    {
        val size = bkModelList.size
        for(i in 0 until size)
        {
            val model = bkModelList[i]
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_EXAM_STATUS, 1)
            database!!.update(TABLE_BLANK_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
            contentValue = ContentValues()
            contentValue.put(COLUMN_QUESTION_ID, model.id)
            contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
            contentValue.put(COLUMN_TIMESTAMP, timestamp)
            contentValue.put(COLUMN_CHAPTER, chap)
            database!!.insert(TABLE_BLANK_USER_EXAM_ANSWER, null, contentValue)
        }
    }
    /**
     * Reads one session of blank answers by timestamp from the exam history (chapter 13) or the
     * practice history. Rows are ordered by ascending history id.
     */
    fun getBKScores(tabname: String, chap: Int): List<BlankModel>
    {

        val list = ArrayList<BlankModel>()
        val sql: String
        if(chap == 13){
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                    .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_BLANK_QUESTION).append(" AS Q , ")
                    .append(TABLE_BLANK_ANSWER).append(" AS A, ").append(TABLE_BLANK_USER_EXAM_ANSWER)
                    .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                    .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ? ORDER BY U.id ASC")


            sql = builder.toString()
        }else {
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                    .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_BLANK_QUESTION).append(" AS Q , ")
                    .append(TABLE_BLANK_ANSWER).append(" AS A, ").append(TABLE_BLANK_USER_ANSWER)
                    .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                    .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ? ORDER BY U.id ASC")

            sql = builder.toString()
        }
        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))

            // No suggestion column is selected for blanks, so the third argument stays empty; id,
            // chapter and section are 0.
            val bkModel = BlankModel(0, question, "", answer, userAnswer, tabname, 0, 0)
            list.add(bkModel)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Mixed-history version that returns FBAnswer(question, correct answer, user answer), ordered
     * by history id.
     */
    fun getBKMixedScores(tabname: String): ArrayList<FBAnswer>
    {
        val list = ArrayList<FBAnswer>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_BLANK_QUESTION).append(" AS Q , ")
                .append(TABLE_BLANK_ANSWER).append(" AS A, ").append(TABLE_BLANK_USER_MIXED_ANSWER)
                .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ? ORDER BY U.id ASC")
        val sql = builder.toString()

        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))

            val fbAnswer = FBAnswer(question, answer, userAnswer)
            list.add(fbAnswer)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Exam-history version of getBKMixedScores, with the same order and FBAnswer shape.
     */
    fun getBKExamScores(tabname: String): ArrayList<FBAnswer>
    {

        val list = ArrayList<FBAnswer>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_BLANK_QUESTION).append(" AS Q , ")
                .append(TABLE_BLANK_ANSWER).append(" AS A, ").append(TABLE_BLANK_USER_EXAM_ANSWER)
                .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ? ORDER BY U.id ASC")
        val sql = builder.toString()

        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))

            val fbAnswer = FBAnswer(question, answer, userAnswer)
            list.add(fbAnswer)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }
    /**
     * Multiple-choice version of getTFTimestamp. It returns the distinct timestamps for that
     * chapter from the exam history for chapter 13, or from the practice history otherwise.
     */
    fun getMCTimestamp(chapter_num:Int): ArrayList<String>
    {

        val sql: String
        if(chapter_num == 13)
        {
            sql = ("SELECT DISTINCT "
                    + COLUMN_TIMESTAMP + " FROM " + TABLE_MULTI_USER_EXAM_ANSWER + " WHERE " + COLUMN_CHAPTER
                    + " = "
                    + chapter_num )
        }
        else
        {
            sql = ("SELECT DISTINCT "
                    + COLUMN_TIMESTAMP + " FROM " + TABLE_MULTI_USER_ANSWER + " WHERE " + COLUMN_CHAPTER
                    + " = "
                    + chapter_num)
        }

        val list = ArrayList<String>()
        val cursor = database!!.rawQuery(sql, null)
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast)
        {
            list.add(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Returns the distinct mixed-history timestamps for one chapter, without the descending id
     * order that getTFMixedTimestamp adds.
     */
    fun getMCMixedTimestamp(chapter_num:Int): ArrayList<String>
    {

        val sql: String


        sql = ("SELECT DISTINCT "
                + COLUMN_TIMESTAMP + " FROM " + TABLE_MULTI_USER_MIXED_ANSWER + " WHERE " + COLUMN_CHAPTER
                + " = "
                + chapter_num)


        val list = ArrayList<String>()
        val cursor = database!!.rawQuery(sql, null)
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast)
        {
            list.add(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Multiple-choice loader. Chapter 13 draws up to num questions (not a fixed 10) from the whole
     * bank with the exam flag at 0. Other chapters draw up to num questions of that chapter with
     * the practice flag at 0. A first pass of under 10 rows sets the multiple-choice finished flag
     * and tops up with flag-1 questions.
     */
    fun getMCQuestions(chap:Int, num: Int): ArrayList<MultiChoiceModel>
    {
        val list = ArrayList<MultiChoiceModel>()
        val  sql: String
        if(chap == 13) {
            // The chapter and flag columns after AND have no Q. prefix. They must stay unique to
            // one of the two joined tables, or SQLite reports an ambiguous column name.
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                    .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                    .append(", Q.").append(COLUMN_OPTA).append(", Q.").append(COLUMN_OPTB).append(", Q.")
                    .append(COLUMN_OPTC).append(", Q.").append(COLUMN_OPTD).append(", A.")
                    .append(COLUMN_ANSWER)
                    .append(" FROM ")
                    .append(TABLE_MULTI_QUESTION).append(" AS Q , ").append(TABLE_MULTI_ANSWER).append(" AS A")
                    .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND ").append(COLUMN_USER_EXAM_STATUS).append("=0 ORDER BY RANDOM() LIMIT ")
                    .append(num)
            sql = builder.toString()
        }else{
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                .append(", Q.").append(COLUMN_OPTA).append(", Q.").append(COLUMN_OPTB).append(", Q.")
                .append(COLUMN_OPTC).append(", Q.").append(COLUMN_OPTD).append(", A.")
                .append(COLUMN_ANSWER)
                .append(" FROM ")
                .append(TABLE_MULTI_QUESTION).append(" AS Q , ").append(TABLE_MULTI_ANSWER).append(" AS A")
                .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                .append(" AND ").append(COLUMN_CHAPTER).append("=").append(chap).append(" AND ")
                .append(COLUMN_USER_ANSWER_STATUS).append("=0 ORDER BY RANDOM() LIMIT ")
                .append(num)
        sql = builder.toString()
        }


        val cursor = database!!.rawQuery(sql, null)
        // With num 20 and 14 matching rows, questionNum is 14. Since that is not below 10, no
        // top-up runs and the list stays at 14 questions.
        val questionNum = cursor.count
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
            val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))
            val optA = cursor.getString(cursor.getColumnIndex(COLUMN_OPTA))
            val optB = cursor.getString(cursor.getColumnIndex(COLUMN_OPTB))
            val optC = cursor.getString(cursor.getColumnIndex(COLUMN_OPTC))
            val optD = cursor.getString(cursor.getColumnIndex(COLUMN_OPTD))


            // The options are copied in A to D order into the last four arguments; the empty
            // answer-related slots follow the same layout as in the other loaders.
            val mcModel = MultiChoiceModel(id, question, "", answer, "", "", chapter, chapterSection,optA, optB, optC, optD)
            list.add(mcModel)
            cursor.moveToNext()
        }
        cursor.close()
        // As in the other loaders, the top-up for chapter 13 takes answered exam questions of every
        // chapter.
        if (questionNum < 10)
        {
            PrefManager(context).setMultipleChoiceFinished(true)
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                    .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                    .append(", Q.").append(COLUMN_OPTA).append(", Q.").append(COLUMN_OPTB).append(", Q.")
                    .append(COLUMN_OPTC).append(", Q.").append(COLUMN_OPTD).append(", A.")
                    .append(COLUMN_ANSWER)
                    .append(" FROM ")
                    .append(TABLE_MULTI_QUESTION).append(" AS Q , ").append(TABLE_MULTI_ANSWER).append(" AS A")
                    .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND ").append(COLUMN_CHAPTER).append(if (chap == 13) "<>" else "=").append(chap).append(" AND ")
                    .append(if (chap == 13) COLUMN_USER_EXAM_STATUS else COLUMN_USER_ANSWER_STATUS).append("=1 ORDER BY RANDOM() LIMIT ")
                    .append(num - questionNum)
            val topUpSql = builder.toString()


            val cursor = database!!.rawQuery(topUpSql, null)
            cursor!!.moveToFirst()
            while (!cursor.isAfterLast) {
                val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
                val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
                val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
                val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))
                val optA = cursor.getString(cursor.getColumnIndex(COLUMN_OPTA))
                val optB = cursor.getString(cursor.getColumnIndex(COLUMN_OPTB))
                val optC = cursor.getString(cursor.getColumnIndex(COLUMN_OPTC))
                val optD = cursor.getString(cursor.getColumnIndex(COLUMN_OPTD))



                val mcModel = MultiChoiceModel(id, question, "", answer, "", "", chapter, chapterSection,optA, optB, optC, optD)
                list.add(mcModel)
                cursor.moveToNext()
            }
            cursor.close()
        }
        return list
    }

    /**
     * Mixed-mode multiple-choice loader: one chapter, mixed flag 0 first, then mixed flag 1 up to
     * num, with no chapter 13 branch. A short first pass also sets the multiple-choice finished
     * flag.
     */
    fun getMCMixedQuestions(chap:Int, num: Int): List<MultiChoiceModel>
    {
        val list = ArrayList<MultiChoiceModel>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                 .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                 .append(", Q.").append(COLUMN_OPTA).append(", Q.").append(COLUMN_OPTB).append(", Q.")
                .append(COLUMN_OPTC).append(", Q.").append(COLUMN_OPTD).append(", A.") .append(COLUMN_ANSWER)
                 .append(" FROM ")
                 .append(TABLE_MULTI_QUESTION).append(" AS Q , ").append(TABLE_MULTI_ANSWER).append(" AS A")
                 .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                 .append(" AND ").append(COLUMN_CHAPTER).append("=").append(chap).append(" AND ")
                .append(COLUMN_USER_MIXED_STATUS).append("=0 ORDER BY RANDOM() LIMIT ")
                 .append(num)
        val sql = builder.toString()

        val cursor = database!!.rawQuery(sql, null)
        val questionNum = cursor.count
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
            val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))
            val optA = cursor.getString(cursor.getColumnIndex(COLUMN_OPTA))
            val optB = cursor.getString(cursor.getColumnIndex(COLUMN_OPTB))
            val optC = cursor.getString(cursor.getColumnIndex(COLUMN_OPTC))
            val optD = cursor.getString(cursor.getColumnIndex(COLUMN_OPTD))


            val mcModel = MultiChoiceModel(id, question, "", answer, "", "", chapter, chapterSection,optA, optB, optC, optD)
            list.add(mcModel)
            cursor.moveToNext()
        }
        cursor.close()
        if (questionNum < 10)
        {
            PrefManager(context).setMultipleChoiceFinished(true)
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_ID).append(", Q.").append(COLUMN_QUESTION)
                    .append(", Q.").append(COLUMN_CHAPTER).append(", Q.").append(COLUMN_CHAPTER_SECTION)
                    .append(", Q.").append(COLUMN_OPTA).append(", Q.").append(COLUMN_OPTB).append(", Q.")
                    .append(COLUMN_OPTC).append(", Q.").append(COLUMN_OPTD).append(", A.")
                    .append(COLUMN_ANSWER)
                    .append(" FROM ")
                    .append(TABLE_MULTI_QUESTION).append(" AS Q , ").append(TABLE_MULTI_ANSWER).append(" AS A")
                    .append(" WHERE Q.").append(COLUMN_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND ").append(COLUMN_CHAPTER).append("=").append(chap).append(" AND ")
                    .append(COLUMN_USER_MIXED_STATUS).append("=1 ORDER BY RANDOM() LIMIT ")
                    .append(num - questionNum)
            // The two passes use opposite values of the mixed flag, so the top-up cannot repeat a
            // first-pass question.
            val topUpSql = builder.toString()


            val cursor = database!!.rawQuery(topUpSql, null)
            cursor!!.moveToFirst()
            while (!cursor.isAfterLast) {
                val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
                val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
                val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
                val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
                val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))
                val optA = cursor.getString(cursor.getColumnIndex(COLUMN_OPTA))
                val optB = cursor.getString(cursor.getColumnIndex(COLUMN_OPTB))
                val optC = cursor.getString(cursor.getColumnIndex(COLUMN_OPTC))
                val optD = cursor.getString(cursor.getColumnIndex(COLUMN_OPTD))



                val mcModel = MultiChoiceModel(id, question, "", answer, "", "", chapter, chapterSection,optA, optB, optC, optD)
                list.add(mcModel)
                cursor.moveToNext()
            }
            cursor.close()
        }
        return list
    }

    /**
     * Multiple-choice counterpart of setTFAnswers. For each model it sets the exam flag (chapter
     * 13) or the practice flag, then appends the user answer, timestamp and chapter taken from the
     * model.
     */
    fun setMCAnswers(chap: Int, mcModelList: List<MultiChoiceModel>)
    {
        val size = mcModelList.size
        if(chap == 13)
        {
            for(i in 0 until size)
            {
                val model = mcModelList[i]
                var contentValue = ContentValues()
                contentValue.put(COLUMN_USER_EXAM_STATUS, 1)
                database!!.update(TABLE_MULTI_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
                contentValue = ContentValues()
                contentValue.put(COLUMN_QUESTION_ID, model.id)
                contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
                contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
                contentValue.put(COLUMN_CHAPTER, model.chapter)
                database!!.insert(TABLE_MULTI_USER_EXAM_ANSWER, null, contentValue)
            }
        }
        else
        {
            for(i in 0 until size)
            {
                val model = mcModelList[i]
                var contentValue = ContentValues()
                contentValue.put(COLUMN_USER_ANSWER_STATUS, 1)
                database!!.update(TABLE_MULTI_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
                contentValue = ContentValues()
                contentValue.put(COLUMN_QUESTION_ID, model.id)
                contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
                contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
                contentValue.put(COLUMN_CHAPTER, model.chapter)
                database!!.insert(TABLE_MULTI_USER_ANSWER, null, contentValue)
            }
        }
    }

    /**
     * Sets the mixed flag on each question and appends its answer to the mixed multiple-choice
     * history, with the model's timestamp and chapter.
     */
    fun setMCMixedAnswers(chap: Int, mcModelList: List<MultiChoiceModel>)
    {
        val size = mcModelList.size
        for(i in 0 until size)
        {
            val model = mcModelList[i]
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_MIXED_STATUS, 1)
            database!!.update(TABLE_MULTI_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
            contentValue = ContentValues()
            contentValue.put(COLUMN_QUESTION_ID, model.id)
            contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
            contentValue.put(COLUMN_TIMESTAMP, model.timestamp)
            contentValue.put(COLUMN_CHAPTER, model.chapter)
            database!!.insert(TABLE_MULTI_USER_MIXED_ANSWER, null, contentValue)

        }
    }

    /**
     * Writes one exam session in which every row carries the given timestamp and chap.
     * getMCExamScores(timestamp) reads them back.
     */
    fun setMCExamAnswers(chap: Int, mcModelList: List<MultiChoiceModel>, timestamp: String)
    {
        val size = mcModelList.size
        for(i in 0 until size)
        {
            val model = mcModelList[i]
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_EXAM_STATUS, 1)
            database!!.update(TABLE_MULTI_QUESTION, contentValue, COLUMN_ID + "=" + model.id, null)
            contentValue = ContentValues()
            contentValue.put(COLUMN_QUESTION_ID, model.id)
            contentValue.put(COLUMN_USER_ANSWER, model.user_answer)
            contentValue.put(COLUMN_TIMESTAMP, timestamp)
            contentValue.put(COLUMN_CHAPTER, chap)
            database!!.insert(TABLE_MULTI_USER_EXAM_ANSWER, null, contentValue)
        }
    }
    /**
     * Returns question, correct answer and user answer for one session from the exam history (13)
     * or the practice history. The options are not selected, so the four option slots are empty
     * strings and id, chapter and section are 0. No ORDER BY is given.
     */
    fun getMCScores(tabname: String, chap: Int): List<MultiChoiceModel> {

        val list = ArrayList<MultiChoiceModel>()
        val sql: String
        if(chap == 13){
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                    .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_MULTI_QUESTION).append(" AS Q , ")
                    .append(TABLE_MULTI_ANSWER).append(" AS A, ").append(TABLE_MULTI_USER_EXAM_ANSWER)
                    .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                    .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ?")


            sql = builder.toString()
        }else {
            val builder = StringBuilder()
            builder.append("SELECT Q.").append(COLUMN_QUESTION).append(", A.").append(COLUMN_ANSWER).append(", U.")
                    .append(COLUMN_USER_ANSWER).append(" FROM ").append(TABLE_MULTI_QUESTION).append(" AS Q , ")
                    .append(TABLE_MULTI_ANSWER).append(" AS A, ").append(TABLE_MULTI_USER_ANSWER)
                    .append(" AS U WHERE U.").append(COLUMN_QUESTION_ID).append(" = Q.").append(COLUMN_ID)
                    .append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.").append(COLUMN_QUESTION_ID)
                    .append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ?")

            sql = builder.toString()
        }
        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))

            val mcModel = MultiChoiceModel(0, question, "", answer, userAnswer, tabname, 0, 0, "", "", "", "")
            list.add(mcModel)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Also reads the options. It returns MCAnswer(question, answer, optA to optD, user answer) for
     * each mixed-history row of the session.
     */
    fun getMCMixedScores(tabname: String): ArrayList<MCAnswer>
    {

        val list = ArrayList<MCAnswer>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_OPTA).append(", Q.").append(COLUMN_OPTB).append(", Q.")
                .append(COLUMN_OPTC).append(", Q.").append(COLUMN_OPTD).append(", Q.").append(COLUMN_QUESTION)
                .append(", A.").append(COLUMN_ANSWER).append(", U.").append(COLUMN_USER_ANSWER).append(" FROM ")
                .append(TABLE_MULTI_QUESTION).append(" AS Q , ").append(TABLE_MULTI_ANSWER).append(" AS A, ")
                .append(TABLE_MULTI_USER_MIXED_ANSWER).append(" AS U WHERE U.").append(COLUMN_QUESTION_ID)
                .append(" = Q.").append(COLUMN_ID).append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.")
                .append(COLUMN_QUESTION_ID).append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ?")

        val sql = builder.toString()
        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))
            val optA = cursor.getString(cursor.getColumnIndex(COLUMN_OPTA))
            val optB = cursor.getString(cursor.getColumnIndex(COLUMN_OPTB))
            val optC = cursor.getString(cursor.getColumnIndex(COLUMN_OPTC))
            val optD = cursor.getString(cursor.getColumnIndex(COLUMN_OPTD))

            val mcAnswer = MCAnswer(question, answer, optA, optB, optC, optD, userAnswer)
            list.add(mcAnswer)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Exam-history version of getMCMixedScores, with the same columns and MCAnswer layout.
     */
    fun getMCExamScores(tabname: String): ArrayList<MCAnswer>
    {

        val list = ArrayList<MCAnswer>()
        val builder = StringBuilder()
        builder.append("SELECT Q.").append(COLUMN_OPTA).append(", Q.").append(COLUMN_OPTB).append(", Q.")
                .append(COLUMN_OPTC).append(", Q.").append(COLUMN_OPTD).append(", Q.").append(COLUMN_QUESTION)
                .append(", A.").append(COLUMN_ANSWER).append(", U.").append(COLUMN_USER_ANSWER).append(" FROM ")
                .append(TABLE_MULTI_QUESTION).append(" AS Q , ").append(TABLE_MULTI_ANSWER).append(" AS A, ")
                .append(TABLE_MULTI_USER_EXAM_ANSWER).append(" AS U WHERE U.").append(COLUMN_QUESTION_ID)
                .append(" = Q.").append(COLUMN_ID).append(" AND U.").append(COLUMN_QUESTION_ID).append(" = A.")
                .append(COLUMN_QUESTION_ID).append(" AND U.").append(COLUMN_TIMESTAMP).append(" = ?")

        val sql = builder.toString()
        val cursor = database!!.rawQuery(sql, arrayOf(tabname))
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val question = cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION))
            val answer = cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER))
            val userAnswer = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ANSWER))
            val optA = cursor.getString(cursor.getColumnIndex(COLUMN_OPTA))
            val optB = cursor.getString(cursor.getColumnIndex(COLUMN_OPTB))
            val optC = cursor.getString(cursor.getColumnIndex(COLUMN_OPTC))
            val optD = cursor.getString(cursor.getColumnIndex(COLUMN_OPTD))

            val mcAnswer = MCAnswer(question, answer, optA, optB, optC, optD, userAnswer)
            list.add(mcAnswer)
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Like getTFTimestamp: chapter 13 reads the exam blank history, any other chapter the practice
     * one.
     */
    fun getBKTimestamp(chapter_num:Int): ArrayList<String>
    {
        // Only the table is chosen inline. The chapter filter uses chapter_num in both cases, so
        // for chapter 13 the exam table is searched for rows stored with chapter 13.
        val sql = ("SELECT DISTINCT "
                + COLUMN_TIMESTAMP + " FROM " + (if (chapter_num == 13) TABLE_BLANK_USER_EXAM_ANSWER else TABLE_BLANK_USER_ANSWER) + " WHERE " + COLUMN_CHAPTER
                + " = "
                + chapter_num)

        val list = ArrayList<String>()
        val cursor = database!!.rawQuery(sql, null)
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            list.add(cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP)))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Makes true/false questions eligible again. Chapter 13 clears the exam flag on every question
     * of every chapter; any other value clears the practice flag for that chapter only. History
     * rows are kept, and the mixed flag is left unchanged.
     */
    fun resetTFStatus(chapter: Int) {
        if(chapter == 13)
        {
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_EXAM_STATUS, 0)
            database!!.update(TABLE_TF_QUESTION, contentValue, null, null)
        }
        else
        {
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_ANSWER_STATUS, 0)
            database!!.update(TABLE_TF_QUESTION, contentValue, COLUMN_CHAPTER+"="+chapter, null)
        }


    }
    /**
     * Same reset for blank questions: all exam flags for chapter 13, otherwise the practice flags
     * of the given chapter.
     */
    fun resetBKStatus(chapter:Int) {
        if(chapter == 13)
        {
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_EXAM_STATUS, 0)
            database!!.update(TABLE_BLANK_QUESTION, contentValue, null, null)
        }
        else
        {
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_ANSWER_STATUS, 0)
            database!!.update(TABLE_BLANK_QUESTION, contentValue, COLUMN_CHAPTER+"="+chapter, null)
        }

    }
    /**
     * Same reset for multiple-choice questions. As with the others, the history tables and the
     * mixed flag are untouched.
     */
    fun resetMCStatus(chapter:Int) {
        if(chapter == 13)
        {
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_EXAM_STATUS, 0)
            database!!.update(TABLE_MULTI_QUESTION, contentValue, null, null)
        }
        else
        {
            var contentValue = ContentValues()
            contentValue.put(COLUMN_USER_ANSWER_STATUS, 0)
            database!!.update(TABLE_MULTI_QUESTION, contentValue, COLUMN_CHAPTER+"="+chapter, null)
        }

    }

    /**
     * Counts the rows of the per-chapter table named Chapter plus the number; chapter_no 3 counts
     * table Chapter3. A missing table makes rawQuery throw an SQLiteException.
     */
    fun NoOfQuestion(chapter_no:Int): Int {
        val name = "Chapter"+chapter_no
        val selectQuery = "select count(*) from '"+name+"'"
        val c = database!!.rawQuery(selectQuery,null)
        c.moveToFirst()
        return c.getInt(0).also { c.close() }
    }

    /**
     * Returns a three-item list from the Chapter<n> row with the given id: the questions, answers
     * and suggessions columns, in that order. Without such a row, the first getString throws
     * because the result of moveToFirst is not checked.
     */
    fun RanQuestionAndAnswer(chapter_no: Int, que_id: Int): ArrayList<String> {
        var list = ArrayList<String>()
        val name = "Chapter"+chapter_no
        val selectQuery = "select questions,answers,suggessions from '"+name+"' where id='"+que_id+"'"
        val c = database!!.rawQuery(selectQuery,null)
        c.moveToFirst()
        list.add(c.getString(0))
        list.add(c.getString(1))
        list.add(c.getString(2))
        c.close()
        return list
    }

    /**
     * Writes one Key_Record row per session. It asks openHelper for its own handle, but
     * SQLiteOpenHelper returns the same cached database that open() stored in the database field,
     * so that handle is left open for the other methods here; only a handle opened here is closed.
     */
    fun SaveRecordKey(key: String, correct_count: Int, current_time: Long, progress: Double,chapter:Int) {
        val writeDb = openHelper.writableDatabase
        val values = ContentValues()
        values.put("key",key)
        values.put("correct_count",correct_count)
        values.put("saved_time",current_time)
        values.put("progress",progress)
        values.put("chapter",chapter)
        writeDb.insert("Key_Record",null,values)
        if (writeDb !== database) writeDb.close()

    }
    /**
     * Appends an Exam_Record row of key, correct count and duration text through the helper's
     * cached writable handle. The handle is not closed here, so the shared database field stays
     * usable. GetDuration and GetExamCorrectCount read the row back by key.
     */
    fun SaveExamRecord(key: String, correct_count: Int,diff: String) {
        val writeDb = openHelper.writableDatabase
        var values = ContentValues()
        values.put("key",key)
        values.put("correct_count",correct_count)
        values.put("duration",diff)
        writeDb.insert("Exam_Record",null,values)

    }

    /**
     * Returns the session keys stored in Key_Record for one chapter, in table order. SaveRecordKey
     * writes one such key per session.
     */
    fun GetRecordKey(chapter:Int ): ArrayList<String> {
        val selectQuery = "select key from Key_Record where chapter ='"+chapter+"'"
        var keys = ArrayList<String>()
        var cursor = database!!.rawQuery(selectQuery,null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            keys.add(cursor.getString(0))
            cursor.moveToNext()
        }
        cursor.close()
        return keys
    }

    /**
     * Returns every saved_time in Key_Record as text, across all chapters. SaveRecordKey stored a
     * Long, which getString returns as its decimal digits.
     */
    fun GetTime(): ArrayList<String> {
        val selectQuery = "select saved_time from Key_Record"
        var time = ArrayList<String>()
        var cursor = database!!.rawQuery(selectQuery,null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            time.add(cursor.getString(0))
            cursor.moveToNext()
        }
        cursor.close()
        return time
    }

    /**
     * Returns the correct count of the Key_Record row with this key; if several rows share the
     * key, the first one returned is used. The key must exist, because getInt on an empty cursor
     * throws.
     */
    fun GetCorrectCount(tabname: String): Int {
        val selectQuery = "select correct_count from Key_Record where key =?"
        var correct_count = -1
        var cursor = database!!.rawQuery(selectQuery,arrayOf(tabname))
        cursor.moveToFirst()
        correct_count = cursor.getInt(0)
        cursor.close()
        return correct_count
    }

    /**
     * Returns the duration text that SaveExamRecord saved for this key. A key with no row makes
     * getString throw.
     */
    fun GetDuration(tabname: String): String {
        val selectQuery = "select duration from Exam_Record where key =?"
        var duration = ""
        var cursor = database!!.rawQuery(selectQuery,arrayOf(tabname))
        cursor.moveToFirst()
        duration = cursor.getString(0)
        cursor.close()
        return duration
    }

    /**
     * Returns the correct count stored by SaveExamRecord for the key, under the same rule that the
     * row must exist.
     */
    fun GetExamCorrectCount(tabname:String ): Int {
        val selectQuery = "select correct_count from Exam_Record where key =?"
        var correct_count = -1
        var cursor = database!!.rawQuery(selectQuery,arrayOf(tabname))
        cursor.moveToFirst()
        correct_count = cursor.getInt(0)
        cursor.close()
        return correct_count
    }
    /**
     * Progress was saved as a Double, but getInt reads it as an integer and drops the fraction, so
     * 72.5 comes back as 72.
     */
    fun GetProgressCount(tabname: String): Int {
        val selectQuery = "select progress from Key_Record where key =?"
        var progress = -1
        var cursor = database!!.rawQuery(selectQuery,arrayOf(tabname))
        cursor.moveToFirst()
        progress = cursor.getInt(0)
        cursor.close()
        return progress
    }

    /**
     * Returns one ChaptersModel per chapter section, joining each section to its chapter. The id
     * in each model is the section row's id, not the chapter's. Rows come in SQLite's join order,
     * since no ORDER BY is given.
     */
    fun getAllChapter(): List<ChaptersModel>
    {
        val builder = StringBuilder()
        builder.append("SELECT CS.").append(COLUMN_ID).append(", C.").append(COLUMN_CHAPTER).append(", C.")
               .append(COLUMN_CHAPTER_TITLE).append(", CS.").append(COLUMN_SECTION).append(", CS.")
               .append(COLUMN_SECTION_TITLE)
               .append(" FROM ").append(TABLE_CHAPTER_SECTION).append(" AS CS, ").append(TABLE_CHAPTER).append(" AS C")
               .append(" WHERE C.").append(COLUMN_CHAPTER).append(" = CS.").append(COLUMN_CHAPTER)

        val sql = builder.toString()

        val list = ArrayList<ChaptersModel>()
        val cursor = database!!.rawQuery(sql, null)
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
            val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
            val section = cursor.getInt(cursor.getColumnIndex(COLUMN_SECTION))
            val sectionTitle = cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_TITLE))

            // The model receives chapter, section number and section title from the joined row.
            list.add(ChaptersModel(id, chapter, section, sectionTitle))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    /**
     * Returns every content row of one chapter, together with its section number. The chapter
     * number is written into the SQL as a quoted literal. chap_font picks, for each row, which of
     * the two text columns fills the model; any value other than the case tested below yields the
     * content column.
     */
    fun getChapterSection(chap: Int, chap_font: String): List<ChapterSectionModel>
    {
        val builder = StringBuilder()
        builder.append("SELECT C.").append(COLUMN_ID).append(", C.").append(COLUMN_CHAPTER).append(", C.")
               .append(COLUMN_CHAPTER_SECTION).append(", C.").append(COLUMN_CONTENT).append(", C.")
               .append(COLUMN_CONTENT_UNICODE)
               .append(" FROM ").append(TABLE_CHAPTER_CONTENT).append(" AS C")
               .append(" WHERE C.").append(COLUMN_CHAPTER).append("=").append("'").append(chap).append("'")
        val sql = builder.toString()

        val list = ArrayList<ChapterSectionModel>()
        // Both text columns are read for every row, and only one of them is kept, depending on
        // chap_font.
        val cursor = database!!.rawQuery(sql, null)
        cursor!!.moveToFirst()
        while (!cursor.isAfterLast)
        {
            val id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
            val chapter = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER))
            val chapterSection = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_SECTION))
            val content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT))
            val contentUnicode = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT_UNICODE))
            // The "mm" font setting reads the Unicode version of the content
            if(chap_font == "mm")
            {
                list.add(ChapterSectionModel(id, chapter, chapterSection, contentUnicode))
            }
            else
            {
                list.add(ChapterSectionModel(id, chapter, chapterSection, content))
            }
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    fun getChapterWords(chap: Int, word: String): List<ChapterWordModel>
    {
        val list = ArrayList<ChapterWordModel>()

        return list
    }
}
