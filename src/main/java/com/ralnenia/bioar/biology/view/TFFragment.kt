/*
 * Shows true/false questions in a RecyclerView. onCreateView only inflates the layout and finds
 * the list. The rows appear once passTFModelList attaches the layout manager and a
 * TFMultiRecyclerAdapter built from the given models, so that call must come after the view is
 * created.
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
import com.ralnenia.bioar.biology.adapters.TFMultiRecyclerAdapter
import com.ralnenia.bioar.biology.model.TrueFalseModel

class TFFragment : Fragment() {
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v: View = inflater.inflate(R.layout.fragment_true_false_multi, container, false)

        viewManager = LinearLayoutManager(context)

        // A fixed size means content changes do not make RecyclerView re-measure the list's own
        // bounds.
        recyclerView = v.findViewById<RecyclerView>(R.id.rv_tf_frag).apply {
            setHasFixedSize(true)
        }

        return v
    }

    fun passTFModelList(tfModelList: List<TrueFalseModel>){
        recyclerView.layoutManager = viewManager
        // context!! throws if the fragment is not attached when the list is passed.
        viewAdapter = TFMultiRecyclerAdapter(context!!, tfModelList)
        recyclerView.adapter = viewAdapter
    }

}
