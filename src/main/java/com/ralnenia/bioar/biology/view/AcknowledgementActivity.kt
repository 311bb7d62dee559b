/*
 * Shows a fixed list of credits in a vertical RecyclerView under a toolbar with an up button,
 * where each row pairs a role heading with a comma-separated list of contributors. onCreate sets
 * the default font, inflates the layout, sets up the toolbar, then fills privacyLists with ten
 * PrivacyItem entries and hands that same list to the inner PrivacyAdapter. The adapter inflates
 * one acklistrow view per row and binds the item's title and paragraph into the holder's two
 * TextViews. The list is complete before the adapter is attached and is never changed afterwards.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.model.PrivacyItem
import java.util.ArrayList
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class AcknowledgementActivity : AppCompatActivity() {

    // recyclerView
    internal lateinit var recyclerView: RecyclerView

    // Arraylist values
    private val privacyLists = ArrayList<PrivacyItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers a process-wide default font path and the attribute that can override it per
        // view; it runs on every creation of this activity and replaces any earlier default.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/roboto_regular.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build())
        setContentView(R.layout.activity_acknowledgement)

        // Must follow setContentView, because toolbar() looks up ack_toolbar in the inflated
        // layout and then dereferences supportActionBar with !!.
        toolbar()
        // setting up recyclerView
        recyclerView = findViewById(R.id.rvAck)
        // The row count is fixed once the adapter is set, so the RecyclerView's size does not need
        // to be recomputed when the adapter's contents change.
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        // Each entry's first argument becomes the row title and the second its paragraph; the
        // order of these ten adds is the display order, positions 0 to 9.
        privacyLists.add(
            PrivacyItem(
                "App development",
                "Alex Grant, Blair Ford, Casey Dunn"
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Augmented Reality Development",
                "Dana Price, Eli Moss"
            )
        )
        privacyLists.add(
            PrivacyItem(
                "UI design",
                "Frances Hale, Gray Lowe"
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Content Creation",
                "Basic Education Curriculum Syllabus and Textbook Committee (2016-2017), Harper Nash, Ira Bell, Jules Kent, Kai Rowe"
            )
        )
        privacyLists.add(
            PrivacyItem(
                "3D model design",
                "Lane Cole(Acme), Morgan Tate(Acme), Noel Reed(Acme), Owen Vance(Acme), Parker Wade, Quinn Blake, Reese Hart, Sage Lyle"
            )
        )
        privacyLists.add(
            PrivacyItem(
                "2D Graphic design",
                "Taylor Brooks, Uma Finch"
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Animated Videos",
                "Val Stone, Wren Hayes, Parker Wade"
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Video Directing and Encoding",
                "Xan Doyle, Yael Burke, Zane Marsh, Ada Pike "
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Audio Engineering",
                "Ben Shaw, Cora Webb"
            )
        )
        privacyLists.add(
            PrivacyItem(
                "Voice-over Contribution",
                "Dale Fox, Emma Ray, Faye "
            )
        )
        // adaptor
        val adapter = PrivacyAdapter(privacyLists, this@AcknowledgementActivity)
        // The adapter keeps this same list instance, so getItemCount returns 10 here.
        recyclerView.adapter = adapter
    }

    /**
     * Inner class, so each adapter and holder keeps a reference to the enclosing activity.
     */
    inner class PrivacyAdapter(
        private var privacyLists: ArrayList<PrivacyItem>,
        internal var context: Context
    ) : RecyclerView.Adapter<PrivacyAdapter.PrivacyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacyAdapter.PrivacyViewHolder {
            // attachToParent is false because RecyclerView adds the row to itself; the parent is
            // passed only so the row's layout params are resolved.
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.acklistrow, parent, false)
            // The holder receives the context and list, but binding reads only the adapter's own
            // list.
            return PrivacyViewHolder(
                view,
                context,
                privacyLists
            )
        }

        override fun onBindViewHolder(holder: PrivacyViewHolder, position: Int) {
            // position runs from 0 until getItemCount; for example, position 2 yields the third
            // entry, "UI design".
            val item = privacyLists[position]
            // The !! assumes acklistrow contains both ackTitle and ackParagraph; if either id is
            // missing, binding throws.
            holder.privacyTitle!!.text = item.title
            holder.privacyParagraph!!.text = item.paragraph
        }

        override fun getItemCount(): Int {
            return privacyLists.size
        }

        inner class PrivacyViewHolder(itemView: View, context: Context, privacyLists: ArrayList<PrivacyItem>) : RecyclerView.ViewHolder(itemView) {
            internal var context: Context
            private var privacyLists = ArrayList<PrivacyItem>()
            var privacyTitle: TextView? = null
            var privacyParagraph: TextView? = null

            init {
                this.context = context
                this.privacyLists = privacyLists
                // Both lookups run once per holder, and the views are reused each time the holder
                // is rebound to another position.
                privacyTitle = itemView.findViewById(R.id.ackTitle)
                privacyParagraph = itemView.findViewById(R.id.ackParagraph)
            }
        }
    }

    // toolbar
    private fun toolbar() {
        setSupportActionBar(findViewById(R.id.ack_toolbar))
        // Hides the title text and shows the home button as an up arrow, which
        // onOptionsItemSelected treats as back.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_plain, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow's id; after going back, every selection still falls
        // through to the superclass, and its result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
