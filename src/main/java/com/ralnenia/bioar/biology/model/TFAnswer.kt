/*
 * Holds a question, its answer, the user's answer and trueAnswer.
 */
package com.ralnenia.bioar.biology.model

class TFAnswer (var question:String,var answer:String,var userAnswer:String,var trueAnswer:String)
