/*
 * Picks a random question number for a chapter that has not been asked yet, records the asked
 * numbers in shared preferences and loads that question with its answer from the database. click
 * reads the chapter's question count and the stored list, and clears the list once its size equals
 * that count. It then hands over to getRandomExamQuestion, which draws the number, rewrites the
 * preference and queries the row. In the stored value, each asked number is followed by "//".
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.ralnenia.bioar.biology.services.DatabaseAssets
import java.util.Random

class ExamFun(val context: Context) : AppCompatActivity() {
    private var queAns = ArrayList<String>()

    fun click(shared_name: String, clicks: Int, shared_id: String, chapter: Int): ArrayList<String> {
        var que: ArrayList<String> = ArrayList()
        val database = DatabaseAssets(context)
        database.open()
        val limit = database.NoOfQuestion(chapter)
        database.close()
        val prefs: SharedPreferences = context.getSharedPreferences(shared_name, Context.MODE_PRIVATE)
        val stored = prefs.getString(shared_id, "")

        // Stored question numbers are "//"-terminated; the last split part is empty
        val split = stored!!.split("//")
        // For "3//7//" the split is ["3", "7", ""], so the loop takes indexes 0 and 1. An empty
        // stored value splits to [""] and leaves the list empty.
        if (split.size > 1 ){
            var i = 0
            while (i <= split.size-2){
                que.add(split[i])
                i++
            }
        }

        // All questions asked: start over
        if (que.size == limit){
            que.clear()
        }
        queAns = getRandomExamQuestion(que,chapter,limit,shared_id,shared_name)
        return queAns
    }
    private fun getRandomExamQuestion(que_no:ArrayList<String>,chapter_no:Int,que_count:Int,shared_id:String,shared_name:String): ArrayList<String> {
        var output = ArrayList<String>()
        var toSelect = ArrayList<Int>()
        // Candidates are the numbers 1 through que_count that are not already listed; with
        // que_count 10 and listed 3 and 7, eight numbers remain.
        for (i in 1..que_count){
            if (!que_no.contains(i.toString())){
                toSelect.add(i)
            }
        }
        val rand = Random()
        if (toSelect.size >= 1) {
            val randomNum = toSelect[rand.nextInt(toSelect.size)]

            que_no.add(randomNum.toString())

            // The list is written back in the same "//"-terminated form that click parses, so 3, 7
            // and a drawn 5 become "3//7//5//". After a reset, only the new number is stored.
            var str = String()
            for (item in que_no) {
                str += (item+"//")
            }

            val prefs: SharedPreferences = context.getSharedPreferences(shared_name, Context.MODE_PRIVATE)
            val prefsEditor = prefs.edit()
            prefsEditor.putString(shared_id, str)
            prefsEditor.apply()

            val db = DatabaseAssets(context)
            db.open()
            output = db.RanQuestionAndAnswer(chapter_no, randomNum)
            db.close()

            que_no.add(randomNum.toString())
        }else{
            Log.e("This empty is", "less than one")
        }

        return output
    }
}
