/*
 * Defines a Metal look-and-feel theme with fixed blue primary and grey secondary colours, black
 * for control, system and user text, and one plain 12-point Dialog font for controls, menus,
 * system text and window titles. Metal reads these through the getters, and each getter returns a
 * value created once per theme instance.
 */
package net.alnodor.gui.theme;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class SmsMetalTheme extends DefaultMetalTheme {
  private FontUIResource defaultFont;
  private FontUIResource systemFont;

  /**
   * Primary colours run from dark (32, 32, 64) through (143, 162, 209) to light (155, 207, 255),
   * and the secondary greys run from 130 to 224 in the same dark-to-light order.
   */
  public ColorUIResource getPrimary1() {
    return primaryDark;
  }
  public ColorUIResource getPrimary2() {
    return primaryMid;
  }
  public ColorUIResource getPrimary3() {
    return primaryLight;
  }
  public ColorUIResource getSecondary1() {
    return secondaryDark;
  }
  public ColorUIResource getSecondary2() {
    return secondaryMid;
  }
  public ColorUIResource getSecondary3() {
    return secondaryLight;
  }
  private final ColorUIResource primaryDark = new ColorUIResource(32, 32, 64);
  private final ColorUIResource primaryMid = new ColorUIResource(143, 162, 209);
  private final ColorUIResource primaryLight = new ColorUIResource(155, 207, 255);
  private final ColorUIResource secondaryDark = new ColorUIResource(130, 130, 130);
  private final ColorUIResource secondaryMid = new ColorUIResource(180, 180, 180);
  private final ColorUIResource secondaryLight = new ColorUIResource(224, 224, 224);
  private ColorUIResource pureBlack;

  /**
   * The constant colours come from field initializers, which run before this body, so every getter
   * has its value once construction ends.
   */
  public SmsMetalTheme() {

    pureBlack = new ColorUIResource(0,0,0);
    defaultFont = new FontUIResource(new Font("Dialog", Font.PLAIN, 12));

  }

  public ColorUIResource getControlTextColor() {
    return pureBlack;
  }

  public ColorUIResource getPureBlack() {
    return pureBlack;
  }

  public ColorUIResource getSystemTextColor() {
    return pureBlack;
  }

  public ColorUIResource getUserTextColor() {
    return pureBlack;
  }

  public FontUIResource getControlTextFont() {
    return defaultFont;
  }

  public FontUIResource getMenuTextFont() {
    return defaultFont;
  }

  public FontUIResource getSystemTextFont() {
    return defaultFont;
  }

  public FontUIResource getWindowTitleFont() {
    return defaultFont;
  }
}
