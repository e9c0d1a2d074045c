/*
 * Draws a small bevelled triangle pointing up for ascending or down for descending, shaded with a
 * light, a mid and a dark color so it looks raised or sunken. Both constructors pass everything to
 * configure, which holds the only state. The single size value is used as both the width and the
 * height. paintIcon chooses one of two painters by direction. Each painter steps through the shape
 * two rows at a time, with a light left edge, a mid fill and a dark right edge, so the rows widen
 * or narrow as it goes.
 */
package net.alnodor.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * This is a very simple arrow icon based on three colors. 
 */
class SortArrowIcon implements Icon
{
    /**
     * These fields are set only through configure, and each constructor calls it exactly once.
     */
    private Color lightColor;
    private Color darkColor;
    private Color midColor;
    private int   size;
    private int   direction;
    
    /**
     * These are the allowed values for direction, and paintIcon draws nothing for any other value.
     */
    public static final int ASCENDING  = 0;
    public static final int DESCENDING = 1;
    

    /**
     * Both constructors that take UIManager colors use this side length in pixels.
     */
    private static final int ARROW_SIZE = 7;

    /**
     * Creates a plain sort arrow icon on the basis of three colors and a direction
     * @param lightColor Light color of icon
     * @param darkColor Dark color of icon
     * @param midColor Mid color of icon
     * @param size size of the icon in pixels
     * @param direction desired arrow direction (ASCENDING or DESCENDING)
     */
    public SortArrowIcon(Color lightColor, Color darkColor, Color midColor, 
                         int size, int direction)
    {
        configure(lightColor, darkColor, midColor, size, direction);
    }

    /**
     * Creates a default sort arrow icon (3D) with given direction (ASCENDING or DESCENDING)
     * @param direction desired arrow direction (ASCENDING or DESCENDING)
     * @param isRaised wether the icon should have raised sides
     * @param isPressed wether the icon should be pressed.
     */
    public SortArrowIcon(int direction, boolean isRaised, boolean isPressed)
    {
        // Raised icons use highlight colors for the light edges and shadow colors for the dark
        // ones, and sunken icons swap them. A pressed icon fills its middle with controlShadow
        // instead of control, and it uses the deeper shade on the side that is not
        // controlLtHighlight.
        if (isRaised)
        {
            if (isPressed)
            {
                configure(UIManager.getDefaults().getColor("controlLtHighlight"), 
                         UIManager.getDefaults().getColor("controlDkShadow"),
                         UIManager.getDefaults().getColor("controlShadow"),
                         ARROW_SIZE, direction);
            }
            else
            {
                configure(UIManager.getDefaults().getColor("controlHighlight"), 
                         UIManager.getDefaults().getColor("controlShadow"),
                         UIManager.getDefaults().getColor("control"),
                         ARROW_SIZE, direction);
            }
        }
        else
        {
            if (isPressed)
            {
                configure(UIManager.getDefaults().getColor("controlDkShadow"), 
                         UIManager.getDefaults().getColor("controlLtHighlight"),
                         UIManager.getDefaults().getColor("controlShadow"),
                        ARROW_SIZE, direction);
            }
            else
            {
                configure(UIManager.getDefaults().getColor("controlShadow"), 
                         UIManager.getDefaults().getColor("controlLtHighlight"),
                         UIManager.getDefaults().getColor("control"), 
                         ARROW_SIZE, direction);
            }
        }
    }

    /**
     * @see javax.swing.Icon#getIconWidth()
     */
    public int getIconWidth()
    {
        return size;
    }


    /**
     * @see javax.swing.Icon#getIconHeight()
     */
    public int getIconHeight()
    {
        return size;
    }


    /**
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // Only ASCENDING and DESCENDING have a case here, so any other direction leaves the area
        // unpainted.
        switch (this.direction)
        {
        case ASCENDING:
            paintAscending(g, x, y);
            break;
        case DESCENDING:
            paintDescending(g, x, y);
            break;    
        }
    }

    private void configure(Color lightColor, Color darkColor, Color midColor, 
                           int size, int direction)
    {
        this.lightColor   = lightColor;
        this.darkColor    = darkColor;
        this.midColor     = midColor;
        this.size         = size;
        this.direction    = direction;
    }

    /**
     * This paints a downward triangle. The first two rows are a light top edge, and the second of
     * them ends in a dark corner of two pixels at the right.
     */
    private void paintDescending(Graphics g, int x, int y)
    {
        g.setColor(lightColor);
        g.drawLine(x, y, x + size - 1, y);
        g.drawLine(x, y + 1, x + size - 3, y + 1);

        g.setColor(darkColor);
        g.drawLine(x + size - 2, y + 1, x + size - 1, y + 1);

        // widthReduction is the width of the mid fill between the two-pixel light and dark edges.
        // It starts at size - 6, which is 1 for a size of 7.
        int xPos = x + 1;
        int yPos = y + 2;
        int widthReduction = size - 6;

        // For a size of 7, the passes cover rows y+2 and y+4, with widthReduction 1 and then -1.
        // After that, one light pixel at (x+3, y+6) forms the tip.
        while (yPos + 1 < y + size)
        {
            g.setColor(lightColor);
            g.drawLine(xPos, yPos, xPos + 1, yPos);
            g.drawLine(xPos, yPos + 1, xPos + 1, yPos + 1);
            
            if (0 < widthReduction)
            {
                g.setColor(midColor);
                g.drawLine(xPos + 2, yPos, xPos + 1 + widthReduction, yPos);
                g.drawLine(xPos + 2, yPos + 1, xPos + 1 + widthReduction, yPos + 1);
            }
            
            g.setColor(darkColor);
            g.drawLine(xPos + widthReduction + 2, yPos, xPos + widthReduction + 3, yPos);
            g.drawLine(xPos + widthReduction + 2, yPos + 1, 
                       xPos + widthReduction + 3, yPos + 1);

            // Each pass moves the row one pixel right and two rows down, and it narrows the fill
            // by two, which gives both sides the same slope.
            xPos += 1;
            yPos += 2;
            widthReduction -= 2;
            
        }
        
        g.setColor(lightColor);
        g.drawLine(x + (size / 2), y + size - 1, x + (size / 2), y + size - 1);
    }

    /**
     * This paints an upward triangle, starting from one light pixel at the top centre.
     */
    private void paintAscending(Graphics g, int x, int y)
    {
        g.setColor(lightColor);
        int xPos = x + (size / 2);
        
        g.drawLine(xPos, y, xPos, y);
        xPos = xPos - 1;
        int yPos = y + 1;
        int widthReduction = 0;
        
        // For a size of 7, the passes start at rows y+1 and y+3, with widthReduction 0 and then 2,
        // so only the second pass has a mid fill. The loop stops before row y+5, where the base
        // begins.
        while (yPos + 3 < y + size)
        {
            g.setColor(lightColor);
            g.drawLine(xPos, yPos, xPos + 1, yPos);
            g.drawLine(xPos, yPos + 1, xPos + 1, yPos + 1);
            
            if (0 < widthReduction)
            {
                g.setColor(midColor);
                g.drawLine(xPos + 2, yPos, xPos + 1 + widthReduction, yPos);
                g.drawLine(xPos + 2, yPos + 1, xPos + 1 + widthReduction, yPos + 1);
            }
            
            g.setColor(darkColor);
            g.drawLine(xPos + widthReduction + 2, yPos, xPos + widthReduction + 3, yPos);
            g.drawLine(xPos + widthReduction + 2, yPos + 1, 
                       xPos + widthReduction + 3, yPos + 1);
            xPos = xPos - 1;
            yPos += 2;
            widthReduction += 2;
            
        }
        
        // The base covers the last two rows. The upper one has a two-pixel light corner followed
        // by dark, and the bottom row is all dark across the full size.
        g.setColor(lightColor);
        g.drawLine(x, y + size - 2, x + 1, y + size - 2);
        
        g.setColor(darkColor);
        g.drawLine(x + 2, y + size - 2, x + size - 1, y + size - 2);
        g.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
    }
}
