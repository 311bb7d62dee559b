/*
 * Shows the scores of one exam attempt in three sections: true/false, fill-in-the-blank and
 * multiple-choice, each with a correct count and a list of answers. newInstance packs the page,
 * the attempt timestamp and the result mode into the arguments, and onCreate copies them into
 * fields. onCreateView loads the three answer lists for that timestamp, writes the counts through
 * showResult and hands each list to its own RecyclerView adapter. The result mode decides both
 * which tables are read and how many questions each section is scored out of.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.FBScoresRecyclerAdapter
import com.ralnenia.bioar.biology.adapters.MCScoresRecyclerAdapter
import com.ralnenia.bioar.biology.adapters.TFScoresRecyclerAdapter
import com.ralnenia.bioar.biology.model.FBAnswer
import com.ralnenia.bioar.biology.model.MCAnswer
import com.ralnenia.bioar.biology.model.TFAnswer
import com.ralnenia.bioar.biology.services.DatabaseAssets

class ExamResultFragment : Fragment() {
    private var mPage: Int = 0
    private var mTimestamp: String = ""
    private var mResult: String = ""
    /**
     * These start empty and are replaced in onCreateView before the adapters are built from them.
     */
    private var tfList: ArrayList<TFAnswer> = arrayListOf()
    private var fbList: ArrayList<FBAnswer> = arrayListOf()
    private var mcList: ArrayList<MCAnswer> = arrayListOf()

    /**
     * These lateinit managers and adapters are first assigned in onCreateView; reading them before
     * that throws.
     */
    private lateinit var vmTrueFalse: RecyclerView.LayoutManager
    private lateinit var vaTrueFalse: RecyclerView.Adapter<*>
    private var rvTrueFalse: RecyclerView? = null

    private lateinit var vmFillBlank: RecyclerView.LayoutManager
    private lateinit var vaFillBlank: RecyclerView.Adapter<*>
    private var rvFillBlank: RecyclerView? = null

    private lateinit var vmMultipleChoice: RecyclerView.LayoutManager
    private lateinit var vaMultipleChoice: RecyclerView.Adapter<*>
    private var rvMultipleChoice: RecyclerView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPage = arguments!!.getInt(ARG_PAGE)
        // A missing key makes getString return null, and toString turns that into the text "null",
        // so a missing result falls to the exam branch.
        mTimestamp = arguments!!.getString(ARG_TIMESTAMP).toString()
        mResult = arguments!!.getString(ARG_RESULT).toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_end_test_result, container, false)
        val tfTxt: TextView = view.findViewById(R.id.tv_tf_end_test) // show tf score
        val fbTxt: TextView = view.findViewById(R.id.tv_fb_end_test) // show fb score
        val mcTxt: TextView = view.findViewById(R.id.tv_mc_end_test) // show mc score
        val resultTxt: TextView = view.findViewById(R.id.tv_result_end_test) // show result
        val dbAssets = DatabaseAssets(view.context)
        dbAssets.open()


        // Mixed attempts are scored out of 5 per section and exam attempts out of 10, whatever the
        // list sizes are.
        if (mResult.equals ("mix") ){
            tfList = dbAssets.getTFMixedScores(mTimestamp)
            fbList = dbAssets.getBKMixedScores(mTimestamp)
            mcList = dbAssets.getMCMixedScores(mTimestamp)
            showResult(5,tfTxt,fbTxt,mcTxt,resultTxt, tfList,fbList,mcList)
        }
        else {
            tfList = dbAssets.getTFExamScores(mTimestamp)
            fbList = dbAssets.getBKExamScores(mTimestamp)
            mcList = dbAssets.getMCExamScores(mTimestamp)
            showResult(10,tfTxt,fbTxt,mcTxt,resultTxt, tfList,fbList,mcList)

        }
        // All three lists are read before the database closes, so the adapters below work only
        // from these in-memory lists.
        dbAssets.close()

        vmTrueFalse = LinearLayoutManager(context)
        // context!! relies on the fragment being attached, which is the case while onCreateView
        // runs.
        vaTrueFalse = TFScoresRecyclerAdapter(context!!, tfList)
        rvTrueFalse = view.findViewById<RecyclerView>(R.id.rv_tf_end_test).apply {
            setHasFixedSize(false)
            setNestedScrollingEnabled(false) // freeze scroll
            // use a linear layout manager
            layoutManager = vmTrueFalse
            // specify an adapter
            adapter = vaTrueFalse
        }

        vmFillBlank = LinearLayoutManager(context)
        vaFillBlank = FBScoresRecyclerAdapter(fbList)
        rvFillBlank = view.findViewById<RecyclerView>(R.id.rv_fb_end_test).apply {
            setHasFixedSize(false)
            setNestedScrollingEnabled(false) // freeze scroll
            // use a linear layout manager
            layoutManager = vmFillBlank
            // specify an adapter
            adapter = vaFillBlank
        }

        vmMultipleChoice = LinearLayoutManager(context)
        vaMultipleChoice = MCScoresRecyclerAdapter(context!!, mcList)
        rvMultipleChoice = view.findViewById<RecyclerView>(R.id.rv_mc_end_test).apply {
            setHasFixedSize(false)
            setNestedScrollingEnabled(false) // freeze scroll
            // use a linear layout manager
            layoutManager = vmMultipleChoice
            // specify an adapter
            adapter = vaMultipleChoice
        }
        return view
    }

    /******************************
     * Display No of correct answers
     ******************************/
    private fun showResult(noOfQ: Int, tfTxtView: TextView, fbTxtView: TextView, mcqTxtView: TextView, resultTxtView: TextView, resultTF: ArrayList<TFAnswer>, resultFB: ArrayList<FBAnswer>, resultMCQ: ArrayList<MCAnswer>){
        // The overall total is noOfQ for each of the three sections, so 10 gives 30 and 5 gives
        // 15.
        val totalCount: Int = noOfQ*3
        var tfCount = 0
        var fbCount = 0
        var mcqCount = 0
        var totalCorrect = 0
        for(answer in resultTF){
            // An answer counts only when answer equals userAnswer exactly. Each match adds
            // to its section count and to the total.
            if(answer.answer == answer.userAnswer){
                tfCount++
                totalCorrect++
            }
        }

        for(answer in resultFB){
            if(answer.answer == answer.userAnswer){
                fbCount++
                totalCorrect++
            }
        }
        for(answer in resultMCQ){
            if(answer.answer == answer.userAnswer){
                mcqCount++
                totalCorrect++
            }
        }

        // Denominators come from noOfQ, not from the list sizes; an exam with 7, 5 and 9 matches
        // shows 7/10, 5/10, 9/10 and 21/30.
        tfTxtView.text = "$tfCount" + "/" + "$noOfQ"
        fbTxtView.text = "$fbCount" + "/" + "$noOfQ"
        mcqTxtView.text = "$mcqCount" + "/" + "$noOfQ"
        resultTxtView.text = "$totalCorrect" + "/" + "$totalCount"

    }

    companion object {
        const val ARG_PAGE = "ARG_PAGE"
        const val ARG_TIMESTAMP = "ARG_TIMESTAMP"
        const val ARG_RESULT = "ARG_RESULT"

        /**
         * timestamp is the attempt timestamp that onCreateView passes to the score queries. result
         * picks between the "mix" and exam tables.
         */
        fun newInstance(page: Int, timestamp: String, result: String): ExamResultFragment {
            // Each value goes under the same companion constant that onCreate reads back, and the
            // fragment framework restores these arguments when it recreates the fragment.
            val args: Bundle = Bundle()
            args.putInt(ARG_PAGE, page)
            args.putString(ARG_TIMESTAMP, timestamp)
            args.putString(ARG_RESULT, result)
            val fragment: ExamResultFragment = ExamResultFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
