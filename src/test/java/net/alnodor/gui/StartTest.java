package net.alnodor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.alnodor.log.Log;

import org.junit.Test;

public class StartTest {

  @Test
  public void startOpensMainWindowWithTabsAndMenus() throws Throwable {
    PrintStream err = System.err;
    ByteArrayOutputStream logged = new ByteArrayOutputStream();
    Log.setLevel(Log.ERROR);
    System.setErr(new PrintStream(logged, true));
    AlnoDor program;
    try {
      program = new AlnoDor();
    } finally {
      System.setErr(err);
    }
    SMSGuiFrame frame = program.frame;
    assertEquals("", logged.toString());
    assertFalse(frame.connected);
    assertEquals("Not connected", frame.connectionStatus.getText());
    String[] tabs = {"New SMS", "In-/Outbox", "Phonebook", "Information"};
    assertEquals(tabs.length, frame.tabbedPane.getTabCount());
    for (int i = 0; i < tabs.length; i++)
      assertEquals(tabs[i], frame.tabbedPane.getTitleAt(i));
    String[] menus = {"File", "Phonebook", "Settings", "?"};
    assertEquals(menus.length, frame.getJMenuBar().getMenuCount());
    for (int i = 0; i < menus.length; i++)
      assertEquals(menus[i], frame.getJMenuBar().getMenu(i).getText());
    frame.dispose();
  }
}
