/*
 * Mutable holder of a question, its answer, four option strings and the user's answer.
 */
package com.ralnenia.bioar.biology.model

class MCAnswer (var question:String,var answer:String,var optionA:String,var optionB:String,var optionC:String,var optionD:String,var userAnswer:String)
