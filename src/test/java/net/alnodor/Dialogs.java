package net.alnodor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers every message and confirm dialog (JOptionPane) that the program shows,
 * pressing the button with the given text (or the first one), and keeps "title: message" of each.
 */
public class Dialogs implements Closeable {
  public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
  private volatile boolean running = true;
  /** The text of the button to press; the first button when no button has it. */
  public volatile String answer;

  public Dialogs(String firstAnswer) {
    answer = firstAnswer;
    Thread t = new Thread(() -> {
      Set<JOptionPane> sighted = new HashSet<>();
      Set<JOptionPane> answered = new HashSet<>();
      while (running) {
        for (Window w : Window.getWindows()) {
          JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
          // answered when seen a second time: a dialog that has only just become visible resets
          // its value once its COMPONENT_SHOWN event is dispatched, which would turn a click made
          // before that into CLOSED_OPTION
          if (pane != null && !sighted.add(pane) && answered.add(pane)) {
            AbstractButton press = find(pane, JButton.class);
            for (AbstractButton b : buttons(pane))
              if (b.getText().equals(answer))
                press = b;
            // recorded once the button is chosen, so a test that awaits it may change the answer
            seen.add(((JDialog) w).getTitle() + ": " + pane.getMessage());
            final AbstractButton button = press;
            SwingUtilities.invokeLater(button::doClick);
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
  }

  /** Waits until a dialog whose "title: message" starts with the given text was answered. */
  public void await(String start) throws InterruptedException {
    StandInPhone.waitUntil(() -> {
      synchronized (seen) {
        for (String s : seen)
          if (s.startsWith(start))
            return true;
      }
      return false;
    });
  }

  /** The first component of the given type inside c, depth first. */
  public static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  public static List<AbstractButton> buttons(Container c) {
    List<AbstractButton> all = new ArrayList<>();
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton)
        all.add((AbstractButton) child);
      else if (child instanceof Container)
        all.addAll(buttons((Container) child));
    }
    return all;
  }

  /** Clicks, on the event thread, the buttons inside c that show the given text. */
  public static void press(Container c, String text) throws Exception {
    for (final AbstractButton b : buttons(c))
      if (text.equals(b.getText()))
        SwingUtilities.invokeAndWait(b::doClick);
  }

  public void close() {
    running = false;
  }
}
