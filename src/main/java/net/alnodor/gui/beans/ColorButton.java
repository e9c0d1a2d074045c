package net.alnodor.gui.beans;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Button that changes its color on mouse-over.
 */

public class ColorButton extends JButton {
  private Color baseColor;
  private Color defaultBackground;

  /**
   * Standard constructor.
   */

  public ColorButton() {
    // The base colour defaults to white.
    initColors(new Color(255, 255, 255));
  }

  /**
   * Standard constructor.
   * @param icon Icon.
   * @param baseColor Color of button.
   */

  public ColorButton(Icon icon, Color baseColor) {
    super(icon);
    initColors(baseColor);
  }

  /**
   * Standard constructor.
   * @param text A text label on the button.
   * @param baseColor Color of button.
   */

  public ColorButton(String text, Color baseColor) {
    super(text);
    initColors(baseColor);
  }

  /**
   * Standard constructor.
   * @param text A text label on the button.
   * @param unselectedIcon Icon.
   * @param baseColor Color of button.
   */

  public ColorButton(String text, Icon unselectedIcon, Color baseColor) {
    super(text, unselectedIcon);
    initColors(baseColor);
  }

  /**
   * Standard constructor.
   * @param a Action for button.
   * @param baseColor Color of button.
   */

  public ColorButton(Action a, Color baseColor) {
    super(a);
    initColors(baseColor);
  }


  public void setEnabled(boolean enabled) {
    // Resetting first keeps a button disabled while hovered from keeping its hover colour.
    resetBackground();
    super.setEnabled(enabled);
  }


  public void resetBackground() {
    // The look and feel's button colour, which a change of the look and feel replaces again.
    setBackground(UIManager.getDefaults().getColor("Button.background"));
  }


  protected void initColors(Color baseColor) {
    this.baseColor = baseColor;
    defaultBackground = getBackground();

    addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        if (isEnabled()) {
         // The Windows look and feel gets a fixed light colour; others use the tooltip background.
         if(UIManager.getLookAndFeel().getName().equalsIgnoreCase("Windows")) {
            setBackground(new Color(230, 230, 220));
          }
          else {
            setBackground(UIManager.getDefaults().getColor("ToolTip.background"));
          }
        }
      }

      public void mouseExited(MouseEvent e) {
        // Disabled buttons are left alone here; setEnabled has already reset them.
        if (isEnabled()) {
          setBackground(UIManager.getDefaults().getColor("Button.background"));
        }
      }
    });
  }
}
