/*
 * Mutable holder of a question, its answer and the user's answer.
 */
package com.ralnenia.bioar.biology.model

class FBAnswer (var question:String,var answer:String,var userAnswer:String)
