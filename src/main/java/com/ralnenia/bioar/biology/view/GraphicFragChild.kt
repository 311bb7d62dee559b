/*
 * Shows a single figure image in a zoomable PhotoView, loading the bitmap from DatabaseAssets by
 * the integer "id" argument.
 */
package com.ralnenia.bioar.biology.view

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
        // The id must be passed as an Int; a missing argument makes the cast throw.
        val fig_id = arguments?.get("id") as Int
        val mphotoview = view.findViewById<PhotoView>(R.id.learnfigure)
        mphotoview.maximumScale=20f
        // context!! throws if the fragment is not attached.
        val dbAssets = DatabaseAssets(context!!.applicationContext)
        // The database is opened only to read this one image and is closed right after.
        dbAssets.open()
        mphotoview.setImageBitmap(dbAssets.getImage(fig_id))
        dbAssets.close()
        return view
    }

}
