/*
 * Shows a help screen of questions and answers in an expandable list, with a toolbar menu that
 * switches the texts between two languages. onCreate sets the default font, inflates the layout
 * and sets up the toolbar. It then fills the English data and hands it to a new
 * ExpandableListAdapter. Each prepare method replaces the shared header list and header-to-answers
 * map, so after either one runs a fresh adapter must be built and set on the list view; both
 * onCreate and the menu handler do this. Group order comes from the header list, and each group's
 * answers are looked up in the map by header text.
 */
package com.ralnenia.bioar.biology.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import com.ralnenia.bioar.biology.R
import com.ralnenia.bioar.biology.adapters.ExpandableListAdapter
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

/**
 * Holds the current help data in nullable fields that stay null until onCreate runs, so any method
 * that reads them with !! must run after onCreate.
 */
class HelpActivity : AppCompatActivity() {

    /**
     * Rebuilt on every language change. It receives the header list and map when it is
     * constructed, so reassigning those fields alone does not change what the list shows.
     */
    private var listAdapter: ExpandableListAdapter? = null

    /**
     * Looked up from the layout in onCreate and null before that. The menu handler's !! relies on
     * onCreate having run first.
     */
    private var expListView: ExpandableListView? = null

    /**
     * Group titles in display order. This list is public and is replaced with a new one by each
     * prepare method. Its strings are also the keys of listDataChild.
     */
    var listDataHeader: MutableList<String>? = null

    /**
     * Maps each header string to the answers shown under it. Because the keys are header text, two
     * identical headers would share one entry, and the later put would win.
     */
    private var listDataChild: HashMap<String, List<String>>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the library's default font path and font attribute before setContentView, so the
        // config exists when the layout is inflated. This runs again on every onCreate, including
        // after a configuration change.
        CalligraphyConfig.initDefault(
                CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/zawdecode_regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        )

        // The layout must be set before toolbar() and findViewById run, because both look up views
        // in it.
        setContentView(R.layout.activity_help)

        toolbar()

        expListView = findViewById(R.id.expandable_menu)


        // preparing list data
        prepareListDataEnglish()

        // prepareListDataEnglish must run first, because both fields are null until then and the
        // !! would throw. English is therefore the starting language.
        listAdapter = ExpandableListAdapter(this, listDataHeader!!, listDataChild!!)

        // setting list adapter
        expListView!!.setAdapter(listAdapter)


    }


    /**
     * Builds the English data: 16 headers, then 16 one-item answer lists, then pairs them by
     * index. New collections are created on each call, so switching back from the other language
     * leaves none of its entries behind.
     */
    private fun prepareListDataEnglish() {
        listDataHeader = ArrayList()
        listDataChild = HashMap()



        // The order of these adds is the group order on screen, and it must match the indexes used
        // in the put calls below.
        listDataHeader!!.add("What are Dat Thin Pone Applications?")
        listDataHeader!!.add("What are the advantages of Datthinpone applications?")
        listDataHeader!!.add("Can I install this application in every mobile phone/version?")
        listDataHeader!!.add("What is the application system requirement?")
        listDataHeader!!.add("Can I install this application in iOS version?")

        listDataHeader!!.add("How can I download Dat Thin Pone Biology?")
        listDataHeader!!.add("Can I use Dat Thin Pone Applications while connecting wifi network?")
        listDataHeader!!.add("How to operate App System?")
        listDataHeader!!.add("What are the sections of the Dat Thin Pone Biology Application?")
        listDataHeader!!.add("How to open and learn Augmented Reality (AR) section?")
        listDataHeader!!.add("How to open and learn Test section?")
        listDataHeader!!.add("How to open and learn Chapter section?")
        listDataHeader!!.add("How to open and learn Graphic section?")
        listDataHeader!!.add("How to open and learn Multimedia section?")
        listDataHeader!!.add("How to open and learn Lab Simulation section?")

        listDataHeader!!.add("What is the facebook page of Datthinpone Flashcards and Learning Apps?")


        // Each answer list holds a single string. Multi-line answers, such as top6 and top9, use
        // \n inside that string rather than extra child rows.
        val top1 : MutableList<String> = ArrayList()
        top1.add("We disrupt rote learning by introducing interactive audio, visual learning materials with 3D pictures, 2D videos on Augmented Reality flashcards and increase students’ engagement, understanding and memorizing.")


        val top2 : MutableList<String> = ArrayList()
        top2.add("Brightleaf’s approach to student learning harnesses children play and curiosity by incorporating mobile devices into everyday learning process.")


        val top3 : MutableList<String> = ArrayList()
        top3.add("Mobile phones with android os version 5 and above.")


        val top4 : MutableList<String> = ArrayList()
        top4.add("Android os version 5 and above, plus at least RAM 2GB.")


        val top5 : MutableList<String> = ArrayList()
        top5.add("Yes. iOS Version 9.0 and above.")


        val top6 : MutableList<String> = ArrayList()
        top6.add("Step 1: Scan the QR code from the back of the box. You will get the link to download the app. Or Go the Google Playstore and type Dat Thin Pone Biology.\n" +
                "Step 2: Then download the application.\n" +
                "Step 3: When you open the app for the first time you need to scan QR code from the manual paper to activate the app. This code can be used for 3 times.")


        val top7 : MutableList<String> = ArrayList()
        top7.add("Yes. To watch the videos from Multimedia section, you need to open internet access or connect wifi network.")


        val top8 : MutableList<String> = ArrayList()
        top8.add("To operate App System, you need to scan QR code (activation code) while connecting wifi network or internet access. Get Started!")


        val top9 : MutableList<String> = ArrayList()
        top9.add("There are 6 sections in the app.\n" +
                "1. Augmented Reality (AR)\n" +
                "2. Test\n" +
                "3. Chapter\n" +
                "4. Graphic\n" +
                "5. Multimedia\n" +
                "6. Lab simulation")


        val top10 : MutableList<String> = ArrayList()
        top10.add("Press AR Section. Scan the flashcards to visualize the real chemical actions through 3D models.")


        val top11 : MutableList<String> = ArrayList()
        top11.add("Click on the Test section and check your knowledge by testing all the chapters with different quizzes.")


        val top12 : MutableList<String> = ArrayList()
        top12.add("Press the Chapter button and you can learn every Chapters in your curriculum text book. Also try Vocabulary and Short Question sections in this Chapter Section.")


        val top13 : MutableList<String> = ArrayList()
        top13.add("Press the Graphic button. You will see Graphic section and Labelling section and choose any of them to learn and practice labelling.")


        val top14 : MutableList<String> = ArrayList()
        top14.add("Press the Multimedia icon to learn and experience in 2D animated videos.")


        val top15 : MutableList<String> = ArrayList()
        top15.add("Press the Lab simulation section to learn the Laboratory practical scene in gif which are not easy to practice in real life.")


        val top16 : MutableList<String> = ArrayList()
        top16.add("Link to the facebook page: https://learnapps.example/page.")


        // Pairs header i with top(i+1). For example, get(5), the download question, gets top6 with
        // its three steps. Inserting or removing a header shifts every later pairing, so the add
        // block and this block must change together. An index past the end of the list throws
        // IndexOutOfBoundsException.
        listDataChild!!.put(listDataHeader!!.get(0), top1) // Header, Child data
        listDataChild!!.put(listDataHeader!!.get(1), top2)
        listDataChild!!.put(listDataHeader!!.get(2), top3)
        listDataChild!!.put(listDataHeader!!.get(3), top4)
        listDataChild!!.put(listDataHeader!!.get(4), top5)
        listDataChild!!.put(listDataHeader!!.get(5), top6)
        listDataChild!!.put(listDataHeader!!.get(6), top7)
        listDataChild!!.put(listDataHeader!!.get(7), top8)
        listDataChild!!.put(listDataHeader!!.get(8), top9)
        listDataChild!!.put(listDataHeader!!.get(9), top10)
        listDataChild!!.put(listDataHeader!!.get(10), top11)
        listDataChild!!.put(listDataHeader!!.get(11), top12)
        listDataChild!!.put(listDataHeader!!.get(12), top13)
        listDataChild!!.put(listDataHeader!!.get(13), top14)
        listDataChild!!.put(listDataHeader!!.get(14), top15)
        // Index 15 is the last of the 16 English headers; the second-language data has no entry at
        // this position.
        listDataChild!!.put(listDataHeader!!.get(15), top16)
    }


    /**
     * Builds the second-language data the same way, but with 15 headers and 15 answers, so after a
     * switch the list shows one group fewer than in English. Every header here ends with a newline
     * character, so none of them equals an English key.
     */
    private fun prepareListDataMyanmar(){
        listDataHeader = ArrayList()
        listDataChild = HashMap()



        listDataHeader!!.add("ဓာတ်သင်ပုန်း Applications များ ဆိုတာဘာလဲ?\n")
        listDataHeader!!.add("ဓာတ်သင်ပုန်း applications များကို အသုံးပြုခြင်းဖြင့် မည်သည့်အကျိုးကျေးဇူးများ ရရှိနိုင်မလဲ?\n")
        listDataHeader!!.add("ဒီ Application ကို Mobile Phone အမျိုးအစားအားလုံးမှာ အသုံးပြုနိုင်ပါသလား?\n")
        listDataHeader!!.add("ဒီ Application ကို အသုံးပြုဖို့ ဘာတွေလိုအပ်ပါသလဲ?\n")
        listDataHeader!!.add("iPhone တွေမှာ သုံးလို့ ရပါသလား?\n")

        listDataHeader!!.add("ဓာတ်သင်ပုန်း Application များကို ဘယ်လို download လုပ်နိုင်ပါသလဲ?\n")
        listDataHeader!!.add("ဓာတ်သင်ပုန်း Application များကို wifi နဲ့ သုံးနိုင်ပါသလား?\n")
        listDataHeader!!.add("App System ဘယ်လို အလုပ်လုပ်ပါသလဲ?\n")
        listDataHeader!!.add("ဇီဝဗဒေဓာတ်သင်ပုန်း Application တွင် ဘာတွေပါဝင်ပါသလဲ?\n")
        listDataHeader!!.add("သုံးဘက်မြင် ရုပ်ကြွအပိုင်း Augmented Reality (AR) Section ကို ဘယ်လိုဖွင့်ပြီးလေ့လာရမလဲ?\n")
        listDataHeader!!.add("နားလည်မှုစစ်ဆေးခြင်းအပိုင်း Test Section ကို ဘယ်လိုဖွင့်ပြီးလေ့လာရမလဲ?\n")
        listDataHeader!!.add("ကျောင်းသင်ခန်းစာများအပိုင်း Chapter section ကို ဘယ်လိုဖွင့်ပြီးလေ့လာရမလဲ?\n")
        listDataHeader!!.add("ပုံဒီဇိုင်းရေးဆွဲခြင်းနှင့်အညွှန်းတပ်ခြင်းအပိုင်း Graphic and Labelling Section ကို ဘယ်လိုဖွင့်ပြီးလေ့လာရမလဲ?\n")
        listDataHeader!!.add("ရုပ်သံစုံလင်သင်ကြားမှုအပိုင်း Multimedia Section ကို ဘယ်လိုဖွင့်ပြီးလေ့လာရမလဲ?\n")
        listDataHeader!!.add("ဓာတ်ခွဲခန်းထုတ်ဖော်ပုံများ Lab simulation section ကို ဘယ်လိုဖွင့်ပြီးလေ့လာရမလဲ?\n")


        // As in the English method, each answer list has one string, and multi-line answers use \n
        // within it.
        val top1 : MutableList<String> = ArrayList()
        top1.add("ဓာတ်သင်ပုန်း Applications များ ဆိုတာ mobile phone application အသုံးပြုပြီး flash card တွေကို scan ဖတ်လိုက်ရင် ကျောင်းဖတ်စာအုပ်ထဲက မူလပုံတွေထက် ပိုပြီး ထင်သာမြင်သာရှိတဲ့ 2D videos တွေ 3Dရုပ်ပုံများဖြင့် လေ့လာနိုင်မှာမို့လို ပုံမှန်အလွတ်ကျက်မှတ်တဲ့ ပုံစံကနေ ပြောင်းလဲပြီး မှတ်သားသင်ယူမှုကိုမြှင့်တင်ဖို့ အထောက်အကူပြု နည်းပညာတစ်ခုဖြစ်ပါတယ်။")


        val top2 : MutableList<String> = ArrayList()
        top2.add("ဓာတ်သင်ပုန်း applications များကို အသုံးပြုခြင်းဖြင့် ကျောင်းသားကျောင်းသူများ သင်ကြားနေသည့် သက်ဆိုင်ရာ ဘာသာရပ်များကို နားလည်မှုစွမ်းအား မြှင့်တင်နိုင်ပြီး အလွတ်ကျက်မှတ်နေသော သင်ယူမှုပုံစံကို ပြောင်းလဲနိုင်ပါတယ်။")


        val top3 : MutableList<String> = ArrayList()
        top3.add("Android os version 5 နှင့် အထက်ရှိသော ဖုန်းများတွင် အသုံးပြုနိုင်ပါတယ်။")


        val top4 : MutableList<String> = ArrayList()
        top4.add("Android os version 5 နှင့် အထက်၊ အနည်းဆုံး RAM 2GB လိုအပ်ပါတယ်။")


        val top5 : MutableList<String> = ArrayList()
        top5.add("သုံးလို့ရပါတယ်။ iOS version 9.0 နှင့်အထက်မှာ အသုံးပြုနိုင်ပါသည်။")


        val top6 : MutableList<String> = ArrayList()
        top6.add("Box နောက်ဖက်တွင် ရှိသော QR code ကို scan ဖတ်ပါ။\n" +
                "အဆင့် ၁ Application ကို download လုပ်ရန် QR code မှ link ရရှိပါမည် (သို့မဟုတ်) Google Playstore သို့သွားပြီး Dat Thin Pone Biology လို့ရိုက်ပါ။\n" +
                "အဆင့် ၂ application ကို download လုပ်ပါ။\n" +
                "အဆင့် ၃ ပထမဦးဆုံး အကြိမ် app ကို activate လုပ်ရန် manual စာရွက်ပေါ်မှ QR code ကို scan လုပ်ပါ။ ဒီcode ကို အခြား android phones များနှင့် နောက်ထပ် ၂ ကြိမ် အသုံးပြုနိုင်ပါသည်။")


        val top7 : MutableList<String> = ArrayList()
        top7.add("ရပါတယ်။ Multimedia section မှ video များကို ကြည့်ရန် internet access သို မဟုတ် wifi ဖွင့်ထားဖို့ လိုအပ်ပါတယ်။")


        val top8 : MutableList<String> = ArrayList()
        top8.add("App System အလုပ်လုပ်ရန် အင်တာနက်ဖွင့်ထားပြီး QR code ကို scan လုပ်ပါ။ Activation code ရရှိပါမယ်။ ရရှိလာသော activation code ကို အသုံးပြုပြီး app ကို activate လုပ်ရန် လိုအပ်ပါတယ်။ (စတင်အသုံးပြုနိုင်ပါပြီ။)")


        val top9 : MutableList<String> = ArrayList()
        top9.add("ဓာတ်သင်ပုန်း (ဇီဝဗေဒ) မှာ အပိုင်း ၆ပိုင်း ပါဝင်ပါတယ်။\n" +
                "၁။ သုံးဘက်မြင် ရုပ်ကြွ အပိုင်း\n" +
                "၂။ နားလည်မှု စစ်ဆေးခြင်းအပိုင်း\n" +
                "၃။ ကျောင်း သင်ခန်းစာများ အပိုင်း\n" +
                "၄။ ပုံဒီဇိုင်းရေးဆွဲခြင်း နှင့် အညွှန်းတပ်ခြင်းအပိုင်း\n" +
                "၅။ ရုပ်သံစုံလင်သင်ကြားခြင်း အပိုင်း\n" +
                "၆။ ဓာတ်ခွဲခန်းထုတ်ဖော်ပုံများ အပိုင်း\n")


        val top10 : MutableList<String> = ArrayList()
        top10.add("AR section icon ကိုနှိပ်ပါ လေ့လာလိုသော flashcard များကို အသုံးပြုပြီး scan လုပ်ပါ။\n")


        val top11 : MutableList<String> = ArrayList()
        top11.add("Test section icon ကိုနှိပ်ပါ Chapter အားလုံးတွင်ပါဝင်သော မှား/မှန် နှင့် ကွက်လပ် quiz များကို ဖြေဆိုပြီး လေ့လာသင်ယူမှုကို စမ်းသပ်စစ်ဆေးပါ။\n")


        val top12 : MutableList<String> = ArrayList()
        top12.add("Chapter section icon ကိုနှိပ်လိုက်ပါက ကျောင်းဖတ်စာအုပ်ပါ သင်ခန်းစာများ အစုံကို တွေ့ရမှာဖြစ်ပြီး Chapter တိုင်း၏ အဆုံး၌ Vocabulary and Short question များပါ လေ့လာနိုင်ပါသည်။\n")


        val top13 : MutableList<String> = ArrayList()
        top13.add("Graphic Section Icon ကိုနှိပ်ပါ Graphic section နှင့် labelling section ကိုတွေ မြင်ရမှာဖြစ်ပြီး လေ့လာရန် Graphic section နှင့် လေ့ကျင့်ရန် labelling section ကို ရွေးချယ်ပါ။\n")


        val top14 : MutableList<String> = ArrayList()
        top14.add("Multimedia section icon ကိုနှိပ်ပါ။\n2D ဒီဇိုင်းရုပ်ပုံများဖြင့် ရှင်းပြသော videos များကို လေ့လာပါ။\n")


        val top15 : MutableList<String> = ArrayList()
        top15.add("Lab simulation section ကို နှိပ်လိုက်ပါ။ လက်တွေ့ ၌ လေ့ကျင့်လေ့လာရန် မလွယ်ကူသော ဓာတ်ခွဲခန်းထုတ်ဖော်ပုံများကို gif animation များဖြင့် ကြည့်ရှုလေ့လာနိုင်ပါသည်။\n")


        // Uses the same index pairing as the English block: header i gets top(i+1), ending at
        // index 14, the last header added above.
        listDataChild!!.put(listDataHeader!!.get(0), top1) // Header, Child data
        listDataChild!!.put(listDataHeader!!.get(1), top2)
        listDataChild!!.put(listDataHeader!!.get(2), top3)
        listDataChild!!.put(listDataHeader!!.get(3), top4)
        listDataChild!!.put(listDataHeader!!.get(4), top5)
        listDataChild!!.put(listDataHeader!!.get(5), top6)
        listDataChild!!.put(listDataHeader!!.get(6), top7)
        listDataChild!!.put(listDataHeader!!.get(7), top8)
        listDataChild!!.put(listDataHeader!!.get(8), top9)
        listDataChild!!.put(listDataHeader!!.get(9), top10)
        listDataChild!!.put(listDataHeader!!.get(10), top11)
        listDataChild!!.put(listDataHeader!!.get(11), top12)
        listDataChild!!.put(listDataHeader!!.get(12), top13)
        listDataChild!!.put(listDataHeader!!.get(13), top14)
        listDataChild!!.put(listDataHeader!!.get(14), top15)
    }





    /**
     * setSupportActionBar must run before supportActionBar is read, and the !! calls then rely on
     * help_toolbar existing in the layout. Hides the title and shows the up arrow, whose taps
     * arrive in onOptionsItemSelected as android.R.id.home.
     */
    private fun toolbar() {
        setSupportActionBar(findViewById(R.id.help_toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }


    /**
     * Inflates menu_help, whose english and myanmar items are handled in onOptionsItemSelected.
     * Returning true makes the menu appear.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_help, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back; the language items reload the help texts.
        val id = item.itemId

        // Each language branch rebuilds the data, then creates a new adapter over the new
        // collections and sets it on the list. Tapping the language already shown still rebuilds
        // everything. Any other id matches no branch and goes straight to the super call.
        when(id){
            // Treats the up arrow as a back press rather than navigating to a declared parent
            // activity.
            android.R.id.home -> onBackPressed()

            R.id.english -> {
                prepareListDataEnglish()
                listAdapter = ExpandableListAdapter(this, listDataHeader!!, listDataChild!!)
                expListView!!.setAdapter(listAdapter)
            }


            R.id.myanmar -> {
                prepareListDataMyanmar()
                listAdapter = ExpandableListAdapter(this, listDataHeader!!, listDataChild!!)
                expListView!!.setAdapter(listAdapter)
            }
        }


        // Reached for every item, handled or not, so the superclass also sees the home and
        // language selections, and its result is what gets returned.
        return super.onOptionsItemSelected(item)
    }







}
