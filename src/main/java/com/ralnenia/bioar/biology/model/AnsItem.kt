package com.ralnenia.bioar.biology.model

/**
 * coAns starts empty and init replaces it with co_ans, so it always holds the constructor value.
 */
class AnsItem (var num:String,var answered:String,co_ans:String){
    var coAns: String=""
    init {
        coAns=co_ans
    }
}
