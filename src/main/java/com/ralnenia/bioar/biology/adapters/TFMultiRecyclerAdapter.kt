/*
 * Shows true/false questions, each row holding a letter label, the question text and a two-button
 * radio group. Clicking the True or False button writes "TRUE" or "FALSE" into that question's
 * user_answer. Separately, a map keeps the checked button id for each row position, so recycled
 * rows show the right check. Each check change calls notifyDataSetChanged, which rebinds every row
 * from that map.
 */
package com.ralnenia.bioar.biology.adapters

import android.content.Context
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.Utils
import com.ralnenia.bioar.biology.model.TrueFalseModel

class TFMultiRecyclerAdapter(private val context: Context, private val questionList: List<TrueFalseModel>) : RecyclerView.Adapter<TFMultiRecyclerAdapter.QuestionHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.true_false_recycler_row, parent, false)
        return QuestionHolder(view)
    }

    /**
     * Maps a row position to its checked radio button id. Positions never checked read as 0.
     */
    private var mSelectedItem: SparseIntArray = SparseIntArray()

    override fun getItemCount(): Int {
        return questionList.size
    }

    /**
     * Row labels cover positions 0 to 14.
     */
    private var abcs: List<String> = listOf("(a)", "(b)", "(c)", "(d)", "(e)", "(f)", "(g)", "(h)", "(i)", "(j)", "(k)", "(l)", "(m)", "(n)", "(o)")
    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        val model: TrueFalseModel = questionList.get(position)
        val question = model.question
        holder.tvAbc.text = abcs.get(position)
        // The question text goes through Utils.fromHtml before display rather than being set as
        // plain text.
        holder.tvQuestion.text=Utils.fromHtml(question)
        holder.rbTrue.setOnClickListener {
            questionList.get(position).user_answer = "TRUE"
        }
        holder.rbFalse.setOnClickListener {
            questionList.get(position).user_answer = "FALSE"
        }
        // Detach the listener so restoring the saved check does not record a change
        holder.rgTfMulti.setOnCheckedChangeListener(null)
        holder.rgTfMulti.clearCheck()

        if (mSelectedItem.get(position) > -1) {
            holder.rgTfMulti.check(mSelectedItem.get(position))
        }

        // This listener is re-registered on every bind with this bind's position, so a recycled
        // holder records under the row it now shows. The rebind after each change then restores
        // every row's check from the map.
        holder.rgTfMulti.setOnCheckedChangeListener { group, _ ->
            mSelectedItem.put(position, group.checkedRadioButtonId)
            notifyDataSetChanged()
        }

    }

    class QuestionHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tvQuestion: TextView = v.findViewById(R.id.tv_tf_question)
        var tvAbc: TextView = v.findViewById(R.id.tv_tf_abc)
        var rbTrue: RadioButton = v.findViewById(R.id.rb_tf_true)
        var rbFalse: RadioButton = v.findViewById(R.id.rb_tf_false)
        var rgTfMulti: RadioGroup = v.findViewById(R.id.rg_tf_multi)

    }
}
