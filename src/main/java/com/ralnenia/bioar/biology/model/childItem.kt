package com.ralnenia.bioar.biology.model

/**
 * name is the figure's key, title what its button shows.
 */
class childItem(var name: String, var title: String)
