/*
 * Adapts a two-level list of strings: headers come from listDataHeader, and children from
 * listDataChild keyed by the header string. Both row kinds are drawn with a font loaded from the
 * app's assets. listDataChild is private and can only be set by the three-argument constructor.
 * Every count, lookup and view call force-unwraps it, so those calls need an adapter built with
 * that constructor.
 */
package com.ralnenia.bioar.biology.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.ralnenia.bioar.biology.R

class ExpandableListAdapter : BaseExpandableListAdapter {

    var context: Context? = null
    var listDataHeader: List<String>? = null // header titles
    // child data in format of header title, child title
    private var listDataChild: HashMap<String, List<String>>? = null

    /**
     * Leaves every field null; context and listDataHeader can still be assigned later, but
     * listDataChild cannot.
     */
    constructor() {}

    constructor(context: Context,
                listDataHeader: List<String>,
                listChildData: HashMap<String, List<String>>) {
        this.context = context
        this.listDataHeader = listDataHeader
        this.listDataChild = listChildData
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Resolves header index to header string, then to that string's child list; duplicate
        // header strings share one list.
        return this.listDataChild!![this.listDataHeader!![groupPosition]]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                              convertView: View?, parent: ViewGroup?): View {

        val childText = getChild(groupPosition, childPosition) as String

        var vw = convertView
        if (vw == null) {
            val infalInflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            vw = infalInflater.inflate(R.layout.list_item, null)
        }

        val txtListChild = vw!!
                .findViewById<TextView>(R.id.lblListItem)

        txtListChild.text = childText
        // A Typeface is created from the asset on each bind; createFromAsset throws if the font
        // file is missing from assets.
        val myTypeFace = Typeface.createFromAsset(context!!.assets, "fonts/zawdecode_regular.ttf")
        txtListChild.setTypeface(myTypeFace)
        return vw
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return this.listDataChild!![this.listDataHeader!![groupPosition]]!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return this.listDataHeader!![groupPosition]
    }

    override fun getGroupCount(): Int {
        return this.listDataHeader!!.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?,
                              parent: ViewGroup?): View {
        var convertView = convertView
        val headerTitle = getGroup(groupPosition) as String
        if (convertView == null) {
            val infalInflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.list_group, null)
        }

        val lblListHeader = convertView!!
                .findViewById<TextView>(R.id.lblListHeader)
        // The asset typeface set just below replaces this one, so the header ends in the asset
        // font's own style.
        lblListHeader.setTypeface(null, Typeface.BOLD)
        lblListHeader.text = headerTitle
        val myTypeFace = Typeface.createFromAsset(context!!.assets, "fonts/zawdecode_regular.ttf")
        lblListHeader.setTypeface(myTypeFace)
        return convertView
    }

    override fun hasStableIds(): Boolean {
        // Ids are plain positions, so they change whenever the lists change.
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }


}
