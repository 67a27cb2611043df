/*
 * Checks the whiteboard as a program started by the control application, as a program run from its
 * own main, and as a shared applet whose drawing reaches the other user's board. Each canvas is
 * painted into a 1280 by 1024 image on the event thread and its pixels are read. Input is
 * simulated by dispatching mouse, key and item events to the components it finds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Control;
import host.Gui;

class WhiteBoardTest {
  /**
   * The opaque white that getRGB returns, alpha byte included.
   */
  static final int WHITE = 0xffffffff;

  @Test
  void programFromTheControlApplicationAndItsOwnMain() throws Exception {
    Control[] u = Control.users("alice", "bob");
    // "wbprog" starts the program kind, listed as "WhiteBoard Program".
    u[0].startApp("wbprog");
    Gui.await("the session at bob", () -> u[1].sessions().equals(List.of("WhiteBoard Program alice")));
    Process p = Gui.await("the program", () -> u[0].program(3));
    // waitFor returning false means the process is still running after two seconds.
    assertFalse(p.waitFor(2, TimeUnit.SECONDS), "the command line runs");
    u[0].session(0, 1, false);
    u[0].tool("Local close");
    // The master's Local close makes the program's process exit within ten seconds.
    assertTrue(p.waitFor(10, TimeUnit.SECONDS));
    Gui.await("the session ended", () -> u[1].sessions().isEmpty());

    WhiteBoard.main(new String[0]);
    Frame f = Gui.shownWindow(Frame.class, "WhiteBoard");
    Component c = canvas(f);
    // Draw is the starting mode, so a stroke from 20,20 to 100,20 covers pixel 80,20.
    drag(c, 20, 20, 60, 20, 100, 20);
    assertEquals(Color.black.getRGB(), image(c).getRGB(80, 20));
  }

  @Test
  void theSessionsBoardsShowEveryChange() throws Exception {
    Control[] u = Control.users("alice", "bob");
    u[0].startApp("wb");
    Gui.await("the session at bob", () -> u[1].sessions().size() == 1);
    u[1].join();
    Container a = Gui.applet(u[0].machine, "WhiteBoard"), b = Gui.applet(u[1].machine, "WhiteBoard");
    Component ca = canvas(a), cb = canvas(b);

    drag(ca, 30, 30, 80, 40, 130, 30);
    // A release on the canvas with the red background picks red, which the red pixels below depend
    // on.
    Control.mouse(Gui.find(a, Canvas.class, s -> s.getBackground().equals(Color.red)), MouseEvent.MOUSE_RELEASED, 5, 5, 1, InputEvent.BUTTON1_DOWN_MASK);
    Gui.click(Gui.button(a, "Line"));
    drag(ca, 30, 100, 100, 150, 150, 120);
    Gui.click(Gui.button(a, "Circle"));
    drag(ca, 220, 60, 250, 90, 240, 80);
    Gui.click(Gui.button(a, "Rect"));
    drag(ca, 200, 120, 230, 190, 260, 170);
    Gui.click(Gui.find(a, Checkbox.class, x -> true));
    drag(ca, 300, 120, 320, 140, 340, 160);
    Gui.click(Gui.button(a, "Circle"));
    drag(ca, 380, 60, 400, 70, 410, 80);
    Gui.click(Gui.button(a, "Erase"));
    // Erasing down x = 60 crosses the first stroke, which the white pixel at 60,30 checks.
    drag(ca, 60, 20, 60, 40);
    choose(a, "Courier");
    choose(a, "24");
    choose(a, "Bold");
    Gui.click(Gui.button(a, "Draw"));
    drag(ca, 100, 250, 130, 270);
    type(ca, "Hix\bo\nyes");

    BufferedImage ia = image(ca);
    // The line runs from the press at 30,100 to the release at 150,120; at x = 90 its y is 100 +
    // 20 × 60/120 = 110.
    assertEquals(Color.red.getRGB(), ia.getRGB(90, 110));
    // 320,140 is the middle of the rectangle dragged from 300,120 to 340,160, not a point on its
    // edge.
    assertEquals(Color.red.getRGB(), ia.getRGB(320, 140));
    assertEquals(WHITE, ia.getRGB(60, 30));
    Gui.await("the other board to show the same picture", () -> same(ia, image(cb)));

    // Clear is pressed on bob's board, and both boards must end up equal and cleared.
    Gui.click(Gui.button(b, "Clear"));
    Gui.await("both boards cleared", () -> same(image(ca), image(cb)) && image(ca).getRGB(320, 140) == WHITE);
  }

  static Component canvas(Container root) {
    // Found by the class's simple name, waiting until the canvas has been added.
    return Gui.await("the drawing canvas", () -> Gui.find(root, Container.class, c -> c.getClass().getSimpleName().equals("DrawCanvas")));
  }

  static boolean same(BufferedImage x, BufferedImage y) {
    // Compares every pixel of both images, reading rows of 1280.
    return Arrays.equals(x.getRGB(0, 0, 1280, 1024, null, 0, 1280), y.getRGB(0, 0, 1280, 1024, null, 0, 1280));
  }

  static BufferedImage image(Component canvas) {
    // A new image starts black everywhere, so the area outside the canvas is the same in every
    // image.
    BufferedImage i = new BufferedImage(1280, 1024, BufferedImage.TYPE_INT_RGB);
    Gui.onEdt(() -> {
      canvas.paint(i.getGraphics());
      return null;
    });
    return i;
  }

  /** Press at the first point, drag through the others, release at the last. */
  static void drag(Component c, int... p) {
    Control.mouse(c, MouseEvent.MOUSE_PRESSED, p[0], p[1], 1, InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 2; i < p.length; i += 2)
      Control.mouse(c, MouseEvent.MOUSE_DRAGGED, p[i], p[i + 1], 1, InputEvent.BUTTON1_DOWN_MASK);
    Control.mouse(c, MouseEvent.MOUSE_RELEASED, p[p.length - 2], p[p.length - 1], 1, InputEvent.BUTTON1_DOWN_MASK);
  }

  static void type(Component c, String keys) {
    for (char k : keys.toCharArray())
      Gui.onEdt(() -> {
        // Only KEY_PRESSED is sent for each character, with the key code derived from it.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(k), k));
        return null;
      });
  }

  /** Picks the item in the Choice that has it. */
  static void choose(Container root, String item) {
    Choice ch = Gui.find(root, Choice.class, x -> {
      for (int i = 0; i < x.getItemCount(); i++)
        if (x.getItem(i).equals(item))
          return true;
      return false;
    });
    // The Choice must be the topmost component two pixels inside its corner, so a hidden list
    // fails.
    assertSame(ch, Gui.onEdt(() -> root.findComponentAt(SwingUtilities.convertPoint(ch, 2, 2, root))), "the list is seen");
    Gui.onEdt(() -> {
      ch.select(item);
      // select alone notifies no listeners, so the ItemEvent is dispatched by hand.
      ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
      return null;
    });
  }
}
