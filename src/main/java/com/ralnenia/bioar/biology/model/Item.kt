/*
 * Pairs a chapter label with a title, both as editable strings.
 */
package com.ralnenia.bioar.biology.model

class Item(var chapter: String, var title: String)
