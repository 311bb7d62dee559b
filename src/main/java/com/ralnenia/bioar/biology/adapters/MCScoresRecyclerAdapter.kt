/*
 * Shows a RecyclerView of multiple-choice results, one row per MCAnswer, with the question, all
 * four options, the correct answer and the user's answer. Stored answers are letters, which are
 * turned into the matching option text before display. Each row is styled as right or wrong by
 * comparing those two letters exactly, and a wrong user answer is struck through.
 */
package com.ralnenia.bioar.biology.adapters

import android.content.Context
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
import com.ralnenia.bioar.biology.model.MCAnswer

import java.util.ArrayList

class MCScoresRecyclerAdapter(
    private val context: Context,
    private val answerList: ArrayList<MCAnswer>
) :
    RecyclerView.Adapter<MCScoresRecyclerAdapter.ScoreHolder>() {
    override fun getItemCount(): Int {
        return answerList.size
    }

    /**
     * All row state, including background, icon and strikethrough, is set in both branches, so a
     * recycled holder never keeps the look of its previous row.
     */
    override fun onBindViewHolder(holder: ScoreHolder, position: Int) {
        val answer = answerList[position]
        holder.question.text = Utils.fromHtml(answer.question)
        // For example, optionA "Mitosis" yields " <b>A. </b>Mitosis, <b>B. </b>..." and the tags
        // are passed to Utils.fromHtml along with the text.
        val option = " <b>A. </b>" + answer.optionA + ", " +
                "<b>B. </b>" + answer.optionB + ", <b>C. </b>" + answer.optionC + ", <b>D. </b>" + answer.optionD
        holder.options.text = Utils.fromHtml(option)
        holder.answer.text = Utils.fromHtml(changeAnswerFromCharToText(answer, answer.answer))
        holder.userAnswer.text = Utils.fromHtml(changeAnswerFromCharToText(answer, answer.userAnswer))
        // The comparison is on the stored letters and is case-sensitive, so "b" and "B" count as
        // different.
        if (answer.answer == answer.userAnswer) {
            holder.layout.setBackgroundResource(R.drawable.score_right)
            holder.checkMark.setImageResource(R.drawable.check_mark_true)
            // This must be reset because a recycled holder may still carry the strikethrough from
            // a wrong row.
            holder.userAnswer.paintFlags = holder.userAnswer.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

        } else {
            holder.layout.setBackgroundResource(R.drawable.score_wrong)
            holder.checkMark.setImageResource(R.drawable.check_mark_false)
            // This assigns the flags outright, replacing any paint flags the view had, and keeps
            // anti-aliasing on alongside the strikethrough.
            holder.userAnswer.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreHolder {
        // Inflating against the parent without attaching it lets the layout params apply, while
        // RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.score_mc_item, parent, false)
        return ScoreHolder(v)
    }

    /**
     * The view lookups run once per created holder and are then reused on every bind.
     */
    class ScoreHolder(v: View) : RecyclerView.ViewHolder(v) {
        var question: TextView
        var options: TextView
        var answer: TextView
        var userAnswer: TextView
        var layout: ConstraintLayout
        var checkMark: ImageView

        init {
            question = v.findViewById(R.id.tv_mc_question)
            options = v.findViewById(R.id.tv_mc_options)
            answer = v.findViewById(R.id.tv_mc_answer)
            userAnswer = v.findViewById(R.id.tv_mc_user_answer)
            layout = v.findViewById(R.id.cl_multiple_choice)
            checkMark = v.findViewById(R.id.img_mc_check)
        }
    }

    /**
     * Maps "A" to "D" to the matching option text; any other value, including lowercase letters or
     * an empty string, yields an empty string.
     */
    private fun changeAnswerFromCharToText(multipleChoice: MCAnswer, option: String): String{
        return when (option) {
            "A" ->  multipleChoice.optionA
            "B" ->  multipleChoice.optionB
            "C" ->  multipleChoice.optionC
            "D" ->  multipleChoice.optionD
            else -> ""
        }
    }
}
