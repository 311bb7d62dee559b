/*
 * Shows the result of a labelling challenge. onCreate reads the photo name, the user's answers and
 * the blank count from the launching Intent, then loads the image and the stored correct answers
 * from DatabaseAssets and compares the two lists position by position. Each wrong answer becomes
 * an AnsItem in record, which the nested ExpAnsListAdapter draws as one expandable group with a
 * single child holding the correct answer. The group-expand listener and lastExpandedGroupPosition
 * keep at most one group open. Back and the toolbar's up arrow both lead to
 * GraphicChallengeActivity.
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.github.chrisbanes.photoview.PhotoView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.AnsItem
import com.ralnenia.bioar.biology.services.DatabaseAssets

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class LabelAnswer : AppCompatActivity() {
    /**
     * Filled only with wrong answers, and fully built in onCreate before the adapter receives it,
     * so the list shows mistakes and nothing for correct blanks.
     */
    var record: ArrayList<AnsItem> = ArrayList()
    /**
     * Starts at 0, so the first time another group is expanded, group 0 is also collapsed, which
     * has no visible effect if it was already closed.
     */
    private var lastExpandedGroupPosition: Int = 0
    /**
     * Group rows show an item's num and answered fields; every group has exactly one child, which
     * shows that item's coAns.
     */
    class ExpAnsListAdapter(context: Context, private var list_item: ArrayList<AnsItem>) : BaseExpandableListAdapter() {
        var context: Context? = context

        override fun getGroup(groupPosition: Int): Any {
            return list_item[groupPosition]
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            var convertViewTemp: View? = convertView
            val groupElement = list_item[groupPosition]
            // A recycled row is reused and label_ans_group is inflated only for a new one; both
            // texts are set every time because a reused row still shows an earlier item.
            if (convertViewTemp == null) {
                val inflater = context!!
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertViewTemp = inflater.inflate(R.layout.label_ans_group, null)
            }
            val num = convertViewTemp!!.findViewById<TextView>(R.id.number)
            val ans = convertViewTemp.findViewById<TextView>(R.id.answered)
            num.text = groupElement.num
            ans.text = groupElement.answered
            return convertViewTemp
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            // The child object is a fixed value; getChildView reads the group's AnsItem directly
            // instead.
            return 1
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            var convertViewTemp: View? = convertView
            val groupElement = list_item[groupPosition]
            if (convertViewTemp == null) {
                val inflater = context!!
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertViewTemp = inflater.inflate(R.layout.label_ans_item, null)
            }
            val sug = convertViewTemp!!.findViewById<TextView>(R.id.suggestion)

            sug.text = groupElement.coAns

            return convertViewTemp
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // Always 0 here, since getChildrenCount returns 1 for every group.
            return childPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getGroupCount(): Int {
            return list_item.size
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return 1
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )

        setContentView(R.layout.label_ans)

        toolbar()

        val photo = intent.getStringExtra("photo")
        val answered = intent.getStringArrayListExtra("record")
        val count = intent.getIntExtra("label_count", 0)

        val imageView = findViewById<PhotoView>(R.id.imageView2)
        imageView.maximumScale = 20f

        val myDbHelper = DatabaseAssets(this@LabelAnswer)
        myDbHelper.open()
        // The same photo name keys both the image and the answer list, so it must be present in
        // the Intent.
        imageView.setImageBitmap(myDbHelper.getImage(photo!!))
        val ans = myDbHelper.getAns(photo)
        myDbHelper.close()
        var corr = 0
        // Example: ans [A,B,C] and answered [A,X,C] give corr 2 and one record item ("2","X","B"),
        // numbered from 1.
        for (i in ans.indices) {
            if (answered!![i] == ans[i])
                corr++
            else {
                record.add(AnsItem("" + (i + 1), answered[i], ans[i]))
            }
        }
        // The total comes from the label_count extra, not from ans.size, and reads 0 when the
        // extra is absent.
        var ansText = "You answered " + corr + " correctly in " + count + " blanks."
        findViewById<TextView>(R.id.anstextView).text = ansText
        val ansListView: ExpandableListView = findViewById(R.id.anslistView)
        val adapter = ExpAnsListAdapter(this, record)
        ansListView.setAdapter(adapter)
        // Collapsing the previously open group before remembering the new one keeps a single
        // answer expanded at a time.
        ansListView.setOnGroupExpandListener { groupPosition ->
            if (groupPosition != lastExpandedGroupPosition) {
                ansListView.collapseGroup(lastExpandedGroupPosition)
            }
            lastExpandedGroupPosition = groupPosition
        }
    }

    private fun toolbar() {
        val toolbar = findViewById<Toolbar>(R.id.check_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // Any item other than about, ack and help, including the up arrow enabled in toolbar(),
        // goes to onBackPressed.
        when (id) {
            R.id.about -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.ack -> startActivity(Intent(this, AcknowledgementActivity::class.java))
            R.id.help -> startActivity(Intent(this, HelpActivity::class.java))
            else -> onBackPressed()
        }


        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Starts a new GraphicChallengeActivity instead of calling super, so back does not just
        // return to whatever screen came before.
        startActivity(Intent(this, GraphicChallengeActivity::class.java))
    }
}
