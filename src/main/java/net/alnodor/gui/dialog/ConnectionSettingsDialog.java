/*
 * Edits a SerialSettings object through combo boxes for port, baud rate, flow control, data bits,
 * stop bits and parity. populateOptions fills the boxes: port names come from the javax.comm
 * serial ports, the rest are fixed lists. initComponents lays the boxes out, loadSettings copies
 * the stored values into them and saveSettings copies the selections back. The constructor runs
 * load and then save, so afterwards every field is rewritten from a box selection. Ok saves and
 * hides; Cancel reloads the stored values and hides.
 */
package net.alnodor.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import net.alnodor.gui.beans.ColorButton;
import net.alnodor.log.Log;
import net.alnodor.modem.SerialSettings;

public class ConnectionSettingsDialog extends JDialog{

  TitledBorder titledBorder;
  JPanel mainPanel = new JPanel();
  JLabel parityLabel = new JLabel();
  JLabel stopBitsLabel = new JLabel();
  JComboBox parityBox = new JComboBox();
  JComboBox portNameBox = new JComboBox();
  GridBagLayout settingsLayout = new GridBagLayout();
  JLabel flowControlLabel = new JLabel();
  JLabel dataBitsLabel = new JLabel();
  JLabel portNameLabel = new JLabel();
  JComboBox stopBitsBox = new JComboBox();
  JComboBox flowControlBox = new JComboBox();
  JLabel spacerLabel = new JLabel();
  JPanel settingsPanel = new JPanel();
  JComboBox dataBitsBox = new JComboBox();
  JComboBox baudRateBox = new JComboBox();
  JLabel baudRateLabel = new JLabel();
  JButton cancelButton = new ColorButton();
  JButton okButton = new ColorButton();
  JPanel buttonPanel = new JPanel();
  BorderLayout borderLayout = new BorderLayout();
  Border compoundBorder;
  GridBagLayout buttonLayout = new GridBagLayout();
  JLabel fillerLabel = new JLabel();

  /**
   * Held by reference, so saveSettings writes straight into the caller's object.
   */
  private SerialSettings settings;

  public ConnectionSettingsDialog(Frame frame,String title,boolean modal,SerialSettings settings) {
    super(frame,title,modal);

    try {
      // settings must be assigned before populateOptions, which reads it for the initial
      // selections. A null settings ends in an exception that is caught and logged below.
      this.settings=settings;
      populateOptions();
      initComponents();
      // pack must follow initComponents so that the components it measures are already in place.
      this.pack();
      // A stored value with no matching item leaves the box on its earlier selection, and the save
      // then writes that selection back. For example, a stored baud rate of 1200 is not listed, so
      // the box stays on 300 and 300 is saved.
      loadSettings();
      saveSettings();

    } catch (Exception ex) {
      // Any failure during construction is logged, and the dialog stays as far as it got.
      Log.logException(ex);
    }
  }

  public ConnectionSettingsDialog() {
    // Edits a fresh SerialSettings with no owner and an empty title. initComponents later makes
    // the dialog modal and sets its title anyway.
    this(null,"",false,new SerialSettings());
  }

  public void loadSettings(){
    // On these non-editable boxes, setSelectedItem ignores a value that is not in the list, so an
    // unknown stored value keeps the current selection.
    portNameBox.setSelectedItem(settings.getPort());
    baudRateBox.setSelectedItem(settings.getBaudRateString());
    // The flow-control items carry no direction suffix, so the inbound name loses its " In" to
    // match; a name such as "RTS/CTS In" would select "RTS/CTS". The outbound setting is never
    // read.
    flowControlBox.setSelectedItem(settings.getFlowControlInString().replace(" In", ""));
    dataBitsBox.setSelectedItem(settings.getDataBitsString());
    stopBitsBox.setSelectedItem(settings.getStopBitsString());
    parityBox.setSelectedItem(settings.getParityString());
  }

  /**
   * The boxes' strings are passed as shown. The single flow-control choice is written for both
   * directions, under its "... In" and "... Out" names; "None In" and "None Out" are unknown
   * names, which give 0.
   */
  public void saveSettings(){
    // With no serial ports the port box is empty, so getSelectedItem gives null and null is passed
    // to setPort. The casts hold because every item added to these boxes is a String.
    settings.setPort((String) portNameBox.getSelectedItem());
    settings.setBaudRate((String) baudRateBox.getSelectedItem());
    settings.setFlowControlIn((String) flowControlBox.getSelectedItem() + " In");
    settings.setFlowControlOut((String) flowControlBox.getSelectedItem() + " Out");
    settings.setDataBits((String) dataBitsBox.getSelectedItem());
    settings.setStopBits((String) stopBitsBox.getSelectedItem());
    settings.setParity((String) parityBox.getSelectedItem());
  }

  public void refreshPorts(){
    // Cleared first because populatePortNames only appends.
    portNameBox.removeAllItems();
    populatePortNames();
    // After the refill, the first listed port is selected; this line keeps the stored port instead
    // if it is still present. settings itself does not change until saveSettings runs.
    portNameBox.setSelectedItem(settings.getPort());
  }

  void initComponents() throws Exception{
    titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Settings");
    // The border around the settings grid combines a titled etched outline with 7, 7, 5 and 7
    // pixels of inner padding.
    compoundBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)), "Settings"),
        BorderFactory.createEmptyBorder(7, 7, 5, 7));
    // These lines override the modal flag and the title passed to the constructor, so the dialog
    // is always modal and always carries this title.
    this.setModal(true);
    this.setResizable(false);
    this.setTitle("Connection Parameter");
    parityLabel.setText("Parity:");
    stopBitsLabel.setText("Stop Bits:");
    flowControlLabel.setText("Flow Control:");
    dataBitsLabel.setText("Data Bits:");
    portNameLabel.setText("Port Name:");
    spacerLabel.setText(" ");
    settingsPanel.setLayout(settingsLayout);
    settingsPanel.setBorder(compoundBorder);
    // These huge sizes never reach pack, because mainPanel's fixed preferred size means its layout
    // is never asked for one. Inside mainPanel, the centre region simply takes whatever space the
    // button row leaves.
    settingsPanel.setMinimumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    settingsPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    baudRateLabel.setText("Baud Rate:");
    // Each button's minimum, preferred and maximum sizes are all 73 by 27 pixels, and with fill
    // NONE GridBagLayout keeps them at that size.
    cancelButton.setMaximumSize(new Dimension(73, 27));
    cancelButton.setMinimumSize(new Dimension(73, 27));
    cancelButton.setPreferredSize(new Dimension(73, 27));
    cancelButton.setMargin(new Insets(2, 13, 2, 13));
    cancelButton.setMnemonic('0');
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    });
    okButton.setMaximumSize(new Dimension(73, 27));
    okButton.setMinimumSize(new Dimension(73, 27));
    okButton.setPreferredSize(new Dimension(73, 27));
    okButton.setText("Ok");
    okButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        onOk(e);
      }
    });
    buttonPanel.setLayout(buttonLayout);
    mainPanel.setLayout(borderLayout);
    // 285 by 230 decides the packed size of the whole dialog, to which the window insets are
    // added.
    mainPanel.setPreferredSize(new Dimension(285, 230));
    // All six boxes share a 125 by 21 minimum, so GridBagLayout shrinks none of them below 125
    // pixels when space is tight.
    portNameBox.setMinimumSize(new Dimension(125, 21));
    baudRateBox.setMinimumSize(new Dimension(125, 21));
    dataBitsBox.setMinimumSize(new Dimension(125, 21));
    flowControlBox.setMinimumSize(new Dimension(125, 21));
    stopBitsBox.setMinimumSize(new Dimension(125, 21));
    parityBox.setMinimumSize(new Dimension(125, 21));
    borderLayout.setHgap(5);
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    buttonPanel.add(okButton,
                    new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
                                           ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                                           new Insets(5, 0, 5, 5), 0, 0));
    buttonPanel.add(cancelButton,
                    new GridBagConstraints(3, 0, 1, 2, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                           new Insets(5, 0, 5, 5), 0, 0));
    // The filler in column 0 carries the only horizontal weight, so it takes all spare width and
    // pushes Ok (column 2) and Cancel (column 3) to the right.
    buttonPanel.add(fillerLabel,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    mainPanel.add(settingsPanel, BorderLayout.CENTER);
    // The grid pairs a label row with a box row: port and baud rate in rows 0-1, flow control and
    // data bits in rows 2-3, stop bits and parity in rows 4-5. Column 0 is on the left and column
    // 2 on the right. Column 1 holds only the flow-control box, which spans two columns.
    settingsPanel.add(portNameLabel,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 0, 5), 0, 0));
    settingsPanel.add(portNameBox,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(2, 5, 5, 5), 0, 0));
    settingsPanel.add(baudRateLabel,
                      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 0, 5), 0, 0));
    settingsPanel.add(baudRateBox,
                      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(2, 5, 5, 5), 0, 0));
    settingsPanel.add(flowControlLabel,
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 0, 5), 0, 0));
    settingsPanel.add(flowControlBox,
                      new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(2, 5, 5, 5), 0, 0));
    // The blank text gives row 6 one text line of height below the last box.
    settingsPanel.add(spacerLabel,
                      new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
    settingsPanel.add(dataBitsBox,
                      new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(2, 5, 5, 5), 0, 0));
    settingsPanel.add(dataBitsLabel,
                      new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 0, 5), 0, 0));
    settingsPanel.add(stopBitsBox,
                      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(2, 5, 5, 5), 0, 0));
    settingsPanel.add(stopBitsLabel,
                      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 0, 5), 0, 0));
    settingsPanel.add(parityLabel,
                      new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 0, 5), 0, 0));
    settingsPanel.add(parityBox,
                      new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(2, 5, 10, 5), 0, 0));

  }

  /**
   * Walks every port that javax.comm reports and appends the names of the serial ones in the order
   * given, skipping other port types. It never clears the box, so callers start from an empty one.
   */
  void populatePortNames(){
    CommPortIdentifier portIdentifier;
    for(Enumeration portIdentifiers=CommPortIdentifier.getPortIdentifiers();portIdentifiers.hasMoreElements();)
      if((portIdentifier=(CommPortIdentifier)portIdentifiers.nextElement()).getPortType()==CommPortIdentifier.PORT_SERIAL)
        portNameBox.addItem(portIdentifier.getName());
  }

  /**
   * Hides rather than disposes, so the same dialog can be shown again with its boxes intact.
   */
  void onOk(ActionEvent e){
      saveSettings();
      this.setVisible(false);
  }

  void onCancel(ActionEvent e){
      // Reloading puts the boxes back to the stored values, so the discarded edits do not appear
      // the next time the dialog is shown.
      loadSettings();
      this.setVisible(false);
  }

  private void populateOptions(){
    populatePortNames();
    portNameBox.setSelectedItem(settings.getPort()); // default port
    // Items and stored values are compared as strings, so the stored rate is turned into its
    // decimal text before selecting.
    baudRateBox.addItem("300");
    baudRateBox.addItem("2400");
    baudRateBox.addItem("4800");
    baudRateBox.addItem("9600");
    baudRateBox.addItem("14400");
    baudRateBox.addItem("19200");
    baudRateBox.addItem("28800");
    baudRateBox.addItem("38400");
    baudRateBox.addItem("57600");
    baudRateBox.addItem("115200");
    baudRateBox.setSelectedItem(Integer.toString(settings.getBaudRate()));
    flowControlBox.addItem("None");
    flowControlBox.addItem("Xon/Xoff");
    flowControlBox.addItem("RTS/CTS");
    // The items carry no " In" suffix, so this selection holds only for a name without one.
    // loadSettings, run later by the constructor, selects again with the suffix removed.
    flowControlBox.setSelectedItem(settings.getFlowControlInString());
    dataBitsBox.addItem("5");
    dataBitsBox.addItem("6");
    dataBitsBox.addItem("7");
    dataBitsBox.addItem("8");
    dataBitsBox.setSelectedItem(settings.getDataBitsString());
    // Stop bits are kept as strings, so "1.5" can sit alongside the whole counts.
    stopBitsBox.addItem("1");
    stopBitsBox.addItem("1.5");
    stopBitsBox.addItem("2");
    stopBitsBox.setSelectedItem(settings.getStopBitsString());
    parityBox.addItem("None");
    parityBox.addItem("Even");
    parityBox.addItem("Odd");
    parityBox.setSelectedItem(settings.getParityString());
  }
}
