/*
 * Shows the saved result of one quiz attempt: a score percentage and a progress value read from
 * the database, then an expandable list of each question with its suggestion and status. The
 * "data" argument picks the attempt. It keys both the database queries and the SharedPreferences
 * record that the list is parsed from. All of this happens in onCreateView, so the arguments must
 * be set before the fragment is shown.
 */
package com.ralnenia.bioar.biology.view

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.QuizAnsItem
import com.ralnenia.bioar.biology.services.BlankDatabaseAssets

import java.text.DecimalFormat

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class BlankFragmentChild : Fragment() {

    lateinit var tabname: String
    private var lastExpandedGroupPosition: Int=0
    var item = arrayListOf<QuizAnsItem>()
    var status = arrayListOf<String>()
    var question = arrayListOf<String>()
    var suggestion = arrayListOf<String>()
    private lateinit var  scoreText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/roboto_regular.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build()
        )

        val rootView =  inflater.inflate(R.layout.fragment_child, container, false)
        tabname = arguments!!.getString("data").toString()
        var dbHelper = BlankDatabaseAssets(context!!)
        dbHelper.open()
        val count = dbHelper.GetCorrectCount(tabname)
        val progress = dbHelper.GetProgressCount(tabname)
        dbHelper.close()
        scoreText = rootView.findViewById(R.id.textView)

        // The percentage assumes 20 questions: a count of 7 gives 7/20*100 = 35.0, which the
        // "#.##" pattern prints as "35" and is shown as "35 %".
        if(count > 0) {
        val result = count.toDouble()
        val percent = result/20*100
        val df = DecimalFormat("#.##")
        scoreText.text= df.format(percent)+" %"
        }
        else{
            scoreText.text= "0%"
        }

        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar1)
        progressBar.progress = progress

        val expList = rootView.findViewById<ExpandableListView>(R.id.expAnsList)
        val sharedPref: SharedPreferences = context!!.getSharedPreferences("record",0)
        val record:String = sharedPref.getString(tabname,"").toString()
        // Records are stored as question//suggestion//status triples
        val answer = record.split("//")
        // An empty record splits to one empty piece, so all three loops run zero times. A record
        // ending in "//", such as q//s//ok//, splits into four pieces and yields one triple, with
        // the trailing empty piece ignored.
        for (i in 0..answer.size-2 step 3){
            question.add(answer[i])
        }
        for (i in 1..answer.size-2 step 3){
            suggestion.add(answer[i])
        }
        for (i in 2..answer.size step 3){
            status.add(answer[i])
        }

        // item is a field that outlives the view, so it is filled only on the first pass and a
        // recreated view reuses it.
        if (item.isEmpty()){
            for (i  in question.indices){
                item.add(QuizAnsItem(question[i],status[i],suggestion[i]))
            }
        }
        expList.setAdapter(QuizAnsListAdapter(context!!, item))
        // Collapses the group opened before, so expanding a new group closes the last one.
        expList.setOnGroupExpandListener { groupPosition ->
            if (groupPosition != lastExpandedGroupPosition) view!!.findViewById<ExpandableListView>(R.id.expAnsList).collapseGroup(
                lastExpandedGroupPosition)
            lastExpandedGroupPosition = groupPosition
        }


        return rootView
    }



}
