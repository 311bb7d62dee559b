/*
 * Holds one video's title, chapter number, int thumbnail, duration and two links.
 */
package com.ralnenia.bioar.biology.model

class YouTubeVideo(var title: String, var chapter: Int, var thumbnail: Int, var duration: String, var link: String, var driveLink: String)
