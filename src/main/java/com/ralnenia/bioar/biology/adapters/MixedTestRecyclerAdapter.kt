/*
 * Shows a mixed list of true/false, fill-in-the-blank and multiple-choice questions in a
 * RecyclerView, with one row layout per question kind, and records the user's answers.
 * getItemViewType picks the kind from the model's runtime class, onCreateViewHolder inflates the
 * matching row, and onBindViewHolder sends each row to a configure method for that kind.
 * True/false and multiple-choice answers are written into the models as the user clicks or
 * selects. Typed blanks are held in a map and copied into the models only when getFbDataBack runs.
 * Separate maps keep each row's checked radio button, spinner entry and typed text, so recycled
 * rows show them again after rebinding.
 */
package com.ralnenia.bioar.biology.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.Utils
import com.ralnenia.bioar.biology.model.BlankModel
import com.ralnenia.bioar.biology.model.MultiChoiceModel
import com.ralnenia.bioar.biology.model.TrueFalseModel

class MixedTestRecyclerAdapter(private val context: Context,
                                private val questionList: ArrayList<Any>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * View type codes returned by getItemViewType; any other model class maps to -1, which
     * onCreateViewHolder and onBindViewHolder both handle in their true/false fallback branches.
     */
    private val TRUE_FALSE = 0
    private val FILL_BLANK = 1
    private val MULTIPLE_CHOICE = 2

    //Question numbering labels
    private val abcs = ArrayList<String>()
    //True/false
    private var mSelectedItemTF = SparseIntArray()
    //Multiple Choice
    var mSelectedItemMC = SparseIntArray()
    //Fill in the blank
    private val mUserAnswersFB = HashMap<Int, String>()

    /**
     * Builds one label per question from the list size at construction, so a list of 3 gives
     * "(1)", "(2)", "(3)", read by position in every configure method.
     */
    init {
        for (index in 1.. questionList.size){
            abcs.add("($index)")
        }
    }

    /**
     * viewType comes from getItemViewType; the last branch gives a -1 type the true/false row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TRUE_FALSE){
            val v = inflater.inflate(R.layout.true_false_recycler_row, parent, false)
            TrueFalseViewHolder(v)
        }else if (viewType == FILL_BLANK){
            val v = inflater.inflate(R.layout.blank_recycler_row, parent, false)
            FillBlankViewHolder(v)
        }else if (viewType == MULTIPLE_CHOICE){
            val v = inflater.inflate(R.layout.multi_choice_recycler_row, parent, false)
            MultipleChoiceViewHolder(v)
        }else{
            val v = inflater.inflate(R.layout.true_false_recycler_row, parent, false)
            TrueFalseViewHolder(v)
        }
    }

    override fun getItemCount(): Int {
        return questionList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TRUE_FALSE -> {
                configureTFViewHolder(holder as TrueFalseViewHolder, position)
            }
            FILL_BLANK -> {
                configureFBViewHolder(holder as FillBlankViewHolder, position)
            }
            MULTIPLE_CHOICE -> {
                configureMCViewHolder(holder as MultipleChoiceViewHolder, position)
            }
            else -> {
                configureTFViewHolder(holder as TrueFalseViewHolder, position)
            }
        }
    }

    /**
     * Checks the runtime class in the order true/false, blank, multiple choice, and the first
     * match wins; for example, a BlankModel at position 4 gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (questionList[position] is TrueFalseModel){
            TRUE_FALSE
        } else if (questionList[position] is BlankModel){
            FILL_BLANK
        } else if (questionList[position] is MultiChoiceModel) {
            MULTIPLE_CHOICE
        } else{
            -1
        }
    }

    private fun configureTFViewHolder(holder: TrueFalseViewHolder, position: Int) {
        val tfObj: TrueFalseModel = questionList[position] as TrueFalseModel
        holder.tvAbc.text = abcs[position]
        holder.tvQuestion.text = Utils.fromHtml(tfObj.question)

        // Clicks write the answer straight into the model, so getTfDataBack returns it without a
        // copy step; the position used is the one captured at this bind.
        holder.rbTrue.setOnClickListener {
            (questionList[position] as TrueFalseModel).user_answer = "TRUE"
        }

        holder.rbFalse.setOnClickListener {
            (questionList[position] as TrueFalseModel).user_answer = "FALSE"
        }
        // The listener is removed before clearing and restoring the check, because clearCheck and
        // check fire checked-change events that would otherwise store the cleared or restored id
        // and call notifyDataSetChanged again.
        holder.rgTfMulti.setOnCheckedChangeListener(null)
        holder.rgTfMulti.clearCheck()

        // mSelectedItemTF maps a position to the checked RadioButton's view id; SparseIntArray.get
        // returns 0 for a position with no entry.
        if (mSelectedItemTF.get(position) > -1) {
            holder.rgTfMulti.check(mSelectedItemTF.get(position))
        }
        // A change by the user stores the new id and rebinds every row, which runs this method
        // again with the listener detached while the stored check is reapplied.
        holder.rgTfMulti.setOnCheckedChangeListener { group, _ ->
            mSelectedItemTF.put(position, group.checkedRadioButtonId)
            notifyDataSetChanged()
        }
    }

    private fun configureFBViewHolder(holder: FillBlankViewHolder, position: Int) {
        val fillBlank: BlankModel = questionList[position] as BlankModel
        holder.tvAbc.text = abcs[position]
        holder.tvQuestion.text = Utils.fromHtml(fillBlank.question)
        // Typed answers live in the map by adapter position; a position with no entry sets null,
        // which shows an empty field. The watcher added on the holder's last bind goes first, so
        // watchers do not pile up on a recycled field.
        holder.watcher?.let { holder.edtAnswer.removeTextChangedListener(it) }
        holder.edtAnswer.setText(mUserAnswersFB[holder.adapterPosition])

        holder.watcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keyed by the holder's current adapter position, which getFbDataBack later reads
                // as a list index; the text is trimmed, so "  cell " is stored as "cell".
                mUserAnswersFB[holder.adapterPosition] = s?.trim().toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        }
        holder.edtAnswer.addTextChangedListener(holder.watcher)
    }

    private fun configureMCViewHolder(holder: MultipleChoiceViewHolder, position: Int) {
        val mcq = questionList[position] as MultiChoiceModel
        holder.tvAbc.text = abcs[position]
        holder.tvQuestion.text = Utils.fromHtml(mcq.question)
        // Lines up index by index with items: spinner index 0 is the prompt and maps to an empty
        // answer, and indexes 1 to 4 map to A to D.
        val answers = listOf("", "A", "B", "C", "D")
        val items = listOf(
            Utils.fromHtml("Select the correct word"),
            Utils.fromHtml(mcq.optA),
            Utils.fromHtml(mcq.optB),
            Utils.fromHtml(mcq.optC),
            Utils.fromHtml(mcq.optD))
        // A new ArrayAdapter is built on each bind from this question's own options.
        val adapter = ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        holder.spinner.adapter = adapter
        // The selection is kept per model id, not per position; an id with no entry gives 0, which
        // shows the prompt.
        holder.spinner.setSelection(mSelectedItemMC.get(mcq.id))
        holder.spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            // Picking the third entry gives pos 2, which stores 2 under mcq.id and sets
            // user_answer to "B".
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                /*Items: prompt, A, B, C, D*/
                mSelectedItemMC.put(mcq.id, pos)
                (questionList[position] as MultiChoiceModel).user_answer = answers[pos]

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
    }

    /**
     * Returns the same true/false model objects in list order; their answers were already set by
     * the radio button clicks.
     */
    fun getTfDataBack():  ArrayList<TrueFalseModel> {
        val list: ArrayList<TrueFalseModel> = ArrayList()
        for (item in questionList){
            if (item is TrueFalseModel){
                list.add(item)
            }
        }
        return list
    }

    /**
     * Stored typed answers are copied into the models by list index before the models are
     * gathered; a blank with no stored answer gets an empty one.
     */
    fun getFbDataBack(): ArrayList<BlankModel> {
        val list: ArrayList<BlankModel> = ArrayList()
        // Reads the map by list index, which lines up with the adapter positions the watcher used
        // as keys as long as the list keeps its order.
        for (index in questionList.indices){
            if (questionList[index] is BlankModel){
                (questionList[index] as BlankModel).user_answer = mUserAnswersFB[index] ?: ""
            }
        }
        for (item in questionList){
            if (item is BlankModel){
                list.add(item)
            }

        }
        return list
    }

    /**
     * Returns the multiple-choice model objects in list order, with user_answer set by spinner
     * selections.
     */
    fun getMcDataBack(): ArrayList<MultiChoiceModel> {
        val list: ArrayList<MultiChoiceModel> = ArrayList()
        for (item in questionList){
            if (item is MultiChoiceModel){
                list.add(item)
            }
        }
        return list
    }

    /**
     * Finds the row's views once when the holder is created, so each bind only sets text and
     * listeners.
     */
    class TrueFalseViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        lateinit var tvQuestion: TextView
        lateinit var tvAbc: TextView
        lateinit var rbTrue: RadioButton
        lateinit var rbFalse: RadioButton
        lateinit var rgTfMulti: RadioGroup

        init {
            tvQuestion = v.findViewById(R.id.tv_tf_question)
            tvAbc = v.findViewById(R.id.tv_tf_abc)
            rbTrue = v.findViewById(R.id.rb_tf_true)
            rbFalse = v.findViewById(R.id.rb_tf_false)
            rgTfMulti = v.findViewById(R.id.rg_tf_multi)
        }
    }
    /**
     * watcher keeps the TextWatcher from the last bind so that configureFBViewHolder can remove it
     * before adding a new one.
     */
    class FillBlankViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        lateinit var tvQuestion: TextView
        lateinit var tvAbc: TextView
        lateinit var edtAnswer: EditText
        var watcher: TextWatcher? = null

        init {
            tvQuestion = v.findViewById(R.id.tv_bk_question)
            tvAbc = v.findViewById(R.id.tv_bk_abc)
            edtAnswer = v.findViewById(R.id.bk_edittext)
        }
    }

    /**
     * Finds the question text, label and answer spinner once per holder; the spinner's adapter and
     * listener are replaced on every bind.
     */
    class MultipleChoiceViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        lateinit var tvQuestion: TextView
        lateinit var tvAbc: TextView
        lateinit var spinner: Spinner
        init {
            tvQuestion = v.findViewById(R.id.tv_mc_question)
            tvAbc = v.findViewById(R.id.tv_mc_abc)
            spinner = v.findViewById(R.id.mc_spinner)
        }
    }

}
