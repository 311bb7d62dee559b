/*
 * Mutable holder of three strings: num, answered and coAns.
 */
package com.ralnenia.bioar.biology.model

class AnsItem (var num:String,var answered:String,var coAns:String)
