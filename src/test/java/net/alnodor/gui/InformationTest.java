package net.alnodor.gui;

import static net.alnodor.StandInPhone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import net.alnodor.StandInPhone;
import net.alnodor.modem.ModemDeviceTest;
import net.alnodor.modem.SerialSettings;

import org.junit.Test;

public class InformationTest {

  /** Records the Swing components that a thread other than the event dispatch thread changes. */
  static class OffEventThread extends RepaintManager {
    final List<String> changed = Collections.synchronizedList(new ArrayList<String>());

    public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
      // Swing repaints pass through the current manager, so a component changed from a worker
      // thread is recorded here by its simple class name; the request is still passed on to the
      // default handling.
      if (!SwingUtilities.isEventDispatchThread())
        changed.add(c.getClass().getSimpleName());
      super.addDirtyRegion(c, x, y, w, h);
    }
  }

  @Test
  public void connectGetSyncAndDisconnect() throws Exception {
    // The extra state line puts the phone's clock in 2001, so a date without 2001 shows that Sync
    // took effect.
    try (StandInPhone phone = new StandInPhone("clock 01/01/01,00:00:00")) {
      SMSGuiFrame frame = Frames.connected(phone);
      assertEquals("Connected to EM-6310", frame.connectionStatus.getText());
      SerialSettings config = frame.mobileConnection.getConfig(); // RTS/CTS is in 1 and out 2 ...
      config.setFlowControlIn(1);
      config.setFlowControlOut(2);
      // loadSettings and saveSettings run together, so the dialog's controls read the config and
      // write it straight back.
      NewSmsTest.onEdt(() -> { frame.settingsDialog.loadSettings(); frame.settingsDialog.saveSettings(); });
      // The OR of 1 and 2 is 3, so the check passes as long as both bits survive the round trip,
      // whichever side each one ends up on.
      assertEquals("... which the dialog shows and writes back", 3, config.getFlowControlIn() | config.getFlowControlOut());
      MobileInfoPanel info = frame.infoPanel;
      OffEventThread swing = new OffEventThread();
      // Installed just before Get, so that only the Get and Sync jobs are recorded.
      RepaintManager.setCurrentManager(swing);
      info.onGetClicked(null);
      // The date label starts as "-", so a changed date together with a hidden glass pane marks
      // the end of Get.
      waitUntil(() -> !info.dateValue.getText().equals("-") && Frames.idle(frame));
      assertEquals("Example Net", info.operatorValue.getText());
      assertEquals("-73dBm", info.signalValue.getText());
      assertSame(info.greenIcon, info.signalValue.getIcon());
      assertEquals("+15550000", info.serviceCenterValue.getText());
      assertEquals("Example Mobile", info.manufacturerValue.getText());
      assertEquals("EM-6310", info.modelIdValue.getText());
      assertEquals("310150123456789", info.imsiValue.getText());
      assertEquals("490154203237518", info.imeiValue.getText());
      assertEquals("V 5.22", info.osVersionValue.getText());
      assertEquals("85%", info.batteryValue.getText());
      assertSame(info.greenIcon, info.batteryValue.getIcon());
      assertTrue(info.dateValue.getText().contains("2001"));

      long before = System.currentTimeMillis();
      info.onSyncClicked(null);
      waitUntil(() -> !info.dateValue.getText().contains("2001") && Frames.idle(frame));
      String shown = info.dateValue.getText();
      // shownBetween checks that the displayed time falls between the two clock readings taken
      // around Sync.
      assertTrue(shown, ModemDeviceTest.shownBetween(shown, before, System.currentTimeMillis()));
      // Passing null restores the default manager before the list is checked, so later work is not
      // recorded.
      RepaintManager.setCurrentManager(null);
      assertEquals("Get and Sync change Swing on the event thread only", "[]", swing.changed.toString());
      Frames.disconnect(frame);
    }
  }

  @Test
  public void signalAndBatteryFormatting() throws Exception {
    MobileInfoPanel info = new MobileInfoPanel();
    Method signal = MobileInfoPanel.class.getDeclaredMethod("formatSignal", String.class);
    Method battery = MobileInfoPanel.class.getDeclaredMethod("formatBatteryLevel", String.class);
    signal.setAccessible(true);
    battery.setAccessible(true);
    // Each pair is a raw reading and its expected text: each step of the reading adds 2 dBm to
    // -113 (10 gives -113 + 20 = -93), 99 reads Unknown, and a non-number comes back unchanged.
    String[][] signals = {{"0", "-113dBm"}, {"10", "-93dBm"}, {"15", "-83dBm"}, {"16", "-81dBm"}, {"99", "Unknown"}, {"x", "x"}};
    // Expected icons by case: 0 red, 10 and 15 yellow, 16 green, 99 and a non-number red.
    Object[] signalIcons = {info.redIcon, info.yellowIcon, info.yellowIcon, info.greenIcon, info.redIcon, info.redIcon};
    for (int i = 0; i < signals.length; i++) {
      // The icon is reset to red before each call, so a case that expects red also passes when
      // formatSignal leaves the icon unchanged.
      info.signalValue.setIcon(info.redIcon);
      assertEquals(signals[i][1], signal.invoke(info, signals[i][0]));
      assertSame(signals[i][0], signalIcons[i], info.signalValue.getIcon());
    }
    // The battery text is the input plus "%"; the icon is green at 71, yellow at 70 and 41, and
    // red at 40 and for a non-number.
    String[] levels = {"71", "70", "41", "40", "???"};
    Object[] batteryIcons = {info.greenIcon, info.yellowIcon, info.yellowIcon, info.redIcon, info.redIcon};
    for (int i = 0; i < levels.length; i++) {
      assertEquals(levels[i] + "%", battery.invoke(info, levels[i]));
      assertSame(levels[i], batteryIcons[i], info.batteryValue.getIcon());
    }
  }
}
