/*
 * A fragment that shows multiple-choice questions taken from its arguments and returns that same
 * list to its owner through getMultiData. On every onResume it rebuilds the layout manager, the
 * adapter and the RecyclerView setup from the questions field.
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
import com.ralnenia.bioar.biology.adapters.MultiChoiceRecyclerAdapter
import com.ralnenia.bioar.biology.model.MultiChoiceModel

class MultipleChoiceMultiFragment : Fragment() {
    var questions = ArrayList<MultiChoiceModel>()
    private lateinit var viewManager : RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_true_false_multi, container, false)
    }


    /**
     * When arguments exist, they must hold a list under "MULTIPLE_CHOICE" or the !! throws.
     * Without arguments, the current list is shown, which starts out empty.
     */
    override fun onResume() {
        super.onResume()
        if(arguments!=null) {
            questions = arguments!!.getParcelableArrayList("MULTIPLE_CHOICE")!!
        }

        viewManager = LinearLayoutManager(context)
        viewAdapter = MultiChoiceRecyclerAdapter(context!!, questions)

        // requireView succeeds here because onResume runs after onCreateView has returned the
        // view.
        recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_tf_frag).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }

    }

    /**
     * Returns the same list object that was handed to the adapter; before the first onResume, it
     * is the initial empty list.
     */
    fun getMultiData(): ArrayList<MultiChoiceModel> {

        return questions
    }


}
