/*
 * Runs under Robolectric and checks that the first DatabaseAssets.open copies the bundled database
 * file into the app's database folder. It then checks that each group of queries returns data: a
 * true/false round saved and read back by its timestamp, chapters and sections in two languages,
 * figures with their labels, and the legacy question table with its score record. All checks share
 * one fresh database, so earlier writes affect later reads.
 */
package com.ralnenia.bioar.biology.services

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseAssetsTest {

    @Test
    fun firstOpenCopiesTheDatabaseAndEveryKindOfQueryAnswers() {
        val app = RuntimeEnvironment.getApplication()
        // The file must not exist before open, which shows that open itself does the copy.
        assertFalse(app.getDatabasePath("biologydatabase_v5.db").exists())
        val db = DatabaseAssets(app)
        db.open()
        assertTrue(app.getDatabasePath("biologydatabase_v5.db").exists())

        // Draw a practice round, save the answers, read them back by the round's timestamp
        val round = db.getTFQuestions(1, 10)
        // Ten distinct ids show that a round of 10 repeats no question.
        assertEquals(10, round.map { it.id }.distinct().size)
        assertTrue(round.all { it.chapter == 1 && it.answer in listOf("TRUE", "FALSE") })
        round.forEach { it.user_answer = "TRUE"; it.timestamp = "t1" }
        db.setTFAnswers(1, round)
        // Only t1 was saved for chapter 1 in this fresh database, so exactly one timestamp comes
        // back.
        assertEquals(listOf("t1"), db.getTFTimestamp(1))
        val scores = db.getTFScores("t1", 1)
        assertEquals(round.map { it.question }.sorted(), scores.map { it.question }.sorted())
        assertTrue(scores.all { it.user_answer == "TRUE" })

        // Chapters with their sections, and section content in both languages
        val all = db.getAllChapter()
        // distinct keeps the order of first appearance, so chapters must come back in order from 1
        // to 12.
        assertEquals((1..12).toList(), all.map { it.chapter }.distinct())
        assertEquals("The root", all[0].section_title)
        val eng = db.getChapterSection(2, "eng")
        val mm = db.getChapterSection(2, "mm")
        assertEquals(listOf(1, 2), eng.map { it.section })
        assertTrue(eng[0].content.contains("Parts of a flower") && mm[0].content != eng[0].content)

        // Figures: learn pictures by chapter, labelling pictures with their labels
        val ids = db.getImageId(1)
        assertTrue(ids.size > 1 && db.getName(ids[0]).isNotEmpty())
        assertTrue(db.getImage(ids[0]).width > 0 && db.getImage("Fig1.10").width > 0)
        // Fig1.10 must have as many answers as it has labels, and the next check requires more
        // than one.
        assertEquals(db.NoOfLabels("Fig1.10"), db.getAns("Fig1.10").size)
        assertTrue(db.getAns("Fig1.10").size > 1)

        // The legacy question table and its score record
        assertTrue(db.NoOfQuestion(1) >= 20 && db.RanQuestionAndAnswer(1, 1).all { it.isNotEmpty() })
        // The count 7 saved with key k1 must come back from GetCorrectCount, and k1 must be the
        // only key listed for 1.
        db.SaveRecordKey("k1", 7, 1234L, 70.0, 1)
        assertEquals(listOf("k1"), db.GetRecordKey(1))
        assertEquals(7, db.GetCorrectCount("k1"))
        db.close()
    }
}
