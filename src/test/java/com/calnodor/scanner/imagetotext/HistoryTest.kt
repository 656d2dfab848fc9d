/*
 * Tests the scan-history flow end to end under Robolectric. A result must be shown, stored once,
 * shared and saved to a file, and edits must rewrite the stored row. The history list must show
 * rows newest first, open them and page through to the oldest. Storage runs on background threads,
 * so the tests poll rows() and the UI with waitFor instead of reading them once.
 */
package com.calnodor.scanner.imagetotext

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnodor.scanner.imagetotext.data.ScanHistory
import com.calnodor.scanner.imagetotext.data.TextScannerDb
import com.calnodor.scanner.imagetotext.ui.edit_result.EditResultActivity
import com.calnodor.scanner.imagetotext.ui.premium.UpgradePremiumActivity
import com.calnodor.scanner.imagetotext.ui.scan_history.ScanHistoryActivity
import com.calnodor.scanner.imagetotext.ui.scan_result.ScanResultActivity
import java.text.SimpleDateFormat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class HistoryTest : AppTest() {
    /**
     * Must match the extra key the result and edit screens use, since intents are both built and
     * read here with this literal.
     */
    private val historyExtra = "EXTRA_SCAN_HISTORY"

    @Test
    fun resultShowsAndStoresTextSharesSavesAndNavigates() {
        startApp()
        val first = result("Hello world")
        assertEquals("Hello world", first.get().text(R.id.text_result))
        // The row is written in the background, so the test polls until it appears.
        waitFor { rows().map { it.text_result } == listOf("Hello world") }
        assertEquals("Hello world", first.recreate().get().text(R.id.text_result)) // e.g. rotated: no second row
        val second = result("Second page").get()
        waitFor { rows().map { it.text_result } == listOf("Hello world", "Second page") }
        // Two rows with distinct ids, one per scan.
        assertEquals(2, rows().map { it.id }.toSet().size)

        second.click(R.id.btn_share)
        // Share starts a chooser that wraps an ACTION_SEND intent carrying the text.
        val chooser = nextStartedActivity()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Second page", share.getStringExtra(Intent.EXTRA_TEXT))

        val dir = MainActivity.getOutputDirectory(app)
        // A snapshot of the output directory, so the file Save adds can be found by difference.
        val before = dir.listFiles()!!.toSet()
        second.click(R.id.btn_save)
        val saved = dir.listFiles()!!.toSet() - before
        assertEquals(1, saved.size)
        assertTrue(saved.single().name.endsWith(".txt"))
        assertEquals("Second page", saved.single().readText())
        // The toast must name the saved file, formatted through the saved_text_result string.
        assertEquals(app.getString(R.string.saved_text_result, saved.single().name), ShadowToast.getTextOfLatestToast())

        second.click(R.id.remove_ads)
        // open pops the started intent and checks that it targets UpgradePremiumActivity.
        open(UpgradePremiumActivity::class.java)
        second.click(R.id.btn_back)
        assertTrue(second.isFinishing)
    }

    @Test
    fun editStoresNewTextAndTimeAndResultShowsItOnReturn() {
        startApp()
        val resultScreen = result("Helo wrld")
        waitFor { rows().size == 1 }
        val stored = rows().single()
        // Edit carries the stored row once the result screen has read it back.
        waitFor {
            resultScreen.get().click(R.id.btn_edit)
            nextStartedActivity()?.getParcelableExtra<ScanHistory>(historyExtra) != null
        }
        // A fresh tap queues the intent that open consumes next, since the loop already popped the
        // one it checked.
        resultScreen.get().click(R.id.btn_edit)
        val edit = open(EditResultActivity::class.java).get()
        assertEquals("Helo wrld", edit.text(R.id.text_result))
        edit.findViewById<EditText>(R.id.text_result).setText("Hello world")
        edit.click(R.id.btn_save)
        assertTrue(edit.isFinishing)
        waitFor { rows().single().text_result == "Hello world" }
        assertEquals(stored.id, rows().single().id)
        // Times are parsed from the stored text and compared as numbers; a larger epoch millis
        // value shows the save replaced it.
        assertTrue(rows().single().edited_time.toLong() > stored.edited_time.toLong())

        // Pausing and resuming the result screen lets it pick up the edited text, which the test
        // then waits for.
        resultScreen.pause().resume()
        waitFor { resultScreen.get().text(R.id.text_result) == "Hello world" }

        // Without a stored row (Edit tapped before it was read back) Save stores nothing.
        val noRow = Robolectric.buildActivity(EditResultActivity::class.java,
            Intent(app, EditResultActivity::class.java).putExtra(historyExtra, null as ScanHistory?)).setup().get()
        noRow.findViewById<EditText>(R.id.text_result).setText("lost")
        noRow.click(R.id.btn_save)
        assertTrue(noRow.isFinishing)
        // Gives any write started by Save time to land before asserting that nothing changed.
        settle()
        assertEquals(listOf("Hello world"), rows().map { it.text_result })
    }

    @Test
    fun historyListsScansNewestFirstWithEditTimeAndOpensOne() {
        val dao = TextScannerDb.getInstance(app).scanHistoryDao()
        // The times are not in insertion order. The expected rows are scan 2, 1, 0, newest insert
        // first, so their labels show 1 650…, 1 600…, 1 700… — the times reversed, not sorted.
        val times = listOf(1_700_000_000_000L, 1_600_000_000_000L, 1_650_000_000_000L)
        runBlocking { times.forEachIndexed { i, t -> dao.insert(ScanHistory(0, "scan $i", t.toString())) } }
        val main = startApp().get()
        main.click(R.id.btn_history)
        val history = open(ScanHistoryActivity::class.java).get()
        val list = history.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.childCount == 3 }
        // Formats with the JVM's default locale and time zone, and the expected labels are built
        // with these.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val items = (0 until 3).map { list.getChildAt(it) }
        assertEquals(listOf("scan 2", "scan 1", "scan 0"), items.map { it.findViewById<TextView>(R.id.text_result).text.toString() })
        assertEquals(times.reversed().map { "[\uD83D\uDCDD \uFE0FEDIT]\uFE0F " + format.format(it) },
            items.map { it.findViewById<TextView>(R.id.edit_history).text.toString() })

        // items[1] is "scan 1", the middle row.
        items[1].performClick()
        val opened = open(ScanResultActivity::class.java).get()
        assertEquals("scan 1", opened.text(R.id.text_result))
        settle()
        // Opening a stored scan must not add a row: there are still three once background work has
        // settled.
        assertEquals(3, rows().size)

        history.click(R.id.remove_ads)
        open(UpgradePremiumActivity::class.java)
        history.click(R.id.btn_back)
        assertTrue(history.isFinishing)
    }

    @Test
    fun historyPagesThroughToTheOldestScan() {
        val dao = TextScannerDb.getInstance(app).scanHistoryDao()
        // All 150 rows share one time, so their order can come only from insertion.
        runBlocking { for (i in 1..150) dao.insert(ScanHistory(0, "scan $i", "1700000000000")) }
        startApp().get().click(R.id.btn_history)
        val list = open(ScanHistoryActivity::class.java).get().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.childCount > 0 }
        // Scrolls to the last position, which holds the oldest scan, so later pages must be
        // loaded.
        list.scrollToPosition(149)
        waitFor {
            // Passes once all 150 items are counted and "scan 1", the first inserted, is among the
            // bound children.
            list.adapter!!.itemCount == 150 && (0 until list.childCount).any {
                list.getChildAt(it).findViewById<TextView>(R.id.text_result).text == "scan 1"
            }
        }
    }

    /** Lets background Room work that may have been started finish. */
    private fun settle() {
        // Idles, sleeps so background threads can finish and post their results, then idles again
        // to run them.
        waitFor { true }
        Thread.sleep(200)
        waitFor { true }
    }
}
