/*
 * Binds a list of TFAnswer results into score rows, one row per answer. Each bind fills in the
 * question, the given answer and the true answer. It marks the row right when the answer field
 * equals the user's answer, and wrong otherwise. ScoreHolder looks up the row's views once per
 * inflated row, so each bind only sets values.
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
import com.ralnenia.bioar.biology.model.TFAnswer

class TFScoresRecyclerAdapter(private val context: Context, private val answerList: ArrayList<TFAnswer>): RecyclerView.Adapter<TFScoresRecyclerAdapter.ScoreHolder>() {

    override fun getItemCount(): Int {
        return answerList.count()
    }

    override fun onBindViewHolder(holder: ScoreHolder, position: Int) {
        val answer = answerList.get(position)
        holder.question.text = Utils.fromHtml(answer.question)
        holder.answer.text = answer.answer
        holder.userAnswer.text = answer.userAnswer
        holder.trueAnswer.text = Utils.fromHtml(answer.trueAnswer)
        // String equals is an exact match, so any difference in case or spacing counts as a wrong
        // answer.
        if (answer.answer.equals(answer.userAnswer)) {
            holder.layout.setBackgroundResource(R.drawable.score_right)
            holder.checkMark.setImageResource(R.drawable.check_mark_true)
            // Rows are recycled, so the paint flags are reset here; otherwise a strike-through
            // left by a wrong answer would carry over to a right one.
            holder.userAnswer.setPaintFlags(0)
        } else {
            holder.layout.setBackgroundResource(R.drawable.score_wrong)
            holder.checkMark.setImageResource(R.drawable.check_mark_false)
            // The whole flag set is replaced, so anti-aliasing is set again alongside the
            // strike-through.
            holder.userAnswer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.score_tf_item, parent, false)
        return ScoreHolder(view)
    }

    class ScoreHolder(v: View): RecyclerView.ViewHolder(v) {
        var question: TextView = v.findViewById(R.id.tv_mc_question)
        var answer: TextView = v.findViewById(R.id.tv_tf_answer)
        var userAnswer: TextView = v.findViewById(R.id.tv_tf_user_answer)
        var trueAnswer: TextView = v.findViewById(R.id.tv_tf_true_answer)
        var layout: ConstraintLayout = v.findViewById(R.id.cl_true_false)
        var checkMark: ImageView = v.findViewById(R.id.img_tf_check)
    }
}
