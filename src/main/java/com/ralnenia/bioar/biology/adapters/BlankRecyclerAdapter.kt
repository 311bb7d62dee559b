/*
 * Shows a lettered list of fill-in-the-blank questions, each row with an EditText, and records
 * what is typed per adapter position in mUserAnswers through a TextWatcher attached at bind time.
 * Because holders are recycled, each bind detaches the holder's previous watcher, restores the
 * stored text and then attaches a new watcher. getDataBack copies the recorded answers into the
 * model list and returns it.
 */
package com.ralnenia.bioar.biology.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.BlankModel

class BlankRecyclerAdapter(private val context: Context, var bkModelList: ArrayList<BlankModel>) : RecyclerView.Adapter<BlankRecyclerAdapter.BlankRecyclerViewHolder>() {

    /**
     * Trimmed answers keyed by adapter position; they outlive view recycling, while the EditText
     * contents do not.
     */
    private val mUserAnswers: HashMap<Int, String> = HashMap()
    /**
     * Row labels indexed directly by position, so bkModelList may hold at most ten items for
     * binding to work.
     */
    private val abcs = listOf("(a)", "(b)", "(c)", "(d)", "(e)", "(f)", "(g)", "(h)", "(i)", "(j)")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlankRecyclerViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.blank_recycler_row, parent, false)

        return BlankRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bkModelList.size
    }

    override fun onBindViewHolder(holder: BlankRecyclerViewHolder, position: Int) {

        val item = bkModelList[position]
        holder.tvAbc.text = abcs[position]
        holder.tvQuestion.text = item.question
        // The watcher of the row this holder showed before is removed first, so restoring the
        // text here does not write it into that row's answer.
        holder.watcher?.let { holder.etAnswer.removeTextChangedListener(it) }
        // A position never typed into has no map entry, so null is passed and the text left from
        // the recycled row is cleared.
        holder.etAnswer.setText(mUserAnswers[holder.adapterPosition])
        holder.watcher = object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The model gets the raw text here, keyed by the position captured at bind, while
                // the map gets the trimmed text keyed by adapterPosition.
                bkModelList[position].user_answer = holder.etAnswer.text.toString()
                mUserAnswers[holder.adapterPosition] = s?.trim().toString()
            }

        }
        holder.etAnswer.addTextChangedListener(holder.watcher)

    }

    class BlankRecyclerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tvQuestion: TextView = v.findViewById(R.id.tv_bk_question)
        var tvAbc: TextView = v.findViewById(R.id.tv_bk_abc)
        var etAnswer: EditText = v.findViewById(R.id.bk_edittext)
        var watcher: TextWatcher? = null

    }

    /**
     * A position with no entry in mUserAnswers, a blank never typed into, gets an empty answer.
     */
    fun getDataBack(): ArrayList<BlankModel> {
        for (i in 0 until bkModelList.size) {

            // Overwrites the untrimmed text that onTextChanged stored, so the trimmed map value is
            // what callers receive.
            bkModelList[i].user_answer = mUserAnswers[i] ?: ""

        }
        return bkModelList
    }

}
