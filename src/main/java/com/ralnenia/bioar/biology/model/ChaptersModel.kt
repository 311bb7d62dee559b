/*
 * Mutable holder tying an id, chapter and section to a section title.
 */
package com.ralnenia.bioar.biology.model

class ChaptersModel(var id:Int,var chapter:Int,var section:Int,var section_title:String)
