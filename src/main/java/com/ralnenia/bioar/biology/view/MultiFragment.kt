/*
 * A fragment that lists multiple-choice items in a RecyclerView once a caller supplies them.
 * onCreateView inflates the layout and builds a layout manager without attaching it.
 * passMCModelList later attaches that manager along with a new MultiChoiceRecyclerAdapter.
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

class MultiFragment : Fragment() {
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v: View = inflater.inflate(R.layout.fragment_multi, container, false)

        viewManager = LinearLayoutManager(context)

        recyclerView = v.findViewById<RecyclerView>(R.id.rv_multi_choice).apply {
            setHasFixedSize(true)
        }

        return v
    }

    /**
     * Call this only after onCreateView, where recyclerView and viewManager are set, and while the
     * fragment has a context, or the !! throws. Each call builds a fresh adapter.
     */
    fun passMCModelList(mcModelList: List<MultiChoiceModel>){
        recyclerView.layoutManager = viewManager
        viewAdapter = MultiChoiceRecyclerAdapter(context!!, mcModelList)
        recyclerView.adapter = viewAdapter
    }

}
