package net.alnodor.gui;

import static net.alnodor.StandInPhone.waitUntil;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.alnodor.Dialogs;
import net.alnodor.StandInPhone;
import net.alnodor.gui.beans.LimitedTextField;
import net.alnodor.gui.beans.NumericField;
import net.alnodor.gui.dialog.PhonebookEntryDialog;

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

  /** Selects, on the event thread, the row whose cell in the given column shows the value. */
  static void selectRow(final JTable table, final int column, final Object value) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (int row = 0; row < table.getRowCount(); row++)
        if (table.getValueAt(row, column).equals(value))
          table.setRowSelectionInterval(row, row);
    });
  }

  /** Waits for a modem job that is starting now to end. */
  static void awaitJob(SMSGuiFrame frame) throws Exception {
    waitUntil(() -> !idle(frame));
    waitUntil(() -> idle(frame));
  }

  static void disconnect(SMSGuiFrame frame) throws Exception {
    frame.toggleConnection(null);
    waitUntil(() -> frame.connectionStatus.getText().equals("Not connected") && idle(frame));
    frame.dispose();
  }

  /** Fills the phonebook entry dialog the program shows and presses Save (null keeps a field). */
  static void fillEntryDialog(final String name, final String number, final int location) throws Exception {
    waitUntil(() -> entryDialog() != null);
    final PhonebookEntryDialog dialog = entryDialog();
    SwingUtilities.invokeAndWait(() -> {
      if (location >= 0)
        Dialogs.find(dialog.getContentPane(), JComboBox.class).setSelectedIndex(location);
      if (name != null)
        Dialogs.find(dialog.getContentPane(), LimitedTextField.class).setText(name);
      if (number != null)
        Dialogs.find(dialog.getContentPane(), NumericField.class).setText(number);
    });
    Dialogs.press(dialog.getContentPane(), "Save");
    waitUntil(() -> !dialog.isShowing());
  }

  static PhonebookEntryDialog entryDialog() {
    for (Window w : Window.getWindows())
      if (w instanceof PhonebookEntryDialog && w.isShowing())
        return (PhonebookEntryDialog) w;
    return null;
  }
}
