/*
 * Shows a fixed list of policy headings with their paragraphs in a scrolling list under a toolbar
 * with an up arrow. onCreate sets the default font, inflates the layout, sets up the toolbar and
 * the RecyclerView, appends every entry to privacyLists in display order, and only then hands that
 * list to PrivacyAdapter. The adapter reads that list for both the row count and each row's text.
 * The adapter and its view holder are inner classes, so they keep a reference to this activity.
 * Pressing the up arrow goes through onOptionsItemSelected to the normal back behaviour.
 */
package com.ralnenia.bioar.biology.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.PrivacyItem

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class PrivacyActivity : AppCompatActivity() {
    /**
     * Backing list for the adapter. Entries are appended only in onCreate, and their order here is
     * the order on screen. The adapter keeps this same list object, so anything added later would
     * also need an adapter notify call before it shows.
     */
    private val privacyLists = ArrayList<PrivacyItem>()
    /**
     * Set in onCreate right after setContentView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets Calligraphy's default font to the regular Roboto file and the fontPath attribute.
        // This runs before setContentView so that the views inflated below are created with this
        // configuration.
        CalligraphyConfig.initDefault(
            CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_privacy)
        // Must run after setContentView, because toolbar() looks up the toolbar view in the
        // inflated layout.
        toolbar()
        recyclerView = findViewById<RecyclerView>(R.id.rvPrivacy)
        // Declares that the list's own size does not depend on its items, which lets RecyclerView
        // skip a full relayout when item contents change.
        recyclerView.setHasFixedSize(true)
        // Gives a vertical single-column layout; without a layout manager RecyclerView lays out no
        // rows.
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Each PrivacyItem pairs a heading with its body. A "\n" inside a body becomes a line
        // break in the row's paragraph TextView.
        privacyLists.add(PrivacyItem("Terms & Privacy policy", "What information do we collect?"))
        privacyLists.add(PrivacyItem("Device Information", "IMEI (Device ID)"))
        privacyLists.add(
            PrivacyItem(
                "Analytics data",
                "Test result performance,\nIf our app is involved in a merger, acquisition, or sale of all or a portion of its assets, you will be notified via email and/or a prominent notice on our website of any change in ownership or uses of your personal information."
            )
        )
        privacyLists.add(
            PrivacyItem(
                "External processing",
                "Non-personally-identifying information in the aggregate, for ralnenia, by publishing a report on trends in the usage of its website."
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Notification about changes to our policy",
                "Our app reserves the right to modify this Privacy Policy at any time, so please review it frequently. If we materially change how we use your personally-identifying information, we will notify, by email, and/or by means of a notice on our website prior to the change becoming effective.\nIf we make material changes to how we collect and use information from children under age 16, we will notify parents by email and, when appropriate, obtain parental consent for the new uses of the child's information/performance."
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Terms of service",
                "Eligibility. Use of the service is void where prohibited. The service is for users of all ages. For children under 16, our app requires parental consent and offers a limited feature set and website experience that removes certain social features. By using the Service, you represent and warrant that your use of the service does not violate any applicable law or regulation.\nYour Data. Our app may also from time to time change its policies on offering commercial content or displaying advertising and may do this without notice."
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Disclaimer",
                "This mobile app is intended for informational and educational purposes only. Parents, teachers, supervising adults and children should exercise their own independent judgement when using the app. Using this app for any other purpose than its intended use case will void its warranty, replacement or refunds of the product. 360ed reserves the right to refuse any implications arising out of misuse of the product.\n360ed does not assume responsibility for running the app on hardware lower than the recommended specifications or guarantee optimal performance in this case. "
            )
        )
        privacyLists.add(
            PrivacyItem(
                "How do we use this information?",
                "We use all the information we have to help us provide, maintain, protect and improve our services, and to protect our app and our users. We will ask for your consent before using information for a purpose other than those that are set out in this Privacy Policy."
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Advertising",
                "We do not provide any personally-identifying information to advertisers.\nProhibited Content and Activities, and Responsibility of Contributors.\nRegardless of whether the Content in the app constitutes text, graphics, audio files, computer software or any other format in which app stores data."
            )
        )
        privacyLists.add(PrivacyItem("Trademarks", "Dat-thin-pone Series"))
        privacyLists.add(
            PrivacyItem(
                "Employment Contracts",
                "This mobile app is intended for informational, educational and research purposes only. It is not, and is not intended, for use in the diagnosis of disease or other conditions, or in the cure, mitigation, treatment, or prevention of disease, in man or other animals. Health care providers should exercise their own independent clinical judgment when using the mobile app in conjunction with patient care."
            )
        )
        // The adapter is attached only after all eleven entries are added, so the first layout
        // pass already sees the full count.
        val adapter = PrivacyAdapter(privacyLists, this)
        recyclerView.adapter = adapter
    }

    private fun toolbar() {
        val toolbar: Toolbar? = findViewById(R.id.privacy_toolbar)
        setSupportActionBar(toolbar)
        // The !! calls require an action bar to exist once setSupportActionBar returns, and they
        // throw otherwise. They hide the title text and show the up arrow, whose clicks arrive as
        // android.R.id.home.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    /**
     * Being an inner class, it holds a reference to the enclosing activity. It reads the list it
     * is given on every count and bind call.
     */
    inner class PrivacyAdapter(private val privacyLists: ArrayList<PrivacyItem>, internal var context: Context) :
        RecyclerView.Adapter<PrivacyAdapter.PrivacyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacyViewHolder {
            // attachToRoot is false because RecyclerView adds the row itself; parent is still
            // passed so the row's layout params are resolved against the list.
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.privacylistrow, parent, false)
            return PrivacyViewHolder(view, context, privacyLists)
        }

        /**
         * Looks up the two TextViews once per inflated row, so that binding only has to set text.
         */
        inner class PrivacyViewHolder(itemView: View, context: Context, privacyLists: ArrayList<PrivacyItem>) :
            RecyclerView.ViewHolder(itemView) {
            internal var context: Context
            private var privacyLists: ArrayList<PrivacyItem> = ArrayList()
            var privacyTitle: TextView? = null
            var privacyParagraph: TextView? = null

            init {
                this.context = context
                this.privacyLists = privacyLists
                // Both ids must exist in privacylistrow. A missing one leaves its field null, and
                // the !! in onBindViewHolder then throws.
                privacyTitle = itemView.findViewById<TextView>(R.id.privacyTitle)
                privacyParagraph = itemView.findViewById<TextView>(R.id.privacyParagraph)
            }
        }

        override fun onBindViewHolder(holder: PrivacyViewHolder, position: Int) {
            // position runs from 0 up to getItemCount() minus one, and the count comes from this
            // same list, so the index matches an entry.
            val item: PrivacyItem = privacyLists[position]
            holder.privacyTitle!!.text = item.title
            holder.privacyParagraph!!.text = item.paragraph
        }

        override fun getItemCount(): Int {
            return privacyLists.size
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates menu_plain; returning true makes the menu display.
        menuInflater.inflate(R.menu.menu_plain, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up arrow triggers back navigation. super is still called afterwards, and its result
        // is what this method returns for every item.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
