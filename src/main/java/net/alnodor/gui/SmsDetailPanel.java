/*
 * Shows one SMS as a header row of date and number labels above a scrolling, read-only text area.
 * The constructor builds the layout once, and setSms then fills the three value components from a
 * message or blanks them for null. The body area keeps its default 160-character document, so text
 * set through setSms is filtered and cut by that document too.
 */
package net.alnodor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.alnodor.gui.beans.TextAreaWithLimit;
import net.alnodor.log.Log;
import net.alnodor.pdu.SmsMessage;

/**
 * Displays the date, number and text of an SMS.<br>
 * The text cannot be edited, but it can be copied to the
 * clipboard with the context menu.
 */

public class SmsDetailPanel extends JPanel {
  JPanel headerPanel = new JPanel();
  JLabel dateLabel = new JLabel();
  JLabel dateValue = new JLabel();
  JLabel numberLabel = new JLabel();
  BorderLayout borderLayout = new BorderLayout();
  JLabel numberValue = new JLabel();
  JScrollPane scrollPane = new JScrollPane();
  TextAreaWithLimit messageArea = new TextAreaWithLimit();
  GridBagLayout headerLayout = new GridBagLayout();
  /**
   * Created once in initComponents and shared by both value labels.
   */
  Border emptyBorder;
  SMSGuiFrame frame;

  /**
   * Any exception from building the layout is logged rather than thrown, so the panel is still
   * created, possibly only partly laid out.
   */
  public SmsDetailPanel() {
    try {
      initComponents();
    }
    catch (Exception e) {
      Log.logException(e);
    }
  }

  private void initComponents() throws Exception {
    emptyBorder = BorderFactory.createEmptyBorder();

    //  Erzeugen und Layouten der Komponenten 
    this.setLayout(borderLayout);
    headerPanel.setLayout(headerLayout);
    dateLabel.setPreferredSize(new Dimension(40, 17));
    dateLabel.setText("Date:");
    dateValue.setBackground(UIManager.getColor("Label.background"));
    dateValue.setBorder(emptyBorder);
    // A zero preferred height lets the 17-pixel labels set the row height, and the BOTH fill below
    // stretches the value to it.
    dateValue.setPreferredSize(new Dimension(120, 0));
    numberLabel.setMaximumSize(new Dimension(55, 17));
    numberLabel.setMinimumSize(new Dimension(55, 17));
    numberLabel.setPreferredSize(new Dimension(40, 17));
    numberLabel.setText("Number:");
    numberValue.setBackground(UIManager.getColor("Label.background"));
    numberValue.setBorder(emptyBorder);
    numberValue.setPreferredSize(new Dimension(120, 0));
    messageArea.setBorder(null);
    // Read-only, but the context menu inherited from the text area still offers Copy when text is
    // selected.
    messageArea.setEditable(false);
    messageArea.setMargin(new Insets(5, 5, 5, 5));
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    this.setPreferredSize(new Dimension(440, 62));
    headerPanel.setBorder(BorderFactory.createEtchedBorder());
    this.add(headerPanel, BorderLayout.NORTH);
    // The header is one grid row: date label in column 0, date value spanning 1 to 3, number label
    // in 4, number value spanning 5 to 7. Weights 0.1, 0.4, 0.1, 0.4 split extra width roughly
    // 1:4:1:4, so 100 extra pixels give each value about 40.
    headerPanel.add(
        dateLabel,
        new GridBagConstraints(
            0,
            0,
            1,
            1,
            0.1,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 0),
            0,
            0));
    headerPanel.add(
        dateValue,
        new GridBagConstraints(
            1,
            0,
            3,
            1,
            0.4,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5),
            0,
            0));
    headerPanel.add(
        numberLabel,
        new GridBagConstraints(
            4,
            0,
            1,
            1,
            0.1,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 5, 0),
            0,
            0));
    headerPanel.add(
        numberValue,
        new GridBagConstraints(
            5,
            0,
            3,
            1,
            0.4,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5),
            0,
            0));
    this.add(scrollPane, BorderLayout.CENTER);
    // The area becomes the viewport's view, so long messages scroll instead of enlarging the
    // panel.
    scrollPane.getViewport().add(messageArea, null);
  }

  /**
   * Sets a new SMS, or null to clear the displayed content.
   * @param sms The new SMS, or null if no message should
   * be displayed.
   */

  public void setSms(SmsMessage sms) {
if( sms != null ) {
  // setText replaces the document content through insertString, so a body over 160 characters is
  // cut with a beep.
  dateValue.setText(sms.getDateText());
  numberValue.setText(sms.getNumber());
  messageArea.setText(sms.getText());
}
else {
  // Empty strings clear all three fields; the area's insertString returns at once for empty input.
  dateValue.setText("");
  numberValue.setText("");
  messageArea.setText("");
}
  }
}
