/*
 * Shows the result of one exam tab. The tab name comes from the "data" argument, and
 * DatabaseAssets supplies its correct count and duration. Correct and incorrect counts are shown,
 * with incorrect taken as 20 minus correct. A "//"-delimited SharedPreferences string is parsed
 * into question, suggestion and status triples, and these are shown in an ExpandableListView that
 * keeps at most one group expanded.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.QuizAnsItem
import com.ralnenia.bioar.biology.services.DatabaseAssets

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class ExamFragChild : Fragment() {
    lateinit var tabname: String
    private lateinit var duration:String
    private var lastExpandedGroupPosition = 0
    var item = ArrayList<QuizAnsItem>()
    var status=ArrayList<String>()
    var question=ArrayList<String>()
    var suggestion=ArrayList<String>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        val rootView: View = inflater.inflate(R.layout.exam_frag_child, container, false)
        // Throws if the fragment was created without arguments.
        tabname = arguments!!.getString("data").toString()


        val prefs =context!!.getSharedPreferences("exam",0)

        val dbAccess = DatabaseAssets(context!!)

        dbAccess.open()
        var corr = dbAccess.GetExamCorrectCount(tabname)
        dbAccess.close()

        dbAccess.open()
        duration = dbAccess.GetDuration(tabname)
        dbAccess.close()

        rootView.findViewById<TextView>(R.id.rcorrect).setText(corr.toString())           //letting correct count to rcorrect
        // e.g. corr 14 shows 6 incorrect.
        rootView.findViewById<TextView>(R.id.rincorrect).setText((20 - corr).toString())  //letting incorrect count to rincorrect

        rootView.findViewById<TextView>(R.id.rduration).setText(duration)     //letting duration to rduration


        // stored as repeating "question//suggestion//status" entries
        var answer = prefs.getString(tabname, "").toString().split("//")

        // For "q1//s1//ok//q2//s2//no" (6 parts) questions take indices 0 and 3, suggestions 1 and
        // 4, and statuses 2 and 5. An empty preference splits into one part, so all three ranges
        // are empty and no items are built.
        for (i in 0..answer.size-2 step 3)
        {
            question.add(answer[i])
        }
        for (i in 1..answer.size-2 step 3)
        {
            suggestion.add(answer[i])
        }
        for (i in 2..answer.size step 3)
        {
            status.add(answer[i])
        }


        // The guard keeps a recreated view from adding the same items a second time.
        if (item.isEmpty()) {
            for (i in 0 until question.size) {
                item.add(QuizAnsItem(question[i], status[i], suggestion[i]))
            }

        }

        val examAnsList =rootView.findViewById<ExpandableListView>(R.id.examAnsList)
        examAnsList.setAdapter(QuizAnsListAdapter(context!!, item))

        // Collapses the previously opened group so only one answer is expanded at a time; tracking
        // starts at group 0.
        examAnsList.setOnGroupExpandListener { groupPosition ->
            if (groupPosition != lastExpandedGroupPosition) {
                requireView().findViewById<ExpandableListView>(R.id.examAnsList).collapseGroup(
                    lastExpandedGroupPosition
                )
            }
            lastExpandedGroupPosition = groupPosition
        }





        return rootView

    }
}
