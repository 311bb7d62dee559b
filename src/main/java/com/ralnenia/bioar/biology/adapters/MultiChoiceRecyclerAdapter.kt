/*
 * Shows a list of multiple-choice questions. Each row has a letter label, the question text and a
 * spinner whose first entry is a prompt, followed by the question's four options. When the user
 * picks an entry, the spinner listener stores the spinner position in a sparse map keyed by
 * question id, so a recycled row can restore its selection. The same listener writes the matching
 * letter into the question's user_answer field. getDataBack returns that same list, so callers
 * read the answers from it once the user is done.
 */
package com.ralnenia.bioar.biology.adapters

import android.content.Context
import android.util.Log
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.MultiChoiceModel

class MultiChoiceRecyclerAdapter(private val context: Context, private val mcModelList: List<MultiChoiceModel>) : RecyclerView.Adapter<MultiChoiceRecyclerAdapter.MultiChoiceRecyclerViewHolder>() {
    /**
     * Maps a question id to its chosen spinner position. An id with no entry yet reads as 0, so a
     * fresh row shows the prompt.
     */
    var mSelectedItem:SparseIntArray = SparseIntArray()
    /**
     * Row labels cover positions 0 to 9 only.
     */
    private var abcs: List<String> = listOf("(a)", "(b)", "(c)", "(d)", "(e)", "(f)", "(g)", "(h)", "(i)", "(j)")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiChoiceRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.multi_choice_recycler_row, parent, false)
        return MultiChoiceRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mcModelList.size
    }

    override fun onBindViewHolder(holder: MultiChoiceRecyclerViewHolder, position: Int) {
        val model = mcModelList[position]
        holder.tvAbc.text = abcs[position]
        holder.tvQuestion.text = model.question
        // Answer letters, indexed by the spinner position (0 is the prompt)
        val answers = listOf("", "A", "B", "C", "D")
        val options = listOf("Select the correct word", model.optA, model.optB, model.optC, model.optD)
        val answer_adapter: ArrayAdapter<*> = ArrayAdapter<Any?>(context, android.R.layout.simple_spinner_item, options)
        answer_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        holder.spinner.adapter = answer_adapter
        holder.spinner.setSelection(mSelectedItem[model.id])
        // Example: picking the third option (spinner position 3) stores 3 under the question id
        // and sets user_answer to "C". Choosing the prompt again stores 0 and sets user_answer to
        // "".
        holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                Log.d("POSITION", "POSITION: $pos, ID: $id")
                mSelectedItem.put(model.id, pos)
                mcModelList[position].user_answer = answers[pos]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun getDataBack(): List<MultiChoiceModel> {
        return mcModelList
    }

    class MultiChoiceRecyclerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tvQuestion: TextView = v.findViewById(R.id.tv_mc_question)
        var tvAbc: TextView = v.findViewById(R.id.tv_mc_abc)
        var spinner: Spinner = v.findViewById(R.id.mc_spinner)

    }

}
