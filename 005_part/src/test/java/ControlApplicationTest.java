import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Gui;
import host.Machine;
import netscape.javascript.JSObject;
import symantec.itools.awt.TabPanel;

/**
 * The control application's jobs from the program's start: site/control.html opened for two users. The
 * part's classes come from each machine's own class loader, so they are reached by name and reflection.
 */
class ControlApplicationTest {
  private Vector<Machine> m;

  @AfterEach
  void closeAll() {
    Gui.closeAll();
    Gui.onEdt(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
      return null;
    });
  }

  private Applet[] start() throws Exception {
    m = Gui.start("site/control.html", 2);
    return new Applet[] { Gui.applet(m.get(0), "LoaderApplet"), Gui.applet(m.get(1), "LoaderApplet") };
  }

  private static TextField nameField(Applet a) {
    return Gui.await("the name field", () -> Gui.find(a, TextField.class, t -> true));
  }

  private static void login(Applet a, String name) {
    Gui.enter(nameField(a), name);
    Gui.await("USER: " + name, () -> Gui.shows(a, "USER: " + name));
  }

  private Applet[] pair() throws Exception {
    Applet[] a = start();
    login(a[0], "alice");
    login(a[1], "bob");
    return a;
  }

  @Test
  void logInAcceptsANewNameAndWarnsOfAnEmptyOrTakenOne() throws Exception {
    Applet[] a = start();
    Gui.click(Gui.button(nameField(a[0]).getParent(), "OK"));
    assertTrue(Gui.onEdt(() -> Gui.shows(a[0], "PLEASE TRY ENTERING ANOTHER NAME!")), "empty name");
    login(a[0], "alice");
    Gui.enter(nameField(a[1]), "alice");
    Gui.await("name in use refused", () -> Gui.shows(a[1], "YOU USED THE NAME OF AN ALREADY EXISTING USER."));
    login(a[1], "bob");
  }

  @Test
  void logOutAfterYesDropsTheUserAtTheOtherAndClosesTheWindow() throws Exception {
    Applet[] a = pair();
    List toB = (List) get(named(a[1], "MailBoxPanel"), "list_addressee");
    Object usersB = get(named(a[1], "CollaborationToolsPanel"), "users");
    Gui.await("alice in bob's mailbox", () -> toB.getItemCount() == 1);
    Gui.click(Gui.button(a[0], "EXIT"));
    Gui.click(Gui.button(Gui.frameShowing("Logging out of the system"), "YES"));
    Gui.await("alice's window closed", () -> m.get(0).windows.isEmpty());
    Gui.await("alice dropped at bob", () -> toB.getItemCount() == 0 && (Integer) call(usersB, "count") == 1);
  }

  @Test
  void usersTableComesFromTheMasterAndCarriesStatesAndComments() throws Exception {
    Applet[] a = start();
    login(a[0], "alice");
    Component la = table(a[0]);
    Gui.await("alice's table, 10 s after login", () -> rows(la) == 1);
    login(a[1], "bob");
    Component lb = table(a[1]);
    Gui.await("bob at alice", () -> rows(la) == 2);
    Gui.await("bob's table from alice", () -> rows(lb) == 2 && rowOf(lb, "alice") != -1);
    assertEquals(true, get(named(a[0], "AvailabilityPanel"), "master"));
    assertEquals(false, get(named(a[1], "AvailabilityPanel"), "master"));
    tab(a[1], 1, 5);
    Gui.click(Gui.button(a[1], "BUSY"));
    awaitRow(la, "bob", "PRESENT", "BUSY!! Please don't disturb");
    Gui.click(Gui.button(a[1], "ABSENT"));
    awaitRow(la, "bob", "absent", "");
    Gui.click(Gui.button(a[1], "PRESENT"));
    awaitRow(la, "bob", "PRESENT", "");
    Gui.enter(Gui.find(a[1], TextField.class, t -> true), "at lunch");
    awaitRow(la, "bob", "absent", "at lunch");
  }

  @Test
  void userDetailsHailAndPing() throws Exception {
    Applet[] a = pair();
    Component la = table(a[0]);
    Gui.await("alice's table", () -> rows(la) == 2);
    tab(a[0], 1, 5);
    int h = la.getFontMetrics(la.getFont()).getHeight() + 2, r = Gui.onEdt(() -> rowOf(la, "bob"));
    mouse(la, MouseEvent.MOUSE_PRESSED, 20, h * (r + 1) + h / 2, 2);
    Frame details = Gui.frameShowing("USER: bob  AT HOST: localhost");
    Gui.click(Gui.button(details, "HAIL USER"));
    Gui.click(Gui.button(Gui.frameShowing("YOU ARE BEING HAILED BY alice"), "OK"));
    Gui.click(Gui.button(details, "PING USER"));

    Gui.await("ping answer", () -> Gui.shows(details, "User alive!!!"));
  }

  @Test
  void mailReachesTheInboxAndIsReadRepliedToAndDeleted() throws Exception {
    Applet[] a = pair();
    Component mbA = named(a[0], "MailBoxPanel"), mbB = named(a[1], "MailBoxPanel"), mainB = named(a[1], "MainPanel");
    List toA = (List) get(mbA, "list_addressee"), inbox = (List) get(mbB, "list_messages");
    Gui.await("bob addressable", () -> toA.getItemCount() == 1);
    mouse((Component) get(named(a[0], "MainPanel"), "imageButton_mail"), MouseEvent.MOUSE_RELEASED, 5, 5, 1);
    Gui.select(toA, 0, false);
    Gui.onEdt(() -> {
      ((TextField) get(mbA, "textField_subject")).setText("hello");
      ((TextArea) get(mbA, "textArea_text")).setText("see you");
      return null;
    });
    Gui.click(Gui.button(mbA, "SEND MESSAGE"));
    Gui.await("bob's inbox and mail icon", () -> inbox.getItemCount() == 1 && (Boolean) get(mainB, "nmail"));

    mouse((Component) get(mainB, "imageButton_mail"), MouseEvent.MOUSE_RELEASED, 5, 5, 1);
    tab(mbB, 1, 2);
    Gui.select(inbox, 0, false);
    assertEquals("see you", ((TextArea) get(mbB, "textArea_inboxtext")).getText());
    assertFalse((Boolean) get(mainB, "nmail"), "icon back to closed");
    Gui.click(Gui.button(mbB, "REPLY"));
    TextArea text = (TextArea) get(mbB, "textArea_text");
    assertTrue(text.isShowing());
    assertEquals("Re: hello", ((TextField) get(mbB, "textField_subject")).getText());
    assertTrue(((List) get(mbB, "list_addressee")).getItem(((List) get(mbB, "list_addressee")).getSelectedIndex()).startsWith("alice"));
    Gui.onEdt(() -> {
      text.setText("draft");
      return null;
    });
    Gui.click(Gui.button(mbB, "CLEAR TEXT"));
    assertEquals("", text.getText());
    tab(mbB, 1, 2);
    Gui.select(inbox, 0, false);
    Gui.click(Gui.button(mbB, "DELETE"));
    assertEquals(0, inbox.getItemCount());
  }

  @Test
  void configurationConsoleVoiceAnswersRereadAndHelpPages() throws Exception {
    Applet[] a = start();
    login(a[0], "alice");
    tab(a[0], 3, 5);
    Component opts = named(a[0], "OptionsPanel"), ca = named(a[0], "ControlApplication");
    Checkbox console = (Checkbox) get(opts, "checkbox_TConsole");
    Frame tc = (Frame) get(ca, "tangoconsole");
    Gui.click(console);
    Gui.await("console shown", tc::isShowing);
    Gui.click(console);
    Gui.await("console hidden", () -> !tc.isShowing());
    Gui.click(console);
    Gui.await("console shown", tc::isShowing);
    Gui.click(Gui.button(tc, "Close"));
    Gui.await("closed, box unticked", () -> !tc.isShowing() && !console.getState());
    Gui.click(console);
    Gui.await("console shown", tc::isShowing);
    Gui.closeBox(tc);
    Gui.await("close box: closed, box unticked", () -> !tc.isShowing() && !console.getState());

    Checkbox voice = (Checkbox) get(opts, "checkbox_VMessages");
    Gui.click(voice);
    assertEquals(true, get(a[0], "voiceon"));
    Gui.click(voice);
    assertEquals(false, get(a[0], "voiceon"));

    Gui.click((Checkbox) get(opts, "radioButton_alwaysneeded"));
    assertEquals(true, get(ca, "show_answerframe"));
    Gui.click((Checkbox) get(opts, "radioButton_disapproved"));
    assertEquals(false, get(ca, "show_answerframe"));
    assertEquals(false, get(ca, "const_answer"));
    Gui.click((Checkbox) get(opts, "radioButton_approved"));
    assertEquals(true, get(ca, "const_answer"));

    List apps = (List) get(opts, "list_app");
    String[] rows = apps.getItems();
    assertTrue(rows.length >= 9 && rows[0].startsWith("Shared Browser ") && rows[0].endsWith("sbc.html"));
    Gui.click(Gui.button(opts, "Reread TANGO configuration file"));
    assertArrayEquals(rows, apps.getItems(), "entries replaced in place");
    Gui.select(apps, 0, false);
    JSObject location = (JSObject) Gui.window(m.get(0), "HELP").getMember("location");
    assertTrue(((String) location.getMember("href")).endsWith("/site/help/1.html"));
  }

  @Test
  void helpHasATabPerTopic() throws Exception {
    Applet[] a = start();
    login(a[0], "alice");
    tab(a[0], 4, 5);
    String help = Files.readString(Path.of("site/help/help.txt"));
    Component helpPanel = named(a[0], "HelpPanel");
    TabPanel topics = Gui.await("help tabs", () -> Gui.find(helpPanel, TabPanel.class, t -> true));
    int n = topics.getComponentCount();
    assertEquals(help.chars().filter(c -> c == '#').count(), 4 * n);
    for (Component c : Gui.all(topics))
      if (c instanceof TextArea)
        assertTrue(help.contains("#" + ((TextArea) c).getText() + "#"));
    tab(topics, n - 1, n);
    assertTrue(topics.getComponent(n - 1).isShowing() && !topics.getComponent(0).isShowing());
  }

  @Test
  void hostErrorShowsTheErrorFrameWhoseOkClosesTheApplication() throws Exception {
    Applet[] a = pair();
    List toB = (List) get(named(a[1], "MailBoxPanel"), "list_addressee");
    Gui.await("alice in bob's mailbox", () -> toB.getItemCount() == 1);
    m.get(0).daemon.connectionLost();
    Frame error = Gui.frameShowing("Connection with the server broken");
    Gui.click(Gui.button(error, "OK"));
    Gui.await("alice's window closed", () -> m.get(0).windows.isEmpty() && !error.isShowing());
    Gui.await("alice dropped at bob", () -> toB.getItemCount() == 0);
  }

  // ---- helpers ----

  /** The first component of that class (simple name) below root. */
  private static Component named(Component root, String simpleName) {
    return Gui.await(simpleName, () -> {
      for (Component c : Gui.all(root))
        if (c.getClass().getSimpleName().equals(simpleName))
          return c;
      return null;
    });
  }

  private static Object get(Object o, String field) {
    try {
      Field f = o.getClass().getDeclaredField(field);
      f.setAccessible(true);
      return f.get(o);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static Object call(Object o, String method, Object... args) {
    try {
      for (Method x : o.getClass().getDeclaredMethods())
        if (x.getName().equals(method) && x.getParameterCount() == args.length) {
          x.setAccessible(true);
          return x.invoke(o, args);
        }
      throw new NoSuchMethodException(method);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** The users table (an NMultiList) of the Users tab. */
  private static Component table(Applet a) {
    return (Component) get(named(a, "AvailabilityPanel"), "list");
  }

  private static int rows(Component list) {
    return (Integer) call(list, "getNumberOfRows");
  }

  private static String cell(Component list, int row, int col) {
    return (String) call(list, "getCellText", row, col);
  }

  private static int rowOf(Component list, String user) {
    for (int r = 0; r < rows(list); r++)
      if (user.equals(cell(list, r, 1)))
        return r;
    return -1;
  }

  private static void awaitRow(Component list, String user, String state, String comment) {
    Gui.await(user + " " + state + " \"" + comment + "\"", () -> {
      int r = rowOf(list, user);
      return r != -1 && state.equals(cell(list, r, 3)) && comment.equals(cell(list, r, 4));
    });
  }

  private static void mouse(Component c, int id, int x, int y, int clicks) {
    Gui.onEdt(() -> {
      c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, clicks, false));
      return null;
    });
  }

  /** A press on tab i of the n tabs of the first TabPanel showing below root. */
  private static void tab(Component root, int i, int n) {
    TabPanel t = Gui.await("tabs", () -> Gui.find(root, TabPanel.class, x -> true));
    mouse(t, MouseEvent.MOUSE_PRESSED, (2 * i + 1) * t.getWidth() / (2 * n), 5, 1);
  }
}
