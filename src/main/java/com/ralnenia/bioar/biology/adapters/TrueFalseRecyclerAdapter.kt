/*
 * Shows true/false statements as rows, each with a letter label and a radio group, and records the
 * user's picks. A radio click writes "TRUE" or "FALSE" into that row's model. The checked-change
 * listener stores the checked button id per position and rebinds every row. Each bind restores the
 * stored id, so recycled rows show their own choice.
 */
package com.ralnenia.bioar.biology.adapters

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.TrueFalseModel

class TrueFalseRecyclerAdapter(private val tfModelList: List<TrueFalseModel>) : RecyclerView.Adapter<TrueFalseRecyclerAdapter.TrueFalseRecyclerViewHolder>() {

    // Checked radio button id per row position
    private var mSelectedItem = SparseIntArray()
    /**
     * Labels are picked by position, so no more than ten rows can be bound before this list runs
     * out.
     */
    private val abcs = listOf("(a)", "(b)", "(c)", "(d)", "(e)", "(f)", "(g)", "(h)", "(i)", "(j)")


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrueFalseRecyclerViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.true_false_recycler_row, parent, false)
        return TrueFalseRecyclerViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return tfModelList.size
    }

    override fun onBindViewHolder(holder: TrueFalseRecyclerViewHolder, position: Int) {
        val trueFalseModel = tfModelList[position]
        holder.tvAbc.text = abcs[position]
        holder.tvQuestion.text = trueFalseModel.question
        // The click handlers write straight into the shared model list, which getDataBack returns
        // as is, not copied.
        holder.rbTrue.setOnClickListener {
            tfModelList[position].user_answer = "TRUE"
        }
        holder.rbFalse.setOnClickListener {
            tfModelList[position].user_answer = "FALSE"
        }
        // The listener is detached first, so clearCheck and the restoring check below do not write
        // to mSelectedItem or trigger another full rebind.
        holder.rgTfMulti.setOnCheckedChangeListener(null)
        holder.rgTfMulti.clearCheck()
        // SparseIntArray.get returns 0 for a position that was never stored.
        if (mSelectedItem.get(position) > -1) {
            holder.rgTfMulti.check(mSelectedItem.get(position))
        }
        holder.rgTfMulti.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            mSelectedItem.put(position, group.checkedRadioButtonId)
            notifyDataSetChanged()
        })
    }

    class TrueFalseRecyclerViewHolder(v: View): RecyclerView.ViewHolder(v) {
        var tvQuestion: TextView = v.findViewById(R.id.tv_tf_question)
        var tvAbc: TextView = v.findViewById(R.id.tv_tf_abc)
        var rbTrue: RadioButton = v.findViewById(R.id.rb_tf_true)
        var rbFalse: RadioButton = v.findViewById(R.id.rb_tf_false)
        var rgTfMulti: RadioGroup = v.findViewById(R.id.rg_tf_multi)
    }

    fun getDataBack(): List<TrueFalseModel>{
        return this.tfModelList
    }
}
