/*
 * Shows a mobile phone's network and device details in two titled grids and lets the user reload
 * them (Get) or set the phone's clock (Sync). jbInit builds the layout with both buttons disabled;
 * setButtonsEnabled turns them on, and setFrame supplies the SMSGuiFrame whose mobileConnection,
 * progress window and info line every action uses. A click starts a background thread that
 * disables the frame's GUI, queries the connection, and hands each result to a label through
 * invokeAndWait before enabling the GUI again. Modem errors become a dialog plus an info text;
 * other errors only an info text; both are logged.
 */
package net.alnodor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import net.alnodor.gui.beans.ColorButton;
import net.alnodor.log.Log;
import net.alnodor.modem.ModemException;

/**
 * Creates a panel which displays the mobile information.
 * <br>
 *
 */


public class MobileInfoPanel extends JPanel {
    BorderLayout baseLayout = new BorderLayout();
    GridBagLayout spareGridLayout = new GridBagLayout();
    BorderLayout mainLayout = new BorderLayout();
    TitledBorder mobileBorder;
    JPanel buttonPanel = new JPanel();
    JButton getButton = new ColorButton();
    /**
     * Null until setFrame is called; every worker method and every event-thread change
     * dereferences it.
     */
    SMSGuiFrame frame;
    JPanel centerPanel = new JPanel();
    JLabel osVersionValue = new JLabel();
    JLabel imsiLabel = new JLabel();
    JPanel detailsPanel = new JPanel();
    JLabel imsiValue = new JLabel();
    JLabel osVersionLabel = new JLabel();
    JLabel manufacturerLabel = new JLabel();
    JLabel modelIdValue = new JLabel();
    JLabel batteryLabel = new JLabel();
    JLabel imeiValue = new JLabel();
    JLabel imeiLabel = new JLabel();
    GridBagLayout detailsLayout = new GridBagLayout();
    JLabel modelIdLabel = new JLabel();
    JLabel batteryValue = new JLabel();
    JLabel manufacturerValue = new JLabel();
    JPanel networkPanel = new JPanel();
    JLabel signalQualityLabel = new JLabel();
    JLabel operatorValue = new JLabel();
    GridBagLayout networkLayout = new GridBagLayout();
    JLabel operatorLabel = new JLabel();
    BorderLayout centerLayout = new BorderLayout();
    TitledBorder emptyBorder;
    TitledBorder placeholderBorder;
    Border etchedBorder;
    TitledBorder networkBorder;
    JLabel signalValue = new JLabel();
    /**
     * Relative resource names resolve against the package of SMSGuiFrame, so these GIFs must sit
     * in net/alnodor/gui/resourcen.
     */
    Icon greenIcon = new ImageIcon(SMSGuiFrame.class.getResource("resourcen/green_circle.gif"));
    /**
     * The three circle icons are shared: formatSignal and formatBatteryLevel set the same
     * instances on signalValue and batteryValue.
     */
    Icon yellowIcon = new ImageIcon(SMSGuiFrame.class.getResource("resourcen/yellow_circle.gif"));
    Icon redIcon = new ImageIcon(SMSGuiFrame.class.getResource(
                "resourcen/red_circle.gif"));
    JLabel dateLabel = new JLabel();
    JLabel dateValue = new JLabel();
    JButton syncButton = new ColorButton();
    JLabel serviceCenterLabel = new JLabel();
    JLabel serviceCenterValue = new JLabel();

    /**
     * Constructor
     */


    public MobileInfoPanel() {
        // Any exception from jbInit is only printed, and the panel keeps whatever jbInit had built
        // up to that point.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons start disabled in jbInit, and this is the only method that enables them.
     */
    public void setButtonsEnabled(boolean enabled) {
        this.getButton.setEnabled(enabled);
        this.syncButton.setEnabled(enabled);
    }

    /**
     * Sets the frame this panel works with.
     *
     * @param frame Instance of net.alnodor.gui.SMSGuiFrame
     */

    public void setFrame(SMSGuiFrame frame) {
        this.frame = frame;
    }

    /**
     * The modem calls run on a new thread so the event dispatch thread is not blocked; that thread
     * changes Swing only through onEventThread. setFrame must have been called first, or
     * frame.disableGui fails.
     */
    void onGetClicked(ActionEvent e) {
        // loadMobileInfo catches ModemException and every other Exception itself, so the closing
        // setGuiEnabled(true) still runs after a failed request.
        Runnable getInfoRun = new Runnable() {
            public void run() {
                setGuiEnabled(false);
                loadMobileInfo();
                setGuiEnabled(true);
            }
        };

        // A new thread is started on each click; nothing here stops a second click from starting
        // another one.
        new Thread(getInfoRun).start();
    }

    /**
     * Same pattern as onGetClicked, with syncClock as the work between disabling and re-enabling
     * the frame's GUI.
     */
    void onSyncClicked(ActionEvent e) {
        Runnable syncRun = new Runnable() {
            public void run() {
                setGuiEnabled(false);
                syncClock();
                setGuiEnabled(true);
            }
        };

        new Thread(syncRun).start();
    }

    /**
     * Runs a Swing change of the Get or Sync thread on the event dispatch thread and waits for
     * it, so the changes keep their order and an error dialog holds the thread until it is closed.
     */
    private void onEventThread(Runnable change) {
        try {
            // Must be called from a worker thread: on the event dispatch thread invokeAndWait
            // throws an Error, which this catch does not take. An InterruptedException, or an
            // InvocationTargetException wrapping an exception thrown by the change, is logged and
            // the caller goes on with its next step.
            SwingUtilities.invokeAndWait(change);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    private void setGuiEnabled(final boolean enabled) {
        onEventThread(new Runnable() {
            public void run() {
                // Both branches delegate to the frame, so what gets disabled is decided there, not
                // in this panel.
                if (enabled)
                    frame.enableGui();
                else
                    frame.disableGui();
            }
        });
    }

    private void showProgress(final boolean visible) {
        onEventThread(new Runnable() {
            public void run() {
                // Shown and hidden on the event thread, while syncClock and loadMobileInfo set its
                // message directly from the worker thread.
                frame.getProgressWindow().setVisible(visible);
            }
        });
    }

    /**
     * Signal and battery values are formatted here, on the event dispatch thread, as that sets
     * their icons.
     */
    private void showValue(final JLabel label, final String value) {
        onEventThread(new Runnable() {
            public void run() {
                // The label is chosen by identity: only signalValue and batteryValue are
                // formatted, every other label shows the raw string. For example
                // showValue(signalValue, "20") displays "-73dBm" with the green icon, and
                // showValue(batteryValue, "55") displays "55%" with the yellow icon.
                label.setText((label == signalValue) ? formatSignal(value)
                        : (label == batteryValue) ? formatBatteryLevel(value) : value);
            }
        });
    }

    /**
     * A null message shows no dialog, only the info text.
     */
    private void showError(final String message, final String info) {
        onEventThread(new Runnable() {
            public void run() {
                // The dialog is modal and, because onEventThread waits, the worker thread stays
                // blocked until the user closes it.
                if (message != null)
                    JOptionPane.showMessageDialog(MobileInfoPanel.this, message,
                            "Connection Error", JOptionPane.ERROR_MESSAGE);
                // The info text is set even when no dialog is shown.
                frame.setInfo(info);
            }
        });
    }

    private void syncClock() {
        try {
            showProgress(true);
            frame.getProgressWindow().setMessage("Setting mobile clock ...");
            // The date is written first and then read back, so the label shows what the phone
            // reports after the change rather than the local time.
            frame.mobileConnection.setDate();
            showValue(dateValue, frame.mobileConnection.getDate());
            showProgress(false);
        } catch (ModemException me) {
            // The progress window is hidden in each branch, so it closes whether the call succeeds
            // or fails.
            showProgress(false);
            showError("Connection error while setting mobile clock\n" +
                            me.getMessage() + ".\n",
                            "CConnection error while setting mobile clock!!!");
            // The dialog gets only the exception message, while the log gets toString, which also
            // names the exception class.
            Log.error(this,
                        "Connection error while setting mobile clock!!!\r\n" +
                        me.toString());
        } catch (Exception e) {
            showProgress(false);
            // Errors other than ModemException show no dialog; the stack trace goes to the log
            // only.
            showError(null, "Unknown error while setting mobile clock!!!");
            Log.error(this, "Unknown error while setting mobile clock!!!");
            Log.logException(e);
        }
    }

    /**
     * Network values are requested first, then device values. The first exception stops the
     * sequence: labels already updated keep their new values, the remaining ones keep their
     * previous text ("-" after jbInit).
     */
    private void loadMobileInfo() {
        try {
            showProgress(true);
            frame.getProgressWindow().setMessage("Requesting network information ...");
            // Each value is fetched on the worker thread and only the label change runs on the
            // event thread, so one slow modem reply does not freeze the window.
            showValue(operatorValue, frame.mobileConnection.getOperator());
            showValue(signalValue, frame.mobileConnection.getSignalQuality());
            showValue(serviceCenterValue, frame.mobileConnection.getSCA());

            frame.getProgressWindow().setMessage("Requesting mobile information ...");
            showValue(manufacturerValue, frame.mobileConnection.getMobileManufacturer());
            showValue(modelIdValue, frame.mobileConnection.getMobileType());
            showValue(imsiValue, frame.mobileConnection.getIMSI());
            showValue(imeiValue, frame.mobileConnection.getMobileSerialNumber());
            showValue(osVersionValue, frame.mobileConnection.getMobileRevision());
            showValue(batteryValue, frame.mobileConnection.getBatteryInfo());
            // The date is shown through the same path as the other plain values; dateValue gets no
            // formatting or icon.
            showValue(dateValue, frame.mobileConnection.getDate());
            showProgress(false);
        } catch (ModemException me) {
            // Same error handling as syncClock, with messages naming the information request.
            showProgress(false);
            showError("Connection error while requesting mobile information\n" +
                            me.getMessage() + ".\n",
                            "CConnection error while requesting mobile information!!!");
            Log.error(this,
                        "Connection error while requesting mobile information!!!\r\n" +
                        me.toString());
        } catch (Exception e) {
            showProgress(false);
            showError(null, "Unknown error while requesting mobile information!!!");
            Log.error(this,
                        "Unknown error while requesting mobile information!!!");
            Log.logException(e);
        }
    }

    /**
     * Converts the raw signal quality value to dBm and sets the matching icon.
     */
    private String formatSignal(String signal) {
        try {
            // A null or non-numeric string makes parseInt throw; the exception is logged, the
            // input string is returned unchanged and the icon stays as it was.
            int value = Integer.parseInt(signal);

            // Values 0 to 98 map to dBm as -113 + 2 * value: 0 gives -113dBm, 20 gives -73dBm, 31
            // gives -51dBm. 99 and negative values give "Unknown".
            if ((value > -1) && (value < 99)) {
                signal = (-113 + (value * 2)) + "dBm";
            } else {
                signal = "Unknown";
            }

            // Icon bands: 10 to 15 yellow, 16 to 98 green; 0 to 9, 99 and anything out of range
            // red.
            if ((value > 9) && (value < 16)) {
                signalValue.setIcon(yellowIcon);
            } else if ((value > 15) && (value < 99)) {
                signalValue.setIcon(greenIcon);
            } else {
                signalValue.setIcon(redIcon);
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        return signal;
    }

    private String formatBatteryLevel(String level) {
        // Red is set before parsing, so it stays for levels of 40 or less and for text that does
        // not parse.
        batteryValue.setIcon(redIcon);
        try {
            int value = Integer.parseInt(level);

            // Above 70 is green and 41 to 70 is yellow; for example "71" gives green, "70" and
            // "41" give yellow, "40" stays red.
            if (value > 70) {
                batteryValue.setIcon(greenIcon);
            } else if (value > 40) {
                batteryValue.setIcon(yellowIcon);
            }
        } catch (Exception e) {
            Log.logException(e);
        }

        // The percent sign is appended even when parsing failed, so "abc" shows as "abc%" and null
        // as "null%".
        return level + "%";
    }

    private void jbInit()
                throws Exception {
        // The mobile and network borders use an etched border with the same two colors and differ
        // only in their titles.
        mobileBorder = new TitledBorder(BorderFactory.createEtchedBorder(
                    Color.white, new Color(148, 145, 140)), "Mobile Information");
        emptyBorder = new TitledBorder("");
        placeholderBorder = new TitledBorder("");
        etchedBorder = BorderFactory.createEtchedBorder(Color.white,
                    new Color(148, 145, 140));
        networkBorder = new TitledBorder(etchedBorder, "Network Information");
        this.setLayout(mainLayout);
        // The listener runs on the event thread and only starts the worker thread, so the click
        // returns at once.
        getButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onGetClicked(e);
                }
            });
        getButton.setText("Get");
        getButton.setMnemonic('G');
        // Disabled until setButtonsEnabled(true), so no modem call can start before the frame and
        // its connection are set.
        getButton.setEnabled(false);
        // Minimum, maximum and preferred sizes are all 83x27, so the button keeps that size
        // whatever the layout offers.
        getButton.setMaximumSize(new Dimension(83, 27));
        getButton.setMinimumSize(new Dimension(83, 27));
        getButton.setPreferredSize(new Dimension(83, 27));
        getButton.setToolTipText("Requesting network & mobile information");
        getButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource(
                        "resourcen/refresh.gif")));
        centerPanel.setLayout(centerLayout);
        osVersionValue.setText("-");
        imsiLabel.setText("IMSI:");
        imsiLabel.setToolTipText("International Mobile Subscriber Identity");
        detailsPanel.setLayout(detailsLayout);
        detailsPanel.setBorder(mobileBorder);
        imsiValue.setText("-");
        osVersionLabel.setText("OS Version:");
        manufacturerLabel.setText("Manufacturer:");
        modelIdValue.setText("-");
        batteryLabel.setText("Battery:");
        imeiValue.setText("-");
        imeiLabel.setText("IMEI:");
        imeiLabel.setToolTipText(
                    "International Mobile Equipment Identification");
        modelIdLabel.setText("Model ID:");
        // LEADING puts the text before the icon, so the colored circle appears to the right of the
        // signal or battery value, 10 pixels away.
        batteryValue.setHorizontalTextPosition(SwingConstants.LEADING);
        batteryValue.setIconTextGap(10);
        batteryValue.setText("-");
        manufacturerValue.setText("-");
        networkPanel.setBorder(networkBorder);
        networkPanel.setLayout(networkLayout);
        signalQualityLabel.setText("Signal Quality:");
        operatorValue.setText("-");
        operatorLabel.setText("Operator:");
        signalValue.setHorizontalTextPosition(SwingConstants.LEADING);
        signalValue.setIconTextGap(10);
        signalValue.setText("-");
        dateLabel.setText("Date:");
        dateValue.setText("-");
        // The date label has no icon; the gap and text position only take effect if one is
        // added.
        dateValue.setIconTextGap(10);
        dateValue.setHorizontalTextPosition(SwingConstants.LEADING);
        // Starts disabled like getButton, and setButtonsEnabled switches both buttons together.
        syncButton.setEnabled(false);
        syncButton.setToolTipText("Synchronize the mobile clock");
        syncButton.setText("Sync");
        syncButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource(
                        "resourcen/sync_mobile.gif")));
        syncButton.setMnemonic('S');
        syncButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSyncClicked(e);
                }
            });
        serviceCenterLabel.setText("Service Center Address:");
        serviceCenterValue.setText("-");
        // Gap and text position are set the same way as on dateValue; no icon is ever set on
        // serviceCenterValue.
        serviceCenterValue.setIconTextGap(10);
        serviceCenterValue.setHorizontalTextPosition(SwingConstants.LEADING);
        // Inside centerPanel the network grid sits at NORTH and the details grid at CENTER, so
        // extra height goes to the details grid.
        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(detailsPanel, BorderLayout.CENTER);
        // Details grid layout: labels in column 0 with no horizontal weight, values from column 1
        // spanning two columns with weightx 0.5, so extra width goes to the values. Rows run 0 to
        // 6 in the order manufacturer, model, IMSI, IMEI, OS version, battery, date.
        detailsPanel.add(manufacturerValue,
                    new GridBagConstraints(1, 0, 2, 1, 0.5, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 10), 0, 0));
        // The 80-pixel right inset on the first label widens column 0 for every row below it.
        detailsPanel.add(manufacturerLabel,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.05
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 80), 0, 0));
        detailsPanel.add(modelIdLabel,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.05
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 5), 0, 0));
        detailsPanel.add(modelIdValue,
                    new GridBagConstraints(1, 1, 2, 1, 0.5, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 10), 0, 0));
        detailsPanel.add(imsiLabel,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.05
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 5), 0, 0));
        detailsPanel.add(imsiValue,
                    new GridBagConstraints(1, 2, 2, 1, 0.5, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 10), 0, 0));
        detailsPanel.add(imeiLabel,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.05
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 5), 0, 0));
        detailsPanel.add(imeiValue,
                    new GridBagConstraints(1, 3, 2, 1, 0.5, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 10), 0, 0));
        detailsPanel.add(osVersionLabel,
                    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.05
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 5), 0, 0));
        detailsPanel.add(osVersionValue,
                    new GridBagConstraints(1, 4, 2, 1, 0.5, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 10), 0, 0));
        detailsPanel.add(batteryLabel,
                    new GridBagConstraints(0, 5, 1, 1, 0.0, 0.05
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 5), 0, 0));
        detailsPanel.add(batteryValue,
                    new GridBagConstraints(1, 5, 2, 1, 0.5, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 10), 0, 0));
        detailsPanel.add(dateLabel,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.05
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 5), 0, 0));
        centerPanel.add(networkPanel, BorderLayout.NORTH);
        // Network grid: operator in row 0, signal quality label in row 2 with its value spanning
        // rows 1 and 2, service center from row 3; all values are in column 2 with weightx 0.6.
        networkPanel.add(operatorLabel,
                    new GridBagConstraints(0, 0, 3, 1, 0.0, 0.33
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 0), 0, 0));
        networkPanel.add(signalQualityLabel,
                    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.33
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 0), 0, 0));
        networkPanel.add(operatorValue,
                    new GridBagConstraints(2, 0, 1, 1, 0.6, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 10), 0, 0));
        networkPanel.add(signalValue,
                    new GridBagConstraints(2, 1, 1, 2, 0.6, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 10), 0, 0));
        networkPanel.add(serviceCenterLabel,
                    new GridBagConstraints(0, 3, 1, 2, 0.0, 0.33
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 10, 8, 18), 0, 0));
        networkPanel.add(serviceCenterValue,
                    new GridBagConstraints(2, 3, 1, 1, 0.6, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 0, 10), 0, 0));
        // buttonPanel keeps the default JPanel FlowLayout, so the two buttons sit centered side by
        // side below the grids; adding with a null constraint is the same as a plain add.
        this.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(getButton, null);
        buttonPanel.add(syncButton, null);
        // Added last, dateValue takes row 6 beside dateLabel but spans only one column with
        // weightx 0.4, a right inset of 0 and one pixel of internal horizontal padding, unlike the
        // other value labels.
        detailsPanel.add(dateValue,
                    new GridBagConstraints(1, 6, 1, 1, 0.4, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 0), 1, 0));
    }
}
