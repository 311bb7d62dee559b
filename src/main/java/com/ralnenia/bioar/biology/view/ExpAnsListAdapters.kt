/*
 * Shows the answers of one quiz attempt in an ExpandableListView. Each question is a group whose
 * header shows its number and text, and its only child fills a two-slot format. One generic
 * adapter takes three getter lambdas and that format. Each subclass only chooses which model
 * fields give the question, the first slot and the second slot. QuizAnsListAdapter passes its own
 * format to show status and suggestion instead.
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.Utils
import com.ralnenia.bioar.biology.model.BlankModel
import com.ralnenia.bioar.biology.model.MultiChoiceModel
import com.ralnenia.bioar.biology.model.QuizAnsItem
import com.ralnenia.bioar.biology.model.TrueFalseModel

/**
 * The answers of one attempt: a group per question, its one child the user's answer and the right
 * one, written into [child].
 */
open class ExpAnsListAdapter<T>(
    private val context: Context,
    private val list: List<T>,
    private val question: (T) -> String,
    private val userAnswer: (T) -> String,
    private val answer: (T) -> String,
    private val childFormat: String = "Your answer: %s<br>Correct answer: %s"
) : BaseExpandableListAdapter() {

    /**
     * The same list item serves as both the group and its child.
     */
    override fun getGroup(groupPosition: Int): Any = list[groupPosition] as Any

    override fun getGroupCount(): Int = list.size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // A recycled header view is reused, and only its text is rewritten.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_group, parent, false)
        view.findViewById<TextView>(R.id.lblListHeader).text =
            Utils.fromHtml("${groupPosition + 1}. ${question(list[groupPosition])}")
        return view
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any = list[groupPosition] as Any

    /**
     * Each group has exactly one child, so childPosition is always 0.
     */
    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)
        val model = list[groupPosition]
        view.findViewById<TextView>(R.id.lblListItem).text =
            Utils.fromHtml(childFormat.format(userAnswer(model), answer(model)))
        return view
    }

    /**
     * Ids are positions, not item keys, so they are reported as unstable.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}

class TrueFalseExpAnsListAdapter(context: Context, list: List<TrueFalseModel>) :
    ExpAnsListAdapter<TrueFalseModel>(context, list, { it.question }, { it.user_answer }, { it.answer })

class BlankExpAnsListAdapter(context: Context, list: List<BlankModel>) :
    ExpAnsListAdapter<BlankModel>(context, list, { it.question }, { it.user_answer }, { it.answer })

class MultiChoiceExpAnsListAdapter(context: Context, list: List<MultiChoiceModel>) :
    ExpAnsListAdapter<MultiChoiceModel>(context, list, { it.question }, { it.user_answer }, { it.answer })

/** A saved record: whether each question was answered rightly ("TRUE" or "FALSE"), and its suggestion. */
class QuizAnsListAdapter(context: Context, list: List<QuizAnsItem>) :
    ExpAnsListAdapter<QuizAnsItem>(context, list, { it.question }, { it.status }, { it.suggestion }, "Correct: %s<br>%s")
