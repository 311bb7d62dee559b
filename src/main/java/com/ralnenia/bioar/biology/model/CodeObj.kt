/*
 * Pairs a code string with an integer count; both fields stay mutable.
 */
package com.ralnenia.bioar.biology.model

class CodeObj(var code:String, var count: Int)
