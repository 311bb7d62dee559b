/*
 * Shows the result of one stored exam attempt, whose key arrives as the "data" argument. The
 * correct count and the duration come from DatabaseAssets. The per-question texts come from the
 * "exam" preferences entry under the same key, are split into three parallel lists, and are
 * combined into QuizAnsItem objects for an ExpandableListView that keeps one group open at a time.
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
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

class BlankExamFragChild : Fragment() {
    lateinit var tabname: String
    private lateinit var duration: String
    var item: ArrayList<QuizAnsItem> = ArrayList()
    var status: ArrayList<String> = ArrayList()
    var question: ArrayList<String> = ArrayList()
    var suggestion: ArrayList<String> = ArrayList()
    private var lastExpandedGroupPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        val v: View = inflater.inflate(R.layout.exam_frag_child, container, false)
        // The "data" argument is required; without it the !! throws.
        tabname = this.arguments!!.getString(
            "data"
        )!!
        val db = DatabaseAssets(
            context!!
        )
        db.open()
        val rcorrect: Int = db.GetExamCorrectCount(tabname)
        db.close()
        db.open()
        duration = db.GetDuration(tabname)
        db.close()
        val correct = v.findViewById<TextView>(
            R.id.rcorrect
        )
        correct.text = rcorrect.toString()
        val incorrect = v.findViewById<TextView>(
            R.id.rincorrect
        )
        // The incorrect count is 20 minus the correct count, so 14 correct shows 6 incorrect.
        incorrect.text = (20 - rcorrect).toString()
        val dur = v.findViewById<TextView>(
            R.id.rduration
        )
        dur.text = duration
        val listView = v.findViewById<ExpandableListView>(
            R.id.examAnsList
        )
        val prefs =
            context!!.getSharedPreferences(
                "exam",
                Context.MODE_PRIVATE
            )
        // stored as question//suggestion//status triples
        val answer =
            prefs.getString(tabname, "")!!.split(
                "//"
            )

        // Each loop reads one field of the triples. "q//s//st//" splits to q, s, st and a trailing
        // empty piece; indices 0, 1 and 2 land in the three lists and the empty end is never read.
        // An empty entry yields no items at all.
        for (i in 0..answer.size - 2 step 3) {
            question.add(answer[i])
        }
        for (i in 1..answer.size - 2 step 3) {
            suggestion.add(answer[i])
        }
        for (i in 2..answer.size step 3) {
            status.add(answer[i])
        }
        // item is a field, so the items are built once per fragment instance and a recreated view
        // reuses them.
        if (item.isEmpty())
            for (i in question.indices) {
                item.add(
                    QuizAnsItem(
                        question[i],
                        status[i], suggestion[i]
                    )
                )
            }
        listView.setAdapter(QuizAnsListAdapter(context!!, item))
        // keep only one group expanded at a time
        listView.setOnGroupExpandListener { groupPosition ->
            if (groupPosition != lastExpandedGroupPosition) {
                // lastExpandedGroupPosition starts at 0. Expanding group 2 while 0 is open
                // collapses 0 and then records 2. view is non-null here because expansion can only
                // happen after onCreateView has returned v.
                view!!.findViewById<ExpandableListView>(R.id.examAnsList)
                    .collapseGroup(lastExpandedGroupPosition)
            }
            lastExpandedGroupPosition = groupPosition
        }
        return v
    }

}
