package net.alnodor.gui;

import static net.alnodor.StandInPhone.waitUntil;

import net.alnodor.StandInPhone;

/** Test helper: the program's main frame, connected to a stand-in phone as a click on Connect does. */
class Frames {
  static SMSGuiFrame connected(StandInPhone phone) throws Exception {
    SMSGuiFrame frame = new SMSGuiFrame();
    frame.mobileConnection.getConfig().setPort(phone.port);
    frame.toggleConnection(null);
    waitUntil(() -> frame.connectionStatus.getText().startsWith("Connected") && idle(frame));
    return frame;
  }

  /** True when no modem job holds the frame busy. */
  static boolean idle(SMSGuiFrame frame) {
    return !frame.glassPane.isVisible();
  }

  static void disconnect(SMSGuiFrame frame) throws Exception {
    frame.toggleConnection(null);
    waitUntil(() -> frame.connectionStatus.getText().equals("Not connected") && idle(frame));
    frame.dispose();
  }
}
