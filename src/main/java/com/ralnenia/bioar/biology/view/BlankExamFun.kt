/*
 * Picks one not-yet-asked question of a chapter at random and returns its question-and-answer data
 * from BlankDatabaseAssets. Asked question numbers are kept in a preferences entry as a
 * "//"-joined list. click reads that list and clears it once every question has been asked;
 * getRandomExamQuestion draws from the rest and writes the list back.
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.ralnenia.bioar.biology.services.BlankDatabaseAssets
import java.util.Random

class BlankExamFun(val context: Context) : AppCompatActivity() {
    private var queAns: ArrayList<String> = ArrayList()

    fun click(shared_name: String, shared_id: String, chapter: Int): ArrayList<String> {
        val previousData: ArrayList<String> = ArrayList()
        val db = BlankDatabaseAssets(context)
        db.open()
        val limit = db.NoOfQuestion(chapter)
        db.close()
        val getPreviousQue =
            context.getSharedPreferences(shared_name, MODE_PRIVATE)
        val data = getPreviousQue.getString(shared_id, "")!!.split("//")
        // The stored list ends with "//", so its last piece is empty and skipped: "3//7//" gives 3
        // and 7.
        if (data.size > 1) for (i in 0..data.size - 2) {
            previousData.add(data[i])
        }

        // Once all questions have been used the history restarts, so with a limit of 5 and five
        // stored numbers every question is eligible again.
        if (previousData.size == limit) previousData.clear()

        queAns = getRandomExamQuestion(
            previousData, chapter, limit, shared_id, shared_name
        )
        return queAns
    }

    private fun getRandomExamQuestion(
        que_no: ArrayList<String>, chapter_no: Int, que_count: Int,
        shared_id: String, shared_name: String
    ): ArrayList<String> {
        var data: ArrayList<String> = ArrayList()
        val toSelect: MutableList<Int> = ArrayList()
        //collect the question numbers that are not yet in que_no
        for (i in 1..que_count) {
            // Candidates run from 1 to que_count, so a limit of 5 with 1 and 3 already asked
            // leaves 2, 4 and 5.
            if (!que_no.contains(i.toString())) toSelect.add(i)
        }
        val rand = Random()
        if (toSelect.size >= 1) {
            val randomNum: Int = toSelect[rand.nextInt(toSelect.size)]

            que_no.add(randomNum.toString())
            val str_new = StringBuilder()
            for (s_new: String in que_no) {
                str_new.append(s_new).append("//")
            }
            val prevData = context.getSharedPreferences(shared_name, Context.MODE_PRIVATE)
            val prevAdd = prevData.edit()
            // Stores the list including the new number with a trailing "//", such as "1//3//4//";
            // apply saves it asynchronously.
            prevAdd.putString(shared_id, str_new.toString())
            prevAdd.apply()
            val db = BlankDatabaseAssets(context)
            db.open()
            data = db.RanQuestionAndAnswer(chapter_no, randomNum)
            db.close()
            que_no.add(randomNum.toString())
        } else {
            // With no candidates left, as when the limit is 0, an empty list is returned.
            Log.e("This empty is", "less than one")
        }
        return data
    }

}
