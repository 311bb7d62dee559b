/*
 * Displays one HTML section of a chapter in a WebView and handles taps on the links inside it. The
 * HTML and the chapter number reach the fragment as arguments that newInstance packs, and onCreate
 * unpacks. onCreateView then loads the HTML and attaches InternalWebViewClient, which receives
 * every tapped URL. Word links are spoken by the engine created in onCreate and set up in onInit.
 * Figure links open GraphicLabellingActivity or ShowActivity. A second speech engine is built with
 * each view and released with it, while the first lasts until onDestroy stops and shuts it down.
 */
package com.ralnenia.bioar.biology.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ralnenia.bioar.biology.R
import java.net.URLDecoder
import java.util.Locale
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

/**
 * The fragment is its own TextToSpeech.OnInitListener, so the engine it creates in onCreate
 * reports readiness back to onInit below.
 */
class SectionFragment : Fragment(), TextToSpeech.OnInitListener{

    /**
     * Section HTML read from the arguments in onCreate. It stays empty until then and is the page
     * onCreateView hands to the WebView.
     */
    private var content = ""
    /**
     * Chapter number from the arguments. getInt gives 0 when the key is absent. Every learnFig
     * link sends this value as "ch", whatever chapter number is written in the tapped URL.
     */
    private var chapter = 0
    /**
     * Argument key for the HTML. It must equal the literal "CONTENT" that newInstance writes, or
     * onCreate finds nothing under it.
     */
    private var EXTRA_CONTENT = "CONTENT"
    /**
     * Argument key for the chapter. It must equal the literal "CHAPTER" that newInstance writes,
     * or chapter silently stays 0.
     */
    private var EXTRA_CHAPTER = "CHAPTER"
    //Internal state
    private var textToSpeech: TextToSpeech? = null
    /**
     * Built again on every onCreateView, so each new view of the same fragment gets a fresh engine
     * rather than reusing the one released with the previous view.
     */
    private var viewTextToSpeech: TextToSpeech? = null

    /**
     * An inner class so its handler can read the enclosing fragment's chapter, context and
     * startActivity directly.
     */
    private inner class InternalWebViewClient : WebViewClient(){

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Logs each tapped URL together with the current chapter, which shows the exact string
            // a link produces before a new branch is written for it.
            Log.d("SelectedWords1", "w $url Chapter $chapter")
            if (url.indexOf("defined_words:") > -1){
                //get the word, which follows the "file:///android_asset/defined_words:" prefix
                var START_OF_WORD = 36
                var word = url.substring(START_OF_WORD, url.length)
                // Percent-decodes the word so the engine hears plain text. Both "%20" and "+"
                // become a space, so "cell%20wall" turns into "cell wall". A malformed escape such
                // as a lone "%" throws IllegalArgumentException.
                word = URLDecoder.decode(word, "UTF-8")
                // The four-argument speak exists only from API 21. On older devices a word link is
                // still consumed, but nothing is spoken.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // QUEUE_FLUSH drops whatever this engine is still saying, so a new tap
                    // replaces the previous word instead of queueing behind it. The utterance id
                    // is left empty.
                    textToSpeech!!.speak(word, TextToSpeech.QUEUE_FLUSH, null, "")
                }

                // Consumes the pseudo URL so the WebView does not try to open it as a page.
                return true
            } else if (url == "appnav://challengeFig1.10"){
                // The five challengeFig branches open GraphicLabellingActivity with a "photo"
                // extra naming the figure. Unlike the learnFig branches, they pass no chapter, so
                // the same link behaves alike in every chapter. The intent is built from the
                // application context.
                val intent = Intent(context?.applicationContext, GraphicLabellingActivity::class.java)
                intent.putExtra("photo", "Fig1.10")
                startActivity(intent)
                return true
            }
            else if (url == "appnav://challengeFig2.7"){
                val intent = Intent(context?.applicationContext, GraphicLabellingActivity::class.java)
                intent.putExtra("photo", "Fig2.7")
                startActivity(intent)
                return true
            }
            else if (url == "appnav://challengeFig3.2"){
                // challengeFig3.2 and learnFig3.2 are different strings, so the page can offer
                // both a labelling challenge and a ShowActivity view for the same figure.
                val intent = Intent(context?.applicationContext, GraphicLabellingActivity::class.java)
                intent.putExtra("photo", "Fig3.2")
                startActivity(intent)
                return true
            }
            else if (url == "appnav://challengeFig3.9"){
                val intent = Intent(context?.applicationContext, GraphicLabellingActivity::class.java)
                intent.putExtra("photo", "Fig3.9")
                startActivity(intent)
                return true
            }
            else if (url == "appnav://challengeFig6.6"){
                val intent = Intent(context?.applicationContext, GraphicLabellingActivity::class.java)
                intent.putExtra("photo", "Fig6.6")
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.1"){
                // From here on, each learnFig branch opens ShowActivity with "num" equal to the
                // figure number after the dot minus one, plus "ch". Chapter 1 has 26 branches:
                // learnFig1.1 gives num 0, and learnFig1.26 gives num 25.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                // "ch" comes from the fragment's chapter field, not from the URL. For example,
                // learnFig1.5 tapped in a fragment created with chapter 1 sends num 4 and ch 1,
                // while the same link in a fragment created with chapter 3 sends num 4 and ch 3.
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.5"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 4)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.6"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 5)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.7"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 6)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.8"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 7)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.9"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 8)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.10"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 9)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.11"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 10)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.12"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 11)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.13"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 12)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.14"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 13)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.15"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 14)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.16"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 15)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.17"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 16)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.18"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 17)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.19"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 18)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.20"){
                // Two-digit figures follow the same rule: learnFig1.20 sends num 19.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 19)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.21"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 20)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.22"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 21)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.23"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 22)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.24"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 23)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.25"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 24)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig1.26"){
                // This is the last chapter 1 figure. learnFig1.26 sends num 25, the highest index
                // used anywhere in this handler.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 25)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            //chapter 2
            else if (url == "appnav://learnFig2.1"){
                // The index restarts at 0 for each chapter. Chapter 2 has ten branches, so
                // learnFig2.1 gives num 0 and learnFig2.10 gives num 9. Since learnFig1.3 and
                // learnFig2.3 both send num 2, only "ch" can tell them apart on the receiving
                // side.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.5"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 4)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.6"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 5)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.7"){
                // learnFig2.7 sends num 6 to ShowActivity, while challengeFig2.7 above opens the
                // labelling screen. Both links can sit on the same page.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 6)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.8"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 7)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.9"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 8)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig2.10"){
                // learnFig2.10 is the last chapter 2 figure and sends num 9.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 9)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            } //chapter 3 is next
            else if (url == "appnav://learnFig3.1"){
                // Chapter 3 has nine branches, learnFig3.1 through learnFig3.9, sending num 0
                // through 8.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig3.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig3.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig3.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig3.5"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 4)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig3.6"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 5)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig3.7"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 6)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig3.8"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 7)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig3.9"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 8)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            } //chapter 4
            else if (url == "appnav://learnFig4.1"){
                // Chapter 4 has five branches, learnFig4.1 through learnFig4.5, sending num 0
                // through 4.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig4.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig4.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig4.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig4.5"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 4)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            } //chapter 5
            else if (url == "appnav://learnFig5.1"){
                // Chapter 5 has thirteen branches. learnFig5.1 sends num 0 and learnFig5.13 sends
                // num 12.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.5"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 4)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.6"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 5)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.7"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 6)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.8"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 7)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.9"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 8)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.10"){
                // learnFig5.10 sends num 9. Exact equality keeps it separate from learnFig5.1.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 9)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.11"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 10)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.12"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 11)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig5.13"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 12)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            } //chapter 6
            else if (url == "appnav://learnFig6.1"){
                // Chapter 6 has eleven branches, learnFig6.1 through learnFig6.11, sending num 0
                // through 10.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.5"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 4)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.6"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 5)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.7"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 6)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.8"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 7)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.9"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 8)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.10"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 9)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig6.11"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 10)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            } //chapter 7
            else if (url == "appnav://learnFig7.1"){
                // Chapter 7 has three branches, sending num 0 through 2.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig7.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig7.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            } //chapter 8
            else if (url == "appnav://learnFig8.1"){
                // Chapter 8 has four branches, sending num 0 through 3.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig8.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig8.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig8.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            } //chapter 9
            else if (url == "appnav://learnFig9.1"){
                // Chapter 9 has five branches, sending num 0 through 4.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig9.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig9.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig9.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig9.5"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 4)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            } //chapter 10
            else if (url == "appnav://learnFig10.1"){
                // Chapter 10 has five branches. learnFig10.1 is a different string from
                // learnFig1.10, so the two never collide: this one sends num 0, that one num 9.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig10.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig10.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig10.4"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 3)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig10.5"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 4)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            //chapter 11
            else if (url == "appnav://learnFig11.1"){
                // Chapter 11 has a single figure, sent as num 0.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            //chapter 12
            else if (url == "appnav://learnFig12.1"){
                // Chapter 12 has three branches, sending num 0 through 2.
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 0)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig12.2"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("ch", chapter)
                startActivity(intent)
                return true
            }
            else if (url == "appnav://learnFig12.3"){
                val intent = Intent(context?.applicationContext, ShowActivity::class.java)
                intent.putExtra("num", 2)
                intent.putExtra("ch", chapter)
                // This branch has no return of its own. After startActivity, control falls to the
                // final return true below, so the result is the same as in the other branches.
                startActivity(intent)
            }



            // Reached by learnFig12.3 and by any URL no branch matched. Returning true here, too,
            // means the WebView never follows a tapped link on its own.
            return true
        }
    }

    /**
     * Runs once per fragment instance, before onCreateView. The fields it fills are what the view
     * and the link handler read later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was created without arguments, so it has to come from
        // newInstance or be given a Bundle by hand. The string template turns a missing value into
        // the text "null" rather than a null reference.
        content = "${arguments!!.getString(EXTRA_CONTENT)}"
        // A missing key yields 0, which then goes out as "ch" with every learnFig link.
        chapter = arguments!!.getInt(EXTRA_CHAPTER)
        // Passing this as the listener makes onInit below run once the engine finishes starting.
        // This engine lives for the whole fragment and is the one the word links speak through.
        textToSpeech = TextToSpeech(this.context, this)

        // Sets the process-wide default font for Calligraphy, pointing to a file under assets. The
        // fontPath attribute lets layouts override it. This runs again on every fragment creation,
        // each time with the same values.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/roboto_light.ttf")
            .setFontAttrId(R.attr.fontPath)
            .build())
    }

    /**
     * Only suppresses the lint warning that enabling JavaScript below would raise.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_section, container, false)
        // Text to voice code
        viewTextToSpeech = TextToSpeech(view.context, TextToSpeech.OnInitListener { })
        // viewTextToSpeech is the view's engine, separate from textToSpeech. onInit and onDestroy
        // act only on the field; onDestroyView shuts viewTextToSpeech down.
        viewTextToSpeech!!.language = Locale.US

        // The three-argument speak is the form that works before API 21. QUEUE_ADD places the
        // phrase after anything already queued on viewTextToSpeech.
        viewTextToSpeech!!.speak("Text to say aloud", TextToSpeech.QUEUE_ADD, null)

        // The layout must contain a WebView with this id, or the cast throws.
        val wv_content = view.findViewById(R.id.wv_section_content) as WebView
        // Lets scripts inside the section HTML run.
        wv_content.settings.javaScriptEnabled = true
        wv_content.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null)
        // Link taps are handled only once this client is attached. It is set on the same call path
        // that creates the view, before the method returns.
        wv_content.webViewClient = InternalWebViewClient()
        return view
    }

    /**
     * Runs whenever the view is torn down, which can happen several times for one fragment, and
     * always before onDestroy. The safe call covers the case where the field was never set.
     */
    override fun onDestroyView() {
        viewTextToSpeech?.shutdown()
        super.onDestroyView()
    }

    /**
     * Runs once, at the end of the fragment's life. This releases the engine created in onCreate.
     */
    override fun onDestroy() {
        if (textToSpeech != null){
            // Stop cuts off any word still being spoken, then shutdown releases the engine. The
            // field keeps the released engine afterwards, so nothing may speak through it after
            // this point.
            textToSpeech!!.stop()
            textToSpeech!!.shutdown()
        }
        super.onDestroy()
    }

    /**
     * The factory below is the intended way to build this fragment, because onCreate relies on the
     * arguments it sets.
     */
    companion object {
        /**
         * Packs the HTML and chapter into the fragment's arguments. Arguments are kept by the
         * framework and handed back when the fragment is recreated, which is why onCreate reads
         * them there instead of from constructor parameters.
         */
        fun newInstance(content: String, chapter: Int): SectionFragment {
            val fragment = SectionFragment()
            val args = Bundle()
            // These literal keys match the values of EXTRA_CONTENT and EXTRA_CHAPTER, which
            // onCreate reads.
            args.putString("CONTENT", content)
            args.putInt("CHAPTER", chapter)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Called for textToSpeech only, because viewTextToSpeech was given its own empty listener. A
     * status other than SUCCESS is ignored, and the engine is left without a language set.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS){
            // Asks for US English. setLanguage returns a status code rather than throwing, so the
            // result is checked below.
            val result = textToSpeech!!.setLanguage(Locale.US)
            // Only missing data and unsupported language count as failure. The other results,
            // which report that the language or a variant is available, pass without a message.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                // Informs the user with a long toast. The engine stays alive, so word taps still
                // call speak afterwards.
                Toast.makeText(context, "Language is not supported", Toast.LENGTH_LONG).show()
            }
        }
    }
}
