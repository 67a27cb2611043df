import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Control;
import host.Gui;
import webwisdom.tango.TDataListener;

class VideoTest {
  @AfterEach
  void close() {
    Control.closeAll();
  }

  static TextField field(Applet applet) {
    return Gui.await("the URL field", () -> Gui.find(applet, TextField.class, t -> true));
  }

  /** The applet's player window, once built. */
  static Frame player(Applet applet) {
    return Gui.await("the player", () -> (Frame) Control.get(applet, "frame"));
  }

  /** The frames decoded so far by the decoder of the applet's machine. */
  static int decoded(Applet applet) {
    try {
      Field f = applet.getClass().getClassLoader().loadClass("globals").getDeclaredField("times");
      f.setAccessible(true);
      return f.getInt(null);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** The player's state (0 to 3: opening, ready, playing, stopped) and its enabled buttons' initials. */
  static String shows(Frame player) {
    String s = Control.call(player, "queryStatus") + " ";
    for (Component c : Gui.all(player))
      if (c instanceof Button && c.isEnabled())
        s += ((Button) c).getLabel().charAt(0);
    return s;
  }

  /** The pixels the player's display shows. */
  static int[] shown(Frame player) {
    return Gui.onEdt(() -> {
      BufferedImage img = new BufferedImage(176, 144, BufferedImage.TYPE_INT_RGB);
      Gui.find(player, Canvas.class, c -> true).paint(img.getGraphics());
      return img.getRGB(0, 0, 176, 144, null, 0, 176);
    });
  }

  static void await(String what, Applet a, Applet b, int frames) {
    Gui.await(what, () -> decoded(a) == frames && decoded(b) == frames);
  }

  @Test
  void theOtherFollowsTheMastersClipPlayedOnTheAudioClock() throws Exception {
    Control[] u = Control.users("alice", "bob");
    u[0].startApp("video");
    Applet a = Gui.applet(u[0].machine, "H263Applet");
    Gui.click(Gui.button(a, "Browse >>"));
    Frame navigator = Gui.frameShowing("Loaded.");
    Canvas page = Gui.find(navigator, Canvas.class, c -> true);
    Control.mouse(page, MouseEvent.MOUSE_PRESSED, 30, 3 * Math.max(page.getFontMetrics(page.getFont()).getHeight(), 18) + 5, 2, 0);
    Frame pa = player(a);
    assertTrue(field(a).getText().endsWith("site/media/clip.263"));

    // bob joins later: the master's address opens his player, whose buttons stay off.
    u[1].join();
    Applet b = Gui.applet(u[1].machine, "H263Applet");
    Frame pb = player(b);
    assertEquals(field(a).getText(), field(b).getText());
    Gui.await("both ready", () -> shows(pa).equals("1 P") && shows(pb).equals("1 "));

    long start = System.currentTimeMillis();
    Gui.click(Gui.button(pa, "Play"));
    Gui.await("10 frames each", () -> decoded(a) >= 10 && decoded(b) >= 10);
    int[] frame = shown(pb);
    assertTrue(Arrays.stream(frame).distinct().count() > 8, "a test pattern is shown");

    // Stop shuts only the audio: with its clock the video stands still, at both.
    Gui.click(Gui.button(pa, "Stop"));
    Gui.await("both stopped", () -> shows(pa).equals("3 PR") && shows(pb).equals("3 "));
    int at = decoded(a), bt = decoded(b);
    Thread.sleep(500);
    assertTrue(decoded(a) <= at + 1 && decoded(b) <= bt + 1, "no frames while stopped");
    Gui.click(Gui.button(pa, "Play"));
    await("all 20 frames", a, b, 20);
    long took = System.currentTimeMillis() - start;
    assertTrue(took > 3000 + 1600 + 500, took + " ms: the device check, 20 frames at 10 a second and the pause");
    assertFalse(Arrays.equals(frame, shown(pb)), "the picture moved on");

    // Rewind, from stopped, plays the clip again from its start.
    Gui.click(Gui.button(pa, "Stop"));
    Gui.click(Gui.button(pa, "Rewind"));
    Gui.await("both ready again", () -> shows(pa).equals("1 P") && shows(pb).equals("1 "));
    Gui.click(Gui.button(pa, "Play"));
    await("the clip again", a, b, 40);
  }

  @Test
  void missingFileShowsTheErrorAndEarlyCommandsAreIgnored() throws Exception {
    Applet applet = Gui.applet(Gui.start("site/video.html", 1).get(0), "H263Applet");
    // A command before any player exists.
    assertDoesNotThrow(() -> ((TDataListener) applet).receive(new byte[] {100}));

    TextField f = field(applet);
    // The error window is modal, so Enter is not waited for.
    EventQueue.invokeLater(() -> Gui.enter(f, "site/media/none.263"));
    Dialog error = Gui.shownWindow(Dialog.class, "ERROR !!");
    assertTrue(Gui.shows(error, "Audio file site/media/none.263.aud not found."));
    Gui.closeBox(error);
    Gui.await("the error window closed", () -> !error.isShowing());
  }

  @Test
  void versionRaisesTheCompileNumber() throws Exception {
    Path file = Files.createDirectories(Path.of("video/target")).resolve("Compile.java");
    Files.writeString(file, "class Compile {\n  String compile = \"0027\";\n}\n");
    Version.main(new String[] {file.toString()});
    assertEquals("class Compile {\nString compile = \"0028\";\n}\n", Files.readString(file));

    // A compile line that is not a number leaves the file as it was.
    Files.writeString(file, "class Compile {\n  String compile = \"draft\";\n}\n");
    Version.main(new String[] {file.toString()});
    assertEquals("class Compile {\n  String compile = \"draft\";\n}\n", Files.readString(file));

    // A file on another file system than the working directory is raised too, not lost.
    Path other = Path.of("/dev/shm/Compile.java");
    assumeTrue(Files.isDirectory(other.getParent()));
    Files.writeString(other, "String compile = \"0041\";\n");
    Version.main(new String[] {other.toString()});
    assertEquals("String compile = \"0042\";\n", Files.readString(other));
    Files.delete(other);
  }

  @Test
  void thePlayerEndsWhenTheStreamEndsWhileItAwaitsAFrame() throws Exception {
    AVSynchronizer clock = new AVSynchronizer();
    VideoPlayer player = new VideoPlayer(new Display(), 10.0, clock);
    player.initialize(1, 1, ColorModel.getRGBdefault(), new int[1], 0, 1);
    clock.addTime(1000); // past the first two due times: one frame is drawn, then the next awaited
    player.dataReady();
    Thread t = new Thread(player);
    t.start();
    Gui.await("the frame drawn and the next awaited", () -> t.getState() == Thread.State.WAITING);
    player.eof();
    t.join(5000);
    assertFalse(t.isAlive(), "the player ended");
  }
}
