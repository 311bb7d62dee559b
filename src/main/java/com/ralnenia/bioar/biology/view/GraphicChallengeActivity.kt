/*
 * Builds and shows a two-level list of textbook chapters and their figures, and limits access to
 * most chapters when the app is not activated. onCreate loads twelve chapter headers and a figure
 * list for each, keys each figure list by its header's title, and gives both to
 * GraphicChallengeExpListAdapter for the ExpandableListView. Two listeners then control the list:
 * one keeps at most one group open, and the other blocks groups with a non-zero id until
 * activation. The free-version banner is set in onCreate and set again in every onResume. Back
 * navigation, including the toolbar's up arrow, always leads to MainActivity.
 */
package com.ralnenia.bioar.biology.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralnenia.bioar.Utilities.Activation
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.GraphicChallengeExpListAdapter
import com.ralnenia.bioar.biology.model.Item
import com.ralnenia.bioar.biology.model.childItem

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class GraphicChallengeActivity : AppCompatActivity() {
    /**
     * Starts null and is set once in onCreate, after both listDataHeader and listHash are filled.
     */
    private var listAdapter: ExpandableListAdapter?= null
    /**
     * Group order in the list follows insertion order here, so index 0 is Chapter 1 and index 11
     * is Chapter 12.
     */
    private var listDataHeader = ArrayList<Item>()
    /**
     * Maps a header title to that chapter's figures; a header whose title has no key here has no
     * child list.
     */
    private var listHash = HashMap<String, ArrayList<childItem>>()
    /**
     * Starts at 0, so the first group the user opens collapses group 0, which has no visible
     * effect if group 0 was never open.
     */
    private var lastExpandedGroupPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the app-wide default font before setContentView so that views inflated from the
        // layout pick it up.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/roboto_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        )
        setContentView(R.layout.activity_graphic_challenge)
        // Must run after setContentView, because toolbar() looks up the toolbar inside the
        // inflated layout.
        toolbar()

        // The banner is shown when the app is not activated and made INVISIBLE otherwise, so it
        // keeps its space in the layout; onResume repeats this check.
        if(!Activation(this).isActivated()) {
            /** This layout consists of free version info message view */
            val freeVersionInfoView = findViewById<View>(R.id.inc_free_version_info_challenge)
            freeVersionInfoView.visibility = View.VISIBLE
        }else{
            val freeVersionInfoView = findViewById<View>(R.id.inc_free_version_info_challenge)
            freeVersionInfoView.visibility = View.INVISIBLE
        }
        // These positions are used as fixed indexes when listHash is filled, so reordering or
        // removing a header here also means changing those put calls.
        listDataHeader.add(Item("Chapter 1", "THE PLANT BODY"))
        listDataHeader.add(Item("Chapter 2", "THE FLOWER,POLLINATION & FERTILIZATION"))
        listDataHeader.add(Item("Chapter 3", "THE FRUIT AND ITS DISPERSAL OF SEEDS"))
        listDataHeader.add(Item("Chapter 4", "THE SEED AND ITS GERMINATION"))
        listDataHeader.add(Item("Chapter 5","A TYPICAL MAMMAL"))
        listDataHeader.add(Item("Chapter 6", "NUTRITION"))
        listDataHeader.add(Item("Chapter 7", "RESPIRATION"))
        listDataHeader.add(Item("Chapter 8", "WATER RELATION"))
        listDataHeader.add(Item("Chapter 9", "CO-ORDINATION"))
        listDataHeader.add(Item("Chapter 10", "REPRODUCTION"))
        listDataHeader.add(Item("Chapter 11", "INHERITANCE"))
        listDataHeader.add(Item("Chapter 12", "ENVIRONMENTAL BIOLOGY"))

        // The first string of each childItem is a short label and the second is a longer caption.
        val figureList1 = ArrayList<childItem>()
        figureList1.add(childItem("Fig 1.1", "Fig 1.1 Parts of a flower plant(Chin-baung)"))
        figureList1.add(childItem("Fig 1.2", "Fig 1.2 The roots"))
        figureList1.add(childItem("Fig 1.3", "Fig 1.3 Regions of the root tip"))
        figureList1.add(childItem("Fig 1.4", "Fig 1.4 Modified tap roots"))
        figureList1.add(childItem("Fig 1.5", "Fig 1.5 Prop roots of banyan"))
        figureList1.add(childItem("Fig 1.6", "Fig 1.6 Climbing roots of betel"))
        figureList1.add(childItem("Fig 1.7", "Fig 1.7 Respiratory roots of Jussiaea"))
        figureList1.add(childItem("Fig 1.8", "Fig 1.8 Sucking roots of dodder"))
        figureList1.add(childItem("Fig 1.9", "Fig 1.9 Runner of strawberry"))
        figureList1.add(childItem("Fig 1.10", "Fig 1.10 Ipomoea (Ka-zun)"))
        figureList1.add(childItem("Fig 1.11", "Fig 1.11 Cucurbit (Bu)"))
        figureList1.add(childItem("Fig 1.12", "Fig 1.12 Ginger(gyin)"))
        figureList1.add(childItem("Fig 1.13", "Fig 1.13 Potato"))
        figureList1.add(childItem("Fig 1.14", "Fig 1.14 Cactus"))
        figureList1.add(childItem("Fig 1.15", "Fig 1.15 Leaf of Hibiscus"))
        figureList1.add(childItem("Fig 1.16", "Fig 1.16 Pinnate venation"))
        figureList1.add(childItem("Fig 1.17", "Fig 1.17 Palmate venation"))
        figureList1.add(childItem("Fig 1.18", "Fig 1.18 A banana plant"))
        figureList1.add(childItem("Fig 1.19", "Fig 1.19 Leaf of water hyacinth"))
        figureList1.add(childItem("Fig 1.20", "Fig 1.20 Pitcher of Nepenthes"))
        figureList1.add(childItem("Fig 1.21", "Fig 1.21 Insectivorous leaf of Drosera"))
        figureList1.add(childItem("Fig 1.22", "Fig 1.22 Insectivorous leaf of Dionaea"))
        figureList1.add(childItem("Fig 1.23", "Fig 1.23 Insectivorous leaf of Bladder-Wort with Bladder and Flower"))
        figureList1.add(childItem("Fig 1.24", "Fig 1.24 Bryophyllum"))
        figureList1.add(childItem("Fig 1.25", "Fig 1.25 Water Storage Leaves Of Sansevieria"))
        figureList1.add(childItem("Fig 1.26", "Fig 1.26 L.S. of onion bulb"))

        val figureList2 = ArrayList<childItem>()
        figureList2.add(childItem("Fig 2.1", "Fig 2.1 L.S. OF A FLOWER SHOWING FLORAL PARTS ON THE RECEPTACLE"))
        figureList2.add(childItem("Fig 2.2", "Fig 2.2 Position of floral leaves on the receptacle"))
        figureList2.add(childItem("Fig 2.3", "Fig 2.3 RACEMOSE INFLORESCENCE (SEIN-PAN-GA-LAY)"))
        figureList2.add(childItem("Fig 2.4", "Fig 2.4 CYMOSE INFLORESCENCE (TEIK-PAN)"))
        figureList2.add(childItem("Fig 2.5", "Fig 2.5 HEAD OF CAPITULUM"))
        figureList2.add(childItem("Fig 2.6", "Fig 2.6 SELF-POLLINATION AND CROSS-POLLINATION "))
        figureList2.add(childItem("Fig 2.7", "Fig 2.7 L.S. of ovule"))
        figureList2.add(childItem("Fig 2.8", "Fig 2.8 Germinating pollen grain"))
        figureList2.add(childItem("Fig 2.9", "Fig 2.9 L.S. OF THE OVULE SHOWING THE PROCESS OF FERTILIZATION"))
        figureList2.add(childItem("Fig 2.10", "Fig 2.10 Development of embryo and endosperm"))

        val figureList3 = ArrayList<childItem>()
        figureList3.add(childItem("Fig 3.1", "Fig 3.1 L.S. OF MANGO"))
        figureList3.add(childItem("Fig 3.2", "Fig 3.2 L.S. of tomato"))
        figureList3.add(childItem("Fig 3.3", "Fig 3.3 Schizocarpic fruit"))
        figureList3.add(childItem("Fig 3.4", "Fig 3.4 Aggregate fruit"))
        figureList3.add(childItem("Fig 3.5", "Fig 3.5 Composite fruit"))
        figureList3.add(childItem("Fig 3.6", "Fig 3.6 Fruits and Seeds Dispersed By Wind"))
        figureList3.add(childItem("Fig 3.7", "Fig 3.7 Fruits Dispersed By Animals"))
        figureList3.add(childItem("Fig 3.8", "Fig 3.8 Fruits Dispersed By Water"))
        figureList3.add(childItem("Fig 3.9", "Fig 3.9 FRUIT DISPERSED BY EXPLOSIVE MECHANISM"))

        val figureList4 = ArrayList<childItem>()
        figureList4.add(childItem("Fig 4.1", "Fig 4.1 External Structure Of a Bean Seed"))
        figureList4.add(childItem("Fig 4.2", "Fig 4.2 Internal Structure Of a Bean Seed"))
        figureList4.add(childItem("Fig 4.3", "Fig4.3 Structure Of a Maize Grain"))
        figureList4.add(childItem("Fig 4.4", "Fig 4.4 Germination Of a Bean Seed"))
        figureList4.add(childItem("Fig 4.5", "Fig 4.5 Germination of a maize grain"))

        val figureList5 = ArrayList<childItem>()
        figureList5.add(childItem("Fig 5.1", "Fig 5.1 EXTERNAL FEATURES OF A RABBIT"))
        figureList5.add(childItem("Fig 5.2", "Fig 5.2 Digestive System Of a Rabbit"))
        figureList5.add(childItem("Fig 5.3", "Fig 5.3 RESPIRATORY SYSTEM OF A RABBIT"))
        figureList5.add(childItem("Fig 5.4", "Fig 5.4 Arterial System Of a Rabbit"))
        figureList5.add(childItem("Fig 5.5", "Fig 5.5 Venous System Of a Rabbit"))
        figureList5.add(childItem("Fig 5.6", "Fig 5.6 Excretory System Of a Rabbit"))
        figureList5.add(childItem("Fig 5.7", "Fig 5.7 L.S. Of Kidney"))
        figureList5.add(childItem("Fig 5.8", "Fig.5.8 A Nephron"))
        figureList5.add(childItem("Fig 5.9", "Fig 5.9 Male Reproductive System Of a Rabbit"))
        figureList5.add(childItem("Fig 5.10", "Fig 5.10 Female Reproductive System Of a Rabbit"))
        figureList5.add(childItem("Fig 5.11", "Fig 5.11 Brain Of The Rabbit(Dorsal View)"))
        figureList5.add(childItem("Fig 5.12", "Fig 5.12 Brain Of The Rabbit(Right Half Of The Brain)"))
        figureList5.add(childItem("Fig 5.13", "Fig 5.13 Transverse Section Of Spinal Cord"))

        val figureList6 = ArrayList<childItem>()
        figureList6.add(childItem("Fig 6.1", "Fig 6.1 Process of photosynthesis"))
        figureList6.add(childItem("Fig 6.2", "Fig 6.2 Chloroplast"))
        figureList6.add(childItem("Fig 6.3", "Fig 6.3 Investigation to show that photosynthesis needs light"))
        figureList6.add(childItem("Fig 6.4", "Fig 6.4 Investigation to show that carbon dioxide is necessary for photosynthesis"))
        figureList6.add(childItem("Fig 6.5", "Fig 6.5 Intake of materials required for photosynthesis"))
        figureList6.add(childItem("Fig 6.6", "Fig 6.6 Transverse Section Of a Leaf"))
        // There is no Fig 6.7 entry, so from here on in chapter 6 the child position does not
        // match the figure number: position 6 is Fig 6.8.
        figureList6.add(childItem("Fig 6.8", "Fig 6.8 Feeding IN Paramecium"))
        figureList6.add(childItem("Fig 6.9","Fig 6.9 GENERAL PATTERN OF ANIMAL NUTRITION VILLI IN SMALL INTESTINE"))
        figureList6.add(childItem("Fig 6.10", "Fig 6.10 PERMANENT DENTITION OF CARNIVOROUS MAMMALS (DOG)"))
        figureList6.add(childItem("Fig 6.11", "Fig 6.11 PERMANENT DENTITION OF HERBIVOROUS MAMMAL (RABBIT)"))

        val figureList7 = ArrayList<childItem>()
        figureList7.add(childItem("Fig 7.1", "Fig 7.1 Demonstration of the release of carbon dioxide during respiration"))
        figureList7.add(childItem("Fig 7.2", "Fig 7.2 Demonstration of the release of energy during reparation"))
        figureList7.add(childItem("Fig 7.3", "Fig 7.3 Demonstration Of Anaerobic Respiration"))

        val figureList8 = ArrayList<childItem>()
        figureList8.add(childItem("Fig 8.1", "Fig 8.1 Demonstration Of Osmosis"))
        figureList8.add(childItem("Fig 8.2", "Fig 8.2 DEMONSTRATION OF TRANSPIRATION PULL"))
        figureList8.add(childItem("Fig 8.3", "Fig 8.3 Blood Cells"))
        figureList8.add(childItem("Fig 8.4", "Fig 8.4 Lymph Formation"))

        val figureList9 = ArrayList<childItem>()
        figureList9.add(childItem("Fig 9.1", "Fig 9.1 Front view of the eye"))
        figureList9.add(childItem("Fig 9.2", "Fig 9.2 The Internal Structure Of The Eye"))
        figureList9.add(childItem("Fig 9.3", "Fig 9.3 Vertical Section Through Human Skin"))
        figureList9.add(childItem("Fig 9.4", "Fig 9.4 Important muscles in the leg of man"))
        figureList9.add(childItem("Fig 9.5", "Fig 9.5 Major endocrine glands in mammanls"))

        val figureList10 = ArrayList<childItem>()
        figureList10.add(childItem("Fig 10.1", "Fig 10.1 Events Leading To Fertilization And Seed Formation In a Flowering Plant"))
        figureList10.add(childItem("Fig 10.2", "Fig 10.2 Enlarged Maturation Of Follicle,Released Egg And Resulting Corpus Luteum"))
        figureList10.add(childItem("Fig 10.3", "Fig 10.3 L.S. Of a Mammalian Testis"))
        figureList10.add(childItem("Fig 10.4", "Fig 10.4 Egg And Sperm"))
        figureList10.add(childItem("Fig 10.5", "Fig 10.5 Developing Foetus In Human Uterus"))

        val figureList11 = ArrayList<childItem>()
        figureList11.add(childItem("Fig 11.1", "Fig 11.1 Mitosis and Meiosis (simplified)"))

        val figureList12 = ArrayList<childItem>()
        figureList12.add(childItem("Fig 12.1", "Fig 12.1 The water cycle"))
        figureList12.add(childItem("Fig 12.2", "Fig 12.2 NITROGEN CYCLE "))
        figureList12.add(childItem("Fig 12.3", "Fig 12.3 CARBON CYCLE"))

        // Each put pairs a header with its figure list by index; two headers with equal titles
        // would share one key, and the later put would replace the earlier list.
        listHash.put(listDataHeader[0].title, figureList1)
        listHash.put(listDataHeader[1].title, figureList2)
        listHash.put(listDataHeader[2].title, figureList3)
        listHash.put(listDataHeader[3].title, figureList4)
        listHash.put(listDataHeader[4].title, figureList5)
        listHash.put(listDataHeader[5].title, figureList6)
        listHash.put(listDataHeader[6].title, figureList7)
        listHash.put(listDataHeader[7].title, figureList8)
        listHash.put(listDataHeader[8].title, figureList9)
        listHash.put(listDataHeader[9].title, figureList10)
        listHash.put(listDataHeader[10].title, figureList11)
        listHash.put(listDataHeader[11].title, figureList12)
        // The adapter is built only after every header has its list in listHash.
        listAdapter = GraphicChallengeExpListAdapter(this,listDataHeader,listHash)
        val expList = findViewById<ExpandableListView>(R.id.expdlist)
        expList.setAdapter(listAdapter)
        // Keeps the list to one open group: expanding group 5 while group 2 was last open
        // collapses 2 and stores 5; re-expanding the stored group collapses nothing.
        findViewById<ExpandableListView>(R.id.expdlist).setOnGroupExpandListener { groupPosition ->
            if (groupPosition!=lastExpandedGroupPosition) {
                findViewById<ExpandableListView>(R.id.expdlist).collapseGroup(lastExpandedGroupPosition)
            }
            lastExpandedGroupPosition = groupPosition
        }
        // Returning true consumes the click, so the group neither expands nor collapses; returning
        // false lets the view toggle it as usual.
        expList.setOnGroupClickListener { parent, v, groupPosition, id ->
            if (id>0) {
                if (!Activation(this).isActivated()) {
                    // When the app is not activated, the click is consumed after this alert, so
                    // the chapter stays closed.
                    Activation(this).activationRequiredAlert(this)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
    /**
     * Places the layout's toolbar as the action bar, hides its title and shows the up arrow.
     */
    private fun toolbar(){
        val toolbar = findViewById<Toolbar>(R.id.graphicchallenge_toolbar)
        setSupportActionBar(toolbar)
        // setSupportActionBar has just been called, so supportActionBar is expected to be non-null
        // here; if it is null, the !! throws.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Help, About and Acknowledgement each start their own activity on top of this one.
        when (item.itemId) {
            R.id.help -> {
                val helpIntent = Intent(this, HelpActivity::class.java)
                startActivity(helpIntent)
            }

            R.id.about -> {
                val aboutIntent = Intent(this, AboutActivity::class.java)
                startActivity(aboutIntent)
            }

            R.id.ack -> {
                val ackIntent = Intent(this, AcknowledgementActivity::class.java)
                startActivity(ackIntent)
            }
            else -> onBackPressed()

        }

        // The result of the superclass call is returned for every item, including the ones handled
        // above.
        return super.onOptionsItemSelected(item)
    }
    override fun onResume() {
        // Refreshes the banner whenever the screen comes back to the front, so a change in
        // activation made elsewhere shows without recreating the activity.
        super.onResume()
        if(!Activation(this).isActivated()) {
            /** This layout consists of free version info message view */
            val freeVersionInfoView = findViewById<View>(R.id.inc_free_version_info_challenge)
            freeVersionInfoView.visibility = View.VISIBLE
        }else{
            val freeVersionInfoView = findViewById<View>(R.id.inc_free_version_info_challenge)
            freeVersionInfoView.visibility = View.INVISIBLE
        }
    }
    /**
     * super.onBackPressed is not called, so back never simply finishes this screen; it always
     * opens MainActivity instead.
     */
    override fun onBackPressed() {
        val main = Intent(this, MainActivity::class.java)
        // Passes a fixed string under the key "pwd" for MainActivity to read.
        main.putExtra("pwd", "CocaCola")
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it, including this one, are closed instead of a new copy being stacked on top.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(main)
    }
}
