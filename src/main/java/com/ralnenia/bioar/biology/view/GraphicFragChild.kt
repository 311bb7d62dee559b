package com.ralnenia.bioar.biology.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.github.chrisbanes.photoview.PhotoView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.services.DatabaseAssets

class GraphicFragChild : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_graphic_frag_child, container, false)
        val bundle = arguments
        // Arguments must hold an Int under "id". A missing bundle or key, or a non-Int value,
        // makes this cast throw.
        val fig_id = bundle?.get("id") as Int
        val mphotoview = view.findViewById<View>(R.id.learnfigure) as PhotoView
        mphotoview.maximumScale=20f
        // Requires the fragment to be attached. DatabaseAssets gets the application context, not
        // the activity.
        val context1: Context = context!!.applicationContext
        val dbAssets = DatabaseAssets(context1)
        dbAssets.open()
        mphotoview.setImageBitmap(dbAssets.getImage(fig_id))
        // The bitmap is already set before close, so the database stays open for only this one
        // lookup.
        dbAssets.close()
        return view
    }

}
