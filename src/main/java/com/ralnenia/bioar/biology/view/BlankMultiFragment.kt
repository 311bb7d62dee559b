/*
 * Shows a question list in a RecyclerView and hands the list back, as the adapter holds it,
 * through getBlankData. The adapter is built in onResume rather than onCreateView. It uses the
 * "FILL_BLANK" argument list when arguments exist, otherwise the questions field, which starts
 * empty.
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
import com.ralnenia.bioar.biology.adapters.BlankRecyclerAdapter
import com.ralnenia.bioar.biology.model.BlankModel

class BlankMultiFragment : Fragment() {

    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView
    var questions = ArrayList<BlankModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_true_false_multi, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (arguments!=null)
            // The !! throws if arguments exist but hold no "FILL_BLANK" list.
            questions =  arguments!!.getParcelableArrayList("FILL_BLANK")!!

        viewManager = LinearLayoutManager(context)
        viewAdapter = BlankRecyclerAdapter(context!!.applicationContext, questions)

        recyclerView = view!!.findViewById<RecyclerView>(R.id.rv_tf_frag).apply {
            // improve performance if you know that changes in content
            // do not change the layout size of the RecyclerView
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    /**
     * Callable only after onResume has run once, because recyclerView is lateinit. The cast holds
     * because onResume always installs a BlankRecyclerAdapter.
     */
    fun getBlankData():ArrayList<BlankModel>{
        return (recyclerView.adapter as BlankRecyclerAdapter).getDataBack()
    }


}
