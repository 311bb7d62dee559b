/*
 * Drives an expandable chapter list in which each group row shows a QuizItem's chapter and title.
 * Expanding a group reveals one menu row of quiz buttons. Each quiz button opens a quiz screen for
 * that group's chapter_no, passed as the "chapter" extra. The score button opens a dialog whose
 * four buttons open score screens with the same number passed as "ch". Child lookups go through a
 * map keyed by group title, and passed-in views are reused, with their labels and listeners reset
 * on every call.
 */
package com.ralnenia.bioar.biology.adapters

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.QuizItem
import com.ralnenia.bioar.biology.view.BlankActivity
import com.ralnenia.bioar.biology.view.BlankScoreActivity
import com.ralnenia.bioar.biology.view.ExamResultActivity
import com.ralnenia.bioar.biology.view.MixedTestActivity
import com.ralnenia.bioar.biology.view.MultiChoiceActivity
import com.ralnenia.bioar.biology.view.MultiChoiceScoreActivity
import com.ralnenia.bioar.biology.view.TfScoreActivity
import com.ralnenia.bioar.biology.view.TrueFalseActivity

import java.util.HashMap

class QuizListAdapter : BaseExpandableListAdapter {
    /**
     * Set only by the three-argument constructor. The no-argument constructor leaves this and both
     * lists unset, yet the view and count methods dereference them.
     */
    lateinit var context: Context
    var listDataHeader: List<QuizItem>? = null
    /**
     * Keyed by a QuizItem's title; getChild looks up each group's list here by that title.
     */
    private var listDataChild: HashMap<String?, List<String>>? = null

    constructor() {}
    constructor(context: Context, listDataHeader: List<QuizItem>,
                listChildData: HashMap<String?, List<String>>) {
        this.context = context
        this.listDataHeader = listDataHeader
        listDataChild = listChildData
    }

    override fun getGroup(groupPosition: Int): Any {
        return this.listDataHeader!![groupPosition]
    }

    /**
     * Ids are just positions, and hasStableIds returns false, so the list does not rely on them
     * staying fixed across data changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean,
                              convertView: View?, parent: ViewGroup?): View {
        var convertView: View? = convertView
        val headerTitle = (getGroup(groupPosition) as QuizItem).chapter

        val chapter_title = (getGroup(groupPosition) as QuizItem).title
        if (convertView == null) {
            val infalInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A new row is inflated only when there is no view to reuse. The text below is set in
            // both cases, so a reused row shows this group's chapter and title.
            convertView = infalInflater.inflate(R.layout.quizlistrow, null)
        }
        val lblListHeader = convertView!!.findViewById<TextView>(R.id.chapter)
        lblListHeader.text = headerTitle
        val chapterTitle = convertView.findViewById<TextView>(R.id.ch_tit)
        chapterTitle.text = chapter_title

        return convertView
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Example: group 2's title selects its list from the map, and childPosition indexes into
        // that list. A title missing from the map throws on the !!.
        return this.listDataChild!![(this.listDataHeader!!.get(groupPosition)).title]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The group at position 12 has no menu row, so it cannot expand. Every other group has
        // exactly one child.
        if (groupPosition == 12) {
            return 0
        }
        return 1
    }

    override fun getGroupCount(): Int {
        return this.listDataHeader!!.size
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * childPosition and isLastChild are not read here: each group's single child is the same
     * five-button menu.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int,
                              isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val tf_button: ImageView
        val blank_button: ImageView
        val mc_button: ImageView
        val mix_button: ImageView
        // Every click listener below captures this value. Because the listeners are reassigned on
        // each call, a reused view launches screens for the group it currently shows.
        val chapter_no = (getGroup(groupPosition) as QuizItem).chapter_no
        if (convertView == null) {
            val infalInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.quiz_menu_layout, null)
        }


        tf_button = convertView!!.findViewById(R.id.ivTf)
        blank_button = convertView.findViewById(R.id.ivBlank)
        mc_button = convertView.findViewById(R.id.ivMultichoice)
        mix_button = convertView.findViewById(R.id.ivMixed)
        val score_button = convertView.findViewById<ImageView>(R.id.ivScore)


        // Quiz screens receive the chapter under "chapter", while the score screens further down
        // receive it under "ch".
        tf_button.setOnClickListener {
            val tf_page = Intent(context, TrueFalseActivity::class.java)
            tf_page.putExtra("chapter", chapter_no)
            context.startActivity(tf_page)
        }
        blank_button.setOnClickListener {
            val blank_quiz_page = Intent(context, BlankActivity::class.java)
            blank_quiz_page.putExtra("chapter", chapter_no)
            context.startActivity(blank_quiz_page)
        }
        mc_button.setOnClickListener {
            val mc_page = Intent(context, MultiChoiceActivity::class.java)
            mc_page.putExtra("chapter", chapter_no)
            context.startActivity(mc_page)
        }
        mix_button.setOnClickListener {
            val mix_page = Intent(context, MixedTestActivity::class.java)
            mix_page.putExtra("chapter", chapter_no)
            context.startActivity(mix_page)
        }
        score_button.setOnClickListener {
            // A fresh dialog is built on every tap of the score button.
            val score_dialog = Dialog(context)
            score_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            score_dialog.setContentView(R.layout.score_alert)
            score_dialog.setCancelable(true)
            // The dialog layout's button ids are reused and relabelled here, so the text set on
            // each button, not its id, tells the user what it opens.
            val tf_score_btn = score_dialog.findViewById<Button>(R.id.learn)
            tf_score_btn.text = "True or False Score"

            val blank_score_btn = score_dialog.findViewById<Button>(R.id.challenge)
            blank_score_btn.text = "Fill in the Blank Score"

            val mc_score_btn = score_dialog.findViewById<Button>(R.id.drawing)
            mc_score_btn.text = "Multiple Choice Score"

            val mix_score_btn = score_dialog.findViewById<Button>(R.id.btn_mixed_score)
            mix_score_btn.text = "Mixed Score"

            val close_score_page = score_dialog.findViewById<ImageView>(R.id.ivClose)
            close_score_page.setOnClickListener { score_dialog.dismiss() }
            tf_score_btn.setOnClickListener {
                val tf_score_page = Intent(context, TfScoreActivity::class.java)
                tf_score_page.putExtra("ch", chapter_no)
                context.startActivity(tf_score_page)
                score_dialog.dismiss()
            }
            blank_score_btn.setOnClickListener {
                val b_score_page = Intent(context, BlankScoreActivity::class.java)
                b_score_page.putExtra("ch", chapter_no)
                context.startActivity(b_score_page)
                score_dialog.dismiss()
            }
            mc_score_btn.setOnClickListener {
                val multi_score_page = Intent(context, MultiChoiceScoreActivity::class.java)
                multi_score_page.putExtra("ch", chapter_no)
                // The multiple-choice score screen also receives "mixed" set to 0. The mixed score
                // opens a separate result screen with "result" set to "mix".
                multi_score_page.putExtra("mixed", 0)
                context.startActivity(multi_score_page)
                score_dialog.dismiss()
            }
            mix_score_btn.setOnClickListener {
                val exam_result_page = Intent(context, ExamResultActivity::class.java)
                exam_result_page.putExtra("ch", chapter_no)
                exam_result_page.putExtra("result", "mix")
                context.startActivity(exam_result_page)
                score_dialog.dismiss()
            }
            // Since setCancelable(true) was called above, the back key still closes the dialog,
            // but touches outside it do not.
            score_dialog.setCanceledOnTouchOutside(false)
            score_dialog.show()
        }
        return convertView
    }


}
