/*
 * Feeds an ExpandableListView in which each group is an Item from listDataHeader, shown by its
 * chapter text. Each group's children are the childItem list stored in listHashMap under that
 * Item's title. Tapping a child's button opens GraphicLabellingActivity for that child. Every
 * count and lookup goes from the group position to the Item's title and then into the map, so the
 * header list and the map keys must stay aligned.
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
import com.ralnenia.bioar.biology.view.GraphicLabellingActivity

import java.util.ArrayList
import java.util.HashMap

/**
 * listDataHeader may be null in type, but every method dereferences it with !!, so it must be set
 * before the list asks for any group.
 */
class GraphicChallengeExpListAdapter(
    context: Context, var listDataHeader: ArrayList<Item>?,
    private val listHashMap: HashMap<String, ArrayList<childItem>>
) :
    BaseExpandableListAdapter() {
    /**
     * Used both to inflate rows and to start the activity, so it must be non-null whenever rows
     * are built or a child is tapped.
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
        // Only the chapter is displayed; the Item's title is used purely as the map key for the
        // children.
        val ch: String = currentItem.chapter
        var convertView = convertView
        // A recycled row is reused as is, and only its text is rebound; inflation happens only
        // when the list has no view to recycle.
        if (convertView == null) {
            val infalInflater =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.label_list_group, null)
        }
        val title = convertView!!.findViewById<TextView>(R.id.title)
        title.text = ch
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // For example, a group whose title is "Cell" reports the size of listHashMap["Cell"]; a
        // title with no map entry makes the !! throw.
        return listHashMap[listDataHeader!![groupPosition].title]!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): childItem {
        // The same title key selects the list, then childPosition indexes into it, so it must be
        // below getChildrenCount for that group.
        return listHashMap[listDataHeader!![groupPosition].title]!![childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Child ids restart at 0 in every group, and hasStableIds returns false, so the list does
        // not rely on them across data changes.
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
            convertView = infalInflater.inflate(R.layout.label_list_item, null)
        }
        val childButton = convertView!!.findViewById<Button>(R.id.btn)
        childButton.text = child.title
        // The listener is set again on every bind, so a recycled button opens the child bound now
        // rather than one from an earlier row.
        childButton.setOnClickListener {
            val intent = Intent(context, GraphicLabellingActivity::class.java)
            // The receiving activity gets only the child's name, under the "photo" key.
            intent.putExtra("photo", child.name)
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
