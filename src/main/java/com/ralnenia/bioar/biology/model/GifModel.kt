/*
 * Pairs a name with a driveLink string; both fields stay mutable.
 */
package com.ralnenia.bioar.biology.model

class GifModel(var name:String,var driveLink:String)
