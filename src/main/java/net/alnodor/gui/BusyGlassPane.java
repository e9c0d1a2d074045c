package net.alnodor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Glass pane of the frame. While it is visible it takes the mouse and the keyboard focus, so no
 * input reaches the frame's components during a modem job.
 */
public class BusyGlassPane extends JComponent
{
    public BusyGlassPane()
    {
        MouseInputAdapter mouseBlocker = new MouseInputAdapter() {};
        addMouseListener(mouseBlocker);
        addMouseMotionListener(mouseBlocker);
        // Consumed key events also skip the menu mnemonics and accelerators.
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                e.consume();
            }

            public void keyReleased(KeyEvent e)
            {
                e.consume();
            }

            public void keyTyped(KeyEvent e)
            {
                e.consume();
            }
        });
        setFocusTraversalKeysEnabled(false);
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible)
            requestFocusInWindow();
    }
}
