/*
 * Lists scored fill-in-the-blank answers: each row shows the question rendered from HTML through
 * Utils.fromHtml, the correct answer and the user's answer. A row counts as right only when the
 * two answers are equal strings. Binding sets the background, the check icon and the
 * strike-through flag in both branches, because a recycled holder keeps whatever styling its
 * previous row left.
 */
package com.ralnenia.bioar.biology.adapters

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.Utils
import com.ralnenia.bioar.biology.model.FBAnswer

/**
 *
 * Adapter to display fill-in-the-blank questions with the correct and the user's answers
 *
 *
 */

class FBScoresRecyclerAdapter(private val answerList: ArrayList<FBAnswer>) : RecyclerView.Adapter<FBScoresRecyclerAdapter.ScoreHolder>() {

    override fun getItemCount(): Int {
        return answerList.size
    }

    override fun onBindViewHolder(holder: ScoreHolder, position: Int) {

        val item = answerList[position]

        holder.question.text = Utils.fromHtml(item.question)
        holder.answer.text = item.answer
        holder.userAnswer.text = item.userAnswer

        // Exact string equality, so case or spacing differences count as wrong: "Cell" against
        // "cell" is marked wrong.
        if (item.answer == item.userAnswer) {

            holder.layout.setBackgroundResource(R.drawable.score_right)
            holder.checkMark.setImageResource(R.drawable.check_mark_true)
            // Clears only the strike-through bit and keeps the other paint flags, undoing a strike
            // left by a wrong row this holder showed before.
            holder.userAnswer.paintFlags = holder.userAnswer.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

        } else {

            holder.layout.setBackgroundResource(R.drawable.score_wrong)
            holder.checkMark.setImageResource(R.drawable.check_mark_false)
            // Sets only the strike-through bit, leaving the other paint flags as they were.
            holder.userAnswer.paintFlags = holder.userAnswer.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.score_fb_item, parent, false)

        return ScoreHolder(view)
    }

    /**
     * Looks up the row's views once at creation, so binding only assigns values.
     */
    class ScoreHolder(v: View) : RecyclerView.ViewHolder(v) {
        var question: TextView = v.findViewById(R.id.tv_fb_question)
        var answer: TextView = v.findViewById(R.id.tv_fb_answer)
        var userAnswer: TextView = v.findViewById(R.id.tv_fb_user_answer)
        var layout: ConstraintLayout = v.findViewById(R.id.cl_fill_blank)
        var checkMark: ImageView = v.findViewById(R.id.img_fb_check)
    }


}
