/*
 * Mutable holder pairing an id, chapter and section number with text content.
 */
package com.ralnenia.bioar.biology.model

class ChapterSectionModel (var id:Int,var chapter: Int,var section:Int,var content:String)
