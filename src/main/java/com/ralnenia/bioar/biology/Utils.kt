/*
 * Turns an HTML string into styled text using the legacy parsing mode.
 */
package com.ralnenia.bioar.biology

import android.text.Html
import android.text.Spanned

object Utils {
    @JvmStatic
    fun fromHtml(html: String): Spanned {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }
}
