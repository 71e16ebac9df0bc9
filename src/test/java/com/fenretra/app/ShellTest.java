package com.fenretra.app;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShellTest extends AppTestBase {

    @Test public void startShowsHomeInTheShellWithTheStickyBar() {
        start();
        String t = screenText();
        assertEquals("Nestwell", a.titleV.getText().toString());
        assertTrue(t.contains(a.findPage("home").optString("t")));
        for (String s : new String[]{"Ask BuildHaven (chat)", "What we do", "Home", "Services", "Calculator", "More", "Call", "WhatsApp", "•••"})
            assertTrue(s, t.contains(s));
        assertEquals(a.root.indexOfChild(a.nav) - 1, a.root.indexOfChild(a.stickyBar));
    }
}
