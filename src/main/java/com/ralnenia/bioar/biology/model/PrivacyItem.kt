/*
 * Pairs a title with one paragraph of text.
 */
package com.ralnenia.bioar.biology.model

class PrivacyItem(var title: String, var paragraph: String)
