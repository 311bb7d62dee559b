/*
 * Holds a chapter label, a title and the chapter number.
 */
package com.ralnenia.bioar.biology.model

class QuizItem(var chapter: String, var title: String, var chapter_no: Int)
