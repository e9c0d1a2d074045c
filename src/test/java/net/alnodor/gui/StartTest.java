package net.alnodor.gui;

import static net.alnodor.StandInPhone.waitUntil;
import static net.alnodor.gui.NewSmsTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import net.alnodor.Dialogs;
import net.alnodor.gui.dialog.DebugPropertiesDialog;
import net.alnodor.gui.theme.SmsMetalTheme;
import net.alnodor.log.Log;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
  static SMSGuiFrame frame;
  static String logged;

  @BeforeClass
  public static void start() throws Throwable {
    PrintStream err = System.err;
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    Log.setLevel(Log.ERROR);
    System.setErr(new PrintStream(output, true));
    try {
      frame = new AlnoDor().frame;
    } finally {
      System.setErr(err);
    }
    logged = output.toString();
  }

  @Test
  public void startOpensMainWindowWithTabsAndMenus() {
    assertEquals("", logged);
    assertTrue(frame.isShowing());
    assertEquals("Not connected", frame.connectionStatus.getText());
    String[] tabs = {"New SMS", "In-/Outbox", "Phonebook", "Information"};
    assertEquals(tabs.length, frame.tabbedPane.getTabCount());
    for (int i = 0; i < tabs.length; i++)
      assertEquals(tabs[i], frame.tabbedPane.getTitleAt(i));
    String[] menus = {"File", "Phonebook", "Settings", "?"};
    assertEquals(menus.length, frame.getJMenuBar().getMenuCount());
    for (int i = 0; i < menus.length; i++)
      assertEquals(menus[i], frame.getJMenuBar().getMenu(i).getText());
  }

  @Test
  public void altShiftDOpensTheDebugDialog() throws Exception {
    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0,
        InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_D, 'D')));
    waitUntil(() -> debugDialog() != null);
    DebugPropertiesDialog dialog = debugDialog();
    Dialogs.press(dialog.getContentPane(), "Trace");
    Dialogs.press(dialog.getContentPane(), "File");
    assertEquals(Log.TRACE, Log.getLevel());
    assertTrue(Log.isFileOutput());
    Dialogs.press(dialog.getContentPane(), "Display");
    Dialogs.press(dialog.getContentPane(), "None");
    assertEquals(Log.OFF, Log.getLevel());
    assertFalse(Log.isFileOutput());
    Dialogs.press(dialog.getContentPane(), "Close");
    waitUntil(() -> debugDialog() == null);
  }

  public static DebugPropertiesDialog debugDialog() {
    for (Window w : Window.getWindows())
      if (w instanceof DebugPropertiesDialog && w.isShowing())
        return (DebugPropertiesDialog) w;
    return null;
  }

  @Test
  public void lookAndFeelSwitchesTheWindowAndItsDialogs() throws Exception {
    assertFalse(frame.windowsItem.isEnabled());
    assertFalse(frame.macItem.isEnabled());
    onEdt(frame.metalItem::doClick);
    assertEquals(MetalLookAndFeel.class, UIManager.getLookAndFeel().getClass());
    assertEquals(DefaultMetalTheme.class, MetalLookAndFeel.getCurrentTheme().getClass());
    assertEquals("MetalButtonUI", Dialogs.find(frame.settingsDialog.getContentPane(), JButton.class).getUI().getClass().getSimpleName());
    onEdt(frame.kunststoffItem::doClick);
    assertEquals(SMSGuiFrame.kunststoffLookAndFeelName, UIManager.getLookAndFeel().getClass().getName());
    assertEquals(SmsMetalTheme.class, MetalLookAndFeel.getCurrentTheme().getClass());
    assertEquals("KunststoffButtonUI", Dialogs.find(frame.settingsDialog.getContentPane(), JButton.class).getUI().getClass().getSimpleName());
    assertTrue(frame.kunststoffItem.isSelected());
    // a toolbar button takes the look and feel's button colour back when the mouse leaves it
    JButton settings = frame.settingsButton;
    onEdt(() -> {
      for (int id : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_EXITED})
        settings.dispatchEvent(new MouseEvent(settings, id, 0, 0, 1, 1, 0, false));
    });
    assertTrue("not the toolbar's", settings.isBackgroundSet());
    assertEquals(UIManager.getColor("Button.background"), settings.getBackground());
  }
}
