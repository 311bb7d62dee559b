/*
 * Holds one saved question with its status and suggestion, which QuizAnsListAdapter shows.
 */
package com.ralnenia.bioar.biology.model

class QuizAnsItem(var question: String, var status: String, var suggestion: String)
