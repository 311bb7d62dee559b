/*
 * Mutable holder of words, a unicode string and a subtitle under a chapter number.
 */
package com.ralnenia.bioar.biology.model

class ChapterWordModel (var id:Int,var words:String,var unicode:String,var chapter:Int,var subtitle:String)
