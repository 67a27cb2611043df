/*
 * Runs the control application for one or two users through its AWT frames and panels, clicking
 * buttons, entering text and polling the shown state until it matches. Control.start leaves users
 * at the login form, and Control.users logs them in; closeAll() shuts them down after each test.
 * Panels are fetched by class name with named() and their fields read through get, so checks can
 * reach lists and flags that are not on screen. Each test covers one area: logging in and out, the
 * users table and its states, user details with hail and ping, mail, options, help, and a lost
 * server connection.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static host.Control.*;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Gui;
import host.Control;
import symantec.itools.awt.TabPanel;

/**
 * The control application's jobs from the program's start: site/control.html opened for two users.
 */
class ControlApplicationTest {
  /**
   * The users of the running test; the help test replaces it when it starts a second user.
   */
  private Control[] u;

  @AfterEach
  void closeAll() {
    // Runs after every test, even a failed one, so no windows or users carry over.
    Control.closeAll();
  }

  @Test
  void logInAcceptsANewNameAndWarnsOfAnEmptyOrTakenOne() throws Exception {
    u = Control.start(2);
    // OK with the name field still empty is refused with a warning in the applet.
    Gui.click(Gui.button(u[0].nameField().getParent(), "OK"));
    assertTrue(Gui.onEdt(() -> Gui.shows(u[0].applet, "PLEASE TRY ENTERING ANOTHER NAME!")), "empty name");
    u[0].login("alice");
    // The name alice already holds is refused for bob, who then logs in with another.
    Gui.enter(u[1].nameField(), "alice");
    Gui.await("name in use refused", () -> Gui.shows(u[1].applet, "YOU USED THE NAME OF AN ALREADY EXISTING USER."));
    u[1].login("bob");
  }

  @Test
  void logOutAfterYesDropsTheUserAtTheOtherAndClosesTheWindow() throws Exception {
    u = Control.users("alice", "bob");
    List toB = (List) get(u[1].named("MailBoxPanel"), "list_addressee");
    Object usersB = get(u[1].named("CollaborationToolsPanel"), "users");
    // bob's addressee list holding one entry shows alice is known to him.
    Gui.await("alice in bob's mailbox", () -> toB.getItemCount() == 1);
    Gui.click(Gui.button(u[0].applet, "EXIT"));
    // EXIT asks for confirmation in a "Logging out of the system" frame, and YES logs out.
    Gui.click(Gui.button(Gui.frameShowing("Logging out of the system"), "YES"));
    Gui.await("alice's window closed", () -> u[0].machine.windows.isEmpty());
    // At bob, alice leaves the addressee list and his users count falls to 1.
    Gui.await("alice dropped at bob", () -> toB.getItemCount() == 0 && (Integer) call(usersB, "count") == 1);
  }

  @Test
  void usersTableComesFromTheMasterAndCarriesStatesAndComments() throws Exception {
    u = Control.start(2);
    u[0].login("alice");
    Component la = table(u[0]);
    Gui.await("alice's table, 10 s after login", () -> rows(la) == 1);
    // A comment of 120 characters: "back at four, " is 14, plus 106 x's, checked whole in bob's
    // row.
    String away = "back at four, " + "x".repeat(106);
    u[0].tab(1);
    // Tab 1 holds the users table and a comment field; entering a comment marks the user absent,
    // as bob's row for alice shows.
    Gui.enter(Gui.find(u[0].applet, TextField.class, t -> true), away);
    u[1].login("bob");
    Component lb = table(u[1]);
    Gui.await("bob at alice", () -> rows(la) == 2);
    Gui.await("bob's table from alice", () -> rows(lb) == 2 && rowOf(lb, 1, "alice") != -1);
    awaitRow(lb, "alice", "absent", away);
    // alice, logged in first, is the master, and bob's table comes from her.
    assertEquals(true, get(u[0].named("AvailabilityPanel"), "master"));
    assertEquals(false, get(u[1].named("AvailabilityPanel"), "master"));
    u[1].tab(1);
    Gui.click(Gui.button(u[1].applet, "BUSY"));
    // Each state button updates bob's row at alice: BUSY keeps PRESENT with a fixed comment, while
    // ABSENT and PRESENT clear the comment.
    awaitRow(la, "bob", "PRESENT", "BUSY!! Please don't disturb");
    Gui.click(Gui.button(u[1].applet, "ABSENT"));
    awaitRow(la, "bob", "absent", "");
    Gui.click(Gui.button(u[1].applet, "PRESENT"));
    awaitRow(la, "bob", "PRESENT", "");
    Gui.enter(Gui.find(u[1].applet, TextField.class, t -> true), "at lunch");
    // Entering a comment sets the user absent with that comment.
    awaitRow(la, "bob", "absent", "at lunch");
  }

  @Test
  void userDetailsHailAndPing() throws Exception {
    u = Control.users("alice", "bob");
    Component la = table(u[0]);
    Gui.await("alice's table", () -> rows(la) == 2);
    u[0].tab(1);
    // Pressing bob's row, found by name in column 1, opens his details frame.
    pressRow(la, Gui.onEdt(() -> rowOf(la, 1, "bob")), 2, 0);
    Frame details = Gui.frameShowing("USER: bob  AT HOST: localhost");
    Gui.click(Gui.button(details, "HAIL USER"));
    // The hail opens a frame at bob, dismissed with its OK.
    Gui.click(Gui.button(Gui.frameShowing("YOU ARE BEING HAILED BY alice"), "OK"));
    Gui.click(Gui.button(details, "PING USER"));

    Gui.await("ping answer", () -> Gui.shows(details, "User alive!!!"));

    // Pressing bob's row again opens a second details frame, told apart from the first by
    // identity.
    pressRow(la, Gui.onEdt(() -> rowOf(la, 1, "bob")), 2, 0);
    Frame again = Gui.await("bob's details again", () -> {
      for (Window w : Window.getWindows())
        if (w != details && w.isShowing() && Gui.shows(w, "USER: bob  AT HOST"))
          return (Frame) w;
      return null;
    });
    Gui.click(Gui.button(u[1].applet, "EXIT"));
    Gui.click(Gui.button(Gui.frameShowing("Logging out of the system"), "YES"));
    // With bob gone, his row leaves alice's table and the next pings get no answer.
    Gui.await("bob gone", () -> rows(la) == 1);
    Gui.click(Gui.button(details, "PING USER"));
    Gui.click(Gui.button(again, "PING USER"));
    // While the first frame's ping to bob is pending, the second frame's ping is refused.
    assertTrue(Gui.onEdt(() -> Gui.shows(again, "Ping already in use!!!")));
    // Closing the first frame with OK frees the ping for the second.
    Gui.click(Gui.button(details, "OK"));
    Gui.click(Gui.button(again, "PING USER"));
    assertTrue(Gui.onEdt(() -> Gui.shows(again, "Pinging... please wait")), "pings once the other frame's ping is released");
  }

  @Test
  void mailReachesTheInboxAndIsReadRepliedToAndDeleted() throws Exception {
    u = Control.users("alice", "bob");
    Component mbA = u[0].named("MailBoxPanel"), mbB = u[1].named("MailBoxPanel"), mainB = u[1].named("MainPanel");
    // toA is alice's addressee list; inbox is bob's list of received mail.
    List toA = (List) get(mbA, "list_addressee"), inbox = (List) get(mbB, "list_messages");
    Gui.await("bob addressable", () -> toA.getItemCount() == 1);
    // A mouse release on alice's mail image button brings up her mailbox.
    mouse((Component) get(u[0].named("MainPanel"), "imageButton_mail"), MouseEvent.MOUSE_RELEASED, 5, 5, 1, 0);
    Gui.select(toA, 0, false);
    Gui.onEdt(() -> {
      ((TextField) get(mbA, "textField_subject")).setText("hello");
      ((TextArea) get(mbA, "textArea_text")).setText("see you");
      return null;
    });
    Gui.click(Gui.button(mbA, "SEND MESSAGE"));
    // nmail on bob's main panel flags new mail for his mail icon.
    Gui.await("bob's inbox and mail icon", () -> inbox.getItemCount() == 1 && (Boolean) get(mainB, "nmail"));

    mouse((Component) get(mainB, "imageButton_mail"), MouseEvent.MOUSE_RELEASED, 5, 5, 1, 0);
    // Selects tab 1 of the mailbox's 2 tabs, where the inbox shows.
    tab(mbB, 1, 2);
    Gui.select(inbox, 0, false);
    assertEquals("see you", ((TextArea) get(mbB, "textArea_inboxtext")).getText());
    assertFalse((Boolean) get(mainB, "nmail"), "icon back to closed");
    // REPLY switches to the compose text, prefixes the subject with "Re: " and selects the sender
    // among the addressees.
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
    // CLEAR TEXT empties the body field.
    assertEquals("", text.getText());
    tab(mbB, 1, 2);
    Gui.select(inbox, 0, false);
    Gui.click(Gui.button(mbB, "DELETE"));
    assertEquals(0, inbox.getItemCount());

    // A 130-character subject arrives whole at the end of the inbox row, and a 300-character body
    // arrives as its first 255 characters.
    String subject = "s".repeat(130), body = "b".repeat(300);
    Gui.onEdt(() -> {
      ((TextField) get(mbA, "textField_subject")).setText(subject);
      ((TextArea) get(mbA, "textArea_text")).setText(body);
      return null;
    });
    Gui.click(Gui.button(mbA, "SEND MESSAGE"));
    Gui.await("the long mail in bob's inbox", () -> inbox.getItemCount() == 1);
    Gui.select(inbox, 0, false);
    assertTrue(inbox.getItem(0).endsWith(subject));
    assertEquals(body.substring(0, 255), ((TextArea) get(mbB, "textArea_inboxtext")).getText(), "the body as far as its length byte carries");
  }

  @Test
  void configurationConsoleVoiceAnswersRereadAndHelpPages() throws Exception {
    u = Control.users("alice");
    u[0].tab(3);
    Component opts = u[0].named("OptionsPanel"), ca = u[0].named("ControlApplication");
    Checkbox console = (Checkbox) get(opts, "checkbox_TConsole");
    // tangoconsole is the console frame that the checkbox shows and hides.
    Frame tc = (Frame) get(ca, "tangoconsole");
    Gui.click(console);
    Gui.await("console shown", tc::isShowing);
    Gui.click(console);
    Gui.await("console hidden", () -> !tc.isShowing());
    Gui.click(console);
    Gui.await("console shown", tc::isShowing);
    Gui.click(Gui.button(tc, "Close"));
    // Closing the console with its Close button or the window's close box also unticks the
    // checkbox.
    Gui.await("closed, box unticked", () -> !tc.isShowing() && !console.getState());
    Gui.click(console);
    Gui.await("console shown", tc::isShowing);
    Gui.closeBox(tc);
    Gui.await("close box: closed, box unticked", () -> !tc.isShowing() && !console.getState());

    Checkbox voice = (Checkbox) get(opts, "checkbox_VMessages");
    Gui.click(voice);
    // The voice box sets voiceon on the loader applet itself.
    assertEquals(true, get(u[0].applet, "voiceon"));
    Gui.click(voice);
    assertEquals(false, get(u[0].applet, "voiceon"));

    // Always needed turns on the answer frame; disapproved turns it off with a fixed answer of
    // false, and approved sets that answer to true.
    Gui.click((Checkbox) get(opts, "radioButton_alwaysneeded"));
    assertEquals(true, get(ca, "show_answerframe"));
    Gui.click((Checkbox) get(opts, "radioButton_disapproved"));
    assertEquals(false, get(ca, "show_answerframe"));
    assertEquals(false, get(ca, "const_answer"));
    Gui.click((Checkbox) get(opts, "radioButton_approved"));
    assertEquals(true, get(ca, "const_answer"));

    List apps = (List) get(opts, "list_app");
    String[] rows = apps.getItems();
    // Each list_app row is the application type followed by its page, with at least 9 rows from
    // apps.def.
    assertTrue(rows.length >= 9 && rows[0].startsWith("Shared Browser ") && rows[0].endsWith("sbc.html"));
    Path defs = Path.of("site/apps.def");
    String original = Files.readString(defs);
    // Appends an app line for AT 10 with a page and no application path; the finally block
    // restores the file even if the click throws.
    Files.writeString(defs, original + "app 10|Second Board|wb2|whiteboard.html|550|450||0\n");
    try {
      Gui.click(Gui.button(opts, "Reread TANGO configuration file"));
    } finally {
      Files.writeString(defs, original);
    }
    // The old rows keep their places, so known ATs replaced their own rows and the new app comes
    // after them.
    assertArrayEquals(rows, Arrays.copyOf(apps.getItems(), rows.length), "entries replaced in place");
    // The third folder panel now holds 3 components, the new application's button among them.
    assertEquals(3, ((Container) ((Object[]) get(u[0].named("CollaborationToolsPanel"), "folders"))[2]).getComponentCount(), "the new one's button");
    Gui.select(apps, 0, false);
    // Selecting the first application opens its help page, help/1.html, in the HELP window.
    assertTrue(Gui.href(Gui.window(u[0].machine, "HELP")).endsWith("/site/help/1.html"));
  }

  @Test
  void helpHasATabPerTopic() throws Exception {
    u = Control.users("alice");
    u[0].tab(4);
    String help = Files.readString(Path.of("site/help/help.txt"));
    Component helpPanel = u[0].named("HelpPanel");
    TabPanel topics = Gui.await("help tabs", () -> Gui.find(helpPanel, TabPanel.class, t -> true));
    int n = topics.getComponentCount();
    // help.txt has four # marks for each topic tab, so n tabs mean 4n marks.
    assertEquals(help.chars().filter(c -> c == '#').count(), 4 * n);
    for (Component c : Gui.all(topics))
      if (c instanceof TextArea)
        assertTrue(help.contains("#" + ((TextArea) c).getText() + "#"));
    tab(topics, n - 1, n);
    // Selecting the last tab shows it and hides the first.
    assertTrue(topics.getComponent(n - 1).isShowing() && !topics.getComponent(0).isShowing());

    Path file = Path.of("site/help/help.txt"), away = Path.of("site/help/help.away");
    // With help.txt moved away, a new user's help panel gets no topics; the file is moved back
    // even if the start fails.
    Files.move(file, away);
    try {
      u = Control.users("bob");
    } finally {
      Files.move(away, file);
    }
    assertEquals(0, ((Container) get(u[0].named("HelpPanel"), "tabPanel1")).getComponentCount(), "no help file, no topics");
  }

  @Test
  void hostErrorShowsTheErrorFrameWhoseOkClosesTheApplication() throws Exception {
    u = Control.users("alice", "bob");
    List toB = (List) get(u[1].named("MailBoxPanel"), "list_addressee");
    Gui.await("alice in bob's mailbox", () -> toB.getItemCount() == 1);
    // Reports the server connection as lost at alice's daemon; her error frame's OK closes her
    // window, and bob then drops her.
    u[0].machine.daemon.connectionLost();
    Frame error = Gui.frameShowing("Connection with the server broken");
    Gui.click(Gui.button(error, "OK"));
    Gui.await("alice's window closed", () -> u[0].machine.windows.isEmpty() && !error.isShowing());
    Gui.await("alice dropped at bob", () -> toB.getItemCount() == 0);
  }

  /** The users table (an NMultiList) of the Users tab. */
  private static Component table(Control c) {
    // The users table is the list field of the AvailabilityPanel.
    return (Component) get(c.named("AvailabilityPanel"), "list");
  }

  private static void awaitRow(Component list, String user, String state, String comment) {
    // Polls until the user's row, found by name in column 1, shows the state in column 3 and the
    // comment in column 4; the row is looked up on every poll, so rows moving between polls do not
    // matter.
    Gui.await(user + " " + state + " \"" + comment + "\"", () -> {
      int r = rowOf(list, 1, user);
      return r != -1 && state.equals(cell(list, r, 3)) && comment.equals(cell(list, r, 4));
    });
  }
}
