package net.alnodor.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * This is a very simple square outline icon of one color. 
 */
class ColorSquareIcon implements Icon
{
    private Color color;
    private int   size;

    /**
     * Default creating an empty (transparant size of 11) icon.
     */
    public ColorSquareIcon()
    {
        // An icon with no colour paints nothing but still reserves 11 by 11 pixels.
        this(null, 11);
    }

    /**
     * Default creating an icon of a given size with a given color.
     */
    public ColorSquareIcon(Color color, int size)
    {
    	this.color = color;
        this.size  = size;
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
    	if (color != null) {
	        g.setColor(color);
	        // drawRect covers width+1 pixels, so size 11 gives an outline from x to x+10, exactly
	        // 11 pixels.
	        g.drawRect(x, y, size - 1, size - 1);
    	}
    }
}
