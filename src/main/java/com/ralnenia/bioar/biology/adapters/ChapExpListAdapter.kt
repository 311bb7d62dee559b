/*
 * Builds an expandable chapter list: each group row shows a QuizItem's chapter and title, and that
 * group's children are looked up in listHashMap by the header's title. Each child is a button that
 * starts ChapterDetailActivity with the child index and a 1-based chapter number. Counts, lookups
 * and views all index listDataHeader and the map with force-unwraps, so listDataHeader must be
 * non-null and every header title must have a map entry before the list queries the adapter.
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
import com.ralnenia.bioar.biology.model.QuizItem
import com.ralnenia.bioar.biology.model.childItem
import com.ralnenia.bioar.biology.view.ChapterDetailActivity

class ChapExpListAdapter(context: Context, var listDataHeader: ArrayList<QuizItem>?, private val listHashMap: HashMap<String, ArrayList<childItem>>) : BaseExpandableListAdapter() {

    /**
     * Nullable, yet every use unwraps it with !!.
     */
    var context: Context? = context

    override fun getGroup(groupPosition: Int): Any {
        return listDataHeader!![groupPosition]
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val currentItem = listDataHeader?.get(groupPosition)
        val ch = currentItem!!.chapter
        val title = currentItem.title
        if (convertView == null) {
            val infalInflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent, so layout attributes on the root of the row layout are
            // not applied.
            convertView = infalInflater.inflate(R.layout.chapter_list_group, null)
        }
        val chapTV = convertView!!.findViewById<TextView>(R.id.chapter)
        chapTV.text = ch
        val titleTV = convertView.findViewById<TextView>(R.id.title)
        titleTV.text = title
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Children are keyed by title, not chapter: two headers with the same title share one
        // child list, and a title missing from the map throws here.
        return listHashMap[listDataHeader!![groupPosition].title]!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): childItem {
        return listHashMap[listDataHeader!![groupPosition].title]!![childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Unique only within one group; positions serve as ids, which is why hasStableIds returns
        // false.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {

        var convertView = convertView
        val child = getChild(groupPosition, childPosition)

        if (convertView == null) {
            val infalInflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.chapter_list_item, null)
        }

        val item = convertView!!.findViewById<Button>(R.id.btn)
        item.text = child.title
        // The listener is replaced on every bind, so a recycled button always launches for the row
        // it currently shows.
        item.setOnClickListener {
            val i = Intent(context, ChapterDetailActivity::class.java)
            // "num" is the 0-based child index and "ch" the 1-based group number: group 2, child 0
            // sends ch=3, num=0.
            i.putExtra("num", childPosition)
            i.putExtra("ch", groupPosition + 1)
            context!!.startActivity(i)
        }
        return convertView
    }

    override fun getGroupCount(): Int {
        return listDataHeader!!.size
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
