/*
 * Shows one tab's answer review as an expandable list. The arguments set by FragmentParent.addPage
 * pick the tab, score type and chapter, and the matching scores are read from DatabaseAssets
 * between open and close. The score name chooses one of three adapters, and an expand listener
 * collapses the previously opened group.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.QuizAnsItem
import com.ralnenia.bioar.biology.services.DatabaseAssets

class FragmentChild : Fragment() {

    private var adapterTF: TrueFalseExpAnsListAdapter? = null
    private var adapterBK: BlankExpAnsListAdapter? = null
    private var adapterMC: MultiChoiceExpAnsListAdapter? = null
    /**
     * Group opened most recently; it starts at 0, so the first expansion of another group, say 3,
     * collapses group 0, which does nothing if group 0 was closed.
     */
    private var lastExpandedGroupPosition = 0
    var item: ArrayList<QuizAnsItem> = ArrayList()
    var status: ArrayList<String> = ArrayList()
    var question: ArrayList<String> = ArrayList()
    var suggestion: ArrayList<String> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_child, container, false)
        val expList : ExpandableListView =
            view.findViewById(R.id.expAnsList)

        // Arguments must be set before the view is created; the !! throws if they were not.
        val bundle : Bundle = arguments!!
        val tabName : String? = bundle.getString("Tab Name")
        val scoreName : String? = bundle.getString("Score Name")
        val chapterNo : Int = bundle.getInt("Chapter No")
        val dataSource = DatabaseAssets(context!!)
        dataSource.open()
        // Any score name other than "tfscore" or "bkscore", including null, falls through to the
        // multiple-choice branch.
        if (scoreName=="tfscore") {
            val tfScores = dataSource.getTFScores(tabName!!, chapterNo)
            adapterTF = TrueFalseExpAnsListAdapter(context!!, tfScores)
            expList.setAdapter(adapterTF)
        }
        else if (scoreName == "bkscore") {
            val bkScores = dataSource.getBKScores(tabName!!, chapterNo)
            adapterBK = BlankExpAnsListAdapter(context!!,bkScores)
            expList.setAdapter(adapterBK)
        }
        else {
            val mcScores = dataSource.getMCScores(tabName!!, chapterNo)
            adapterMC = MultiChoiceExpAnsListAdapter(context!!,mcScores)
            expList.setAdapter(adapterMC)
        }
        // Closed only after the chosen branch's query has returned and its adapter is attached.
        dataSource.close()

        // keep only one group expanded at a time
        expList.setOnGroupExpandListener { groupPosition ->
            if (groupPosition != lastExpandedGroupPosition) {
                requireView().findViewById<ExpandableListView>(
                    R.id.expAnsList
                ).collapseGroup(lastExpandedGroupPosition)
            }
            // Recorded even when the same group is expanded again, so the next different expansion
            // collapses this one.
            lastExpandedGroupPosition = groupPosition
        }

        return view
    }
}
