/*
 * Pins down rules of the engine's plain helpers without Android. PRI scripts must read back both
 * what PRI writes and what is typed by hand. SearchableName ranks how a query matches a name, and
 * Instruction splits a target from its body.
 */
package com.ss.aris.open

import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.SearchableName
import com.ss.aris.open.pipes.pri.PRI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {

    @Test
    fun priReadsBackWhatTheFilesWrite() {
        val widget = PRI.parse(PRI("pipe").addId(58).addExecutable("?widgetId=3").toString())!!
        assertEquals(58, widget.id)
        assertEquals("?widgetId=3", widget.executable)

        // InstantRunConfigFragment reads the host of an encoded url; hand-written scripts keep it raw
        val url = "https://www.google.com/search?q="
        assertEquals(url, PRI.parse("pipe://id=4/exe=" + java.net.URLEncoder.encode(url, "utf-8"))!!.executable)
        assertEquals(url, PRI.parse("pipe://id=4/exe=$url")!!.executable)

        // The name value holds a slash, which also separates the parts of a script, and must still
        // read back whole.
        val location = PRI.parse(PRI("pipe").addId(38).addParameter("location", "1.5,2").addParameter("name", "a/b").toString())!!
        assertEquals("1.5,2", location.getParameter("location"))
        assertEquals("a/b", location.getParameter("name"))

        // plain text is no script; a link is one with head http(s); typed text keeps its value
        assertNull(PRI.parse("hello world"))
        assertEquals("https", PRI.parse("https://example.org/x")!!.head)
        assertEquals("two\nlines", PRI.parse(PRI("admin.ss.type", "two\nlines").toString())!!.value)
        assertEquals("note1", PRI.parse("save://note1")!!.executable)
    }

    @Test
    fun searchMatchesWholeNameWordsAndInitials() {
        val name = SearchableName("Mail", "Box")
        // Lower is closer: 0 for the whole name, 1 for a prefix, 2 for a later word, 3 for
        // initials, and -1 for no match, including empty text.
        assertEquals(0, name.match("mailbox"))
        assertEquals(1, name.match("Ma"))
        assertEquals(2, name.match("box"))
        assertEquals(3, name.match("mb"))
        assertEquals(-1, name.match("x"))
        assertEquals(-1, name.match(""))
    }

    @Test
    fun instructionSplitsTargetAndBody() {
        // A trailing dot with nothing after it leaves an empty body; the text before the dot is
        // the target in pre.
        assertTrue(Instruction("chrome.").isBodyEmpty)
        assertFalse(Instruction("chrome").isBodyEmpty)
        assertEquals("chrome", Instruction("chrome.share").pre)
    }
}
