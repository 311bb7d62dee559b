/*
 * Shows a list of BlankModel items in a vertical RecyclerView whose adapter comes from outside.
 * onCreateView inflates the layout and attaches a LinearLayoutManager but no adapter, so the list
 * stays empty until passBKModelList supplies the data.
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

class BlankFragment : Fragment() {

    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>


    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =  inflater.inflate(R.layout.fragment_blank, container, false)


        viewManager = LinearLayoutManager(context!!)

        recyclerView = view.findViewById<RecyclerView>(R.id.rv_blank).apply {
            // improve performance if you know that changes in content
            // do not change the layout size of the RecyclerView
            setHasFixedSize(true)

        }
        recyclerView.setLayoutManager(viewManager)

        return view
    }
    /**
     * Needs onCreateView to have run first, since recyclerView and viewManager are lateinit. Each
     * call replaces the adapter with a new one over the given list, and context!! throws if the
     * fragment is detached.
     */
    fun passBKModelList(bkModelList: ArrayList<BlankModel>)
    {
        recyclerView.setLayoutManager(viewManager)
        viewAdapter = BlankRecyclerAdapter(context!!.applicationContext, bkModelList)
        recyclerView.adapter = viewAdapter

    }

}
