/*
 * Hosts a RecyclerView that, on each resume, gets a new TrueFalseRecyclerAdapter over the question
 * list passed in the arguments under "TRUE_FALSE". getTFData returns that same list field so a
 * parent can read it back.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.TrueFalseRecyclerAdapter
import com.ralnenia.bioar.biology.model.TrueFalseModel

class TrueFalseMultiFragment : Fragment() {

    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView
    var questions: ArrayList<TrueFalseModel> = ArrayList()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_true_false_multi, container, false)
    }

    override fun onResume() {
        super.onResume()

        // With no arguments the list stays empty; with arguments the "TRUE_FALSE" entry must exist
        // or the !! throws.
        if(arguments != null) {
            questions = arguments!!.getParcelableArrayList("TRUE_FALSE")!!
        }

        viewManager = LinearLayoutManager(context)
        viewAdapter = TrueFalseRecyclerAdapter(questions)
        // view is non-null here because onCreateView returned the inflated layout before onResume
        // runs.
        recyclerView = view!!.findViewById<RecyclerView>(R.id.rv_tf_frag).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    fun getTFData(): ArrayList<TrueFalseModel>{
        return questions
    }
}
