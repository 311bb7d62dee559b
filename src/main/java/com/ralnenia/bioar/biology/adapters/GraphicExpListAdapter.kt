/*
 * Feeds an ExpandableListView in which each group row shows an Item's chapter and title. Each
 * group's children are taken from listHashMap under that Item's title, and each child appears as a
 * button. Tapping the button opens ShowActivity with the child's position and the group's 1-based
 * number, not the child object itself. The header list and the map keys must stay aligned, because
 * every count and lookup goes through the group's title.
 */
package com.ralnenia.bioar.biology.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.TextView

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.Item
import com.ralnenia.bioar.biology.model.childItem
import com.ralnenia.bioar.biology.view.ShowActivity

import java.util.ArrayList
import java.util.HashMap

/**
 * listDataHeader is nullable in type, but it is dereferenced with !! everywhere, so it must be
 * assigned before the list queries groups.
 */
class GraphicExpListAdapter(
    context: Context, var listDataHeader: ArrayList<Item>?,
    private val listHashMap: HashMap<String, ArrayList<childItem>>
) :
    BaseExpandableListAdapter() {
    /**
     * Must be non-null whenever a row is inflated or a child button is tapped, since both paths
     * force-unwrap it.
     */
    var context: Context? = context

    override fun getGroup(groupPosition: Int): Any {
        return listDataHeader!![groupPosition]
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val currentItem: Item = listDataHeader!![groupPosition]
        val ch: String = currentItem.chapter
        val title: String = currentItem.title
        var convertView = convertView
        // Recycled group rows skip inflation; both text views are rebound on every call, so no
        // stale chapter or title remains.
        if (convertView == null) {
            val infalInflater =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.graphic_list_group, null)
        }
        val chapter = convertView!!.findViewById<TextView>(R.id.txtchapter)
        chapter.text = ch
        val titleTV = convertView.findViewById<TextView>(R.id.txttitle)
        titleTV.text = title
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The children count comes from the map entry keyed by the group's title; a missing key
        // makes the !! throw.
        return listHashMap[listDataHeader!![groupPosition].title]!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): childItem {
        // childPosition indexes into the list stored for that group's title.
        return listHashMap[listDataHeader!![groupPosition].title]!![childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Child ids repeat across groups because they are only the child position; hasStableIds is
        // false accordingly.
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val child = getChild(groupPosition, childPosition)
        var convertView = convertView
        if (convertView == null) {
            val infalInflater =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.graphic_list_item, null)
        }
        val childButton = convertView!!.findViewById<Button>(R.id.btntitle)
        childButton.text = child.title
        // The lambda captures childPosition and groupPosition of the current bind, so setting it
        // each time keeps recycled buttons correct.
        childButton.setOnClickListener {
            val intent = Intent(context, ShowActivity::class.java)
            intent.putExtra("num", childPosition)
            // The chapter number is 1-based while num stays 0-based; for example, the third child
            // of the first group sends num 2 and ch 1.
            intent.putExtra("ch", groupPosition + 1)
            context!!.startActivity(intent)
        }
        return convertView
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupCount(): Int {
        return listDataHeader!!.size
    }
}
