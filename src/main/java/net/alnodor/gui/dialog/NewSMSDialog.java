/*
 * Wraps a NewSMSPanel in a dialog, with a bottom row holding a status label above a Close button.
 * Callers reach the panel through getSmsPanel to fill or read it. Close only hides the dialog, so
 * the panel and its contents survive for the next showing. Errors during construction are logged
 * and leave the dialog partly built.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import net.alnodor.gui.NewSMSPanel;
import net.alnodor.gui.beans.ColorButton;
import net.alnodor.log.Log;

public class NewSMSDialog extends JDialog {

  JPanel contentPanel = new JPanel();
  /**
   * Created with the dialog and never replaced, so getSmsPanel always returns this same instance.
   */
  NewSMSPanel smsPanel = new NewSMSPanel();
  BorderLayout borderLayout = new BorderLayout();
  JButton closeButton = new ColorButton();
  JPanel buttonPanel = new JPanel();
  GridBagLayout buttonLayout = new GridBagLayout();
  JLabel statusLabel = new JLabel();
  Border etchedBorder;

  public NewSMSDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      initComponents();
    } catch (Exception ex) {
      Log.logException(ex);
    }
  }

  public NewSMSPanel getSmsPanel() {
    return smsPanel;
  }

  void closeDialog(ActionEvent e) {
    setVisible(false);
  }

  private void initComponents() throws Exception {
    etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white
                                    , new Color(148, 145, 140));
    contentPanel.setLayout(borderLayout);
    // The raised bevel sets the message panel apart from the button row below it.
    smsPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    closeButton.setMaximumSize(new Dimension(73, 27));
    closeButton.setMinimumSize(new Dimension(73, 27));
    closeButton.setPreferredSize(new Dimension(73, 27));
    closeButton.setText("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeDialog(e);
      }
    });
    buttonPanel.setLayout(buttonLayout);
    // The 5-pixel gaps keep the message panel apart from the button row.
    borderLayout.setHgap(5);
    borderLayout.setVgap(5);
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(smsPanel, BorderLayout.CENTER);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    // Close sits in row 1, below the status label. The label spans all four columns of row 0 and,
    // with weight 1, fills the row's width.
    buttonPanel.add(closeButton,
                    new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                           new Insets(5, 0, 5, 5), 0, 0));
    // This class never sets any text on the label.
    buttonPanel.add(statusLabel,
                    new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));

  }
}
