/*
 * Drives two or three logged-in users' control applications through whiteboard sessions: starting
 * one, joining under the master's answer option, remote open, master changes, the several ways of
 * closing, bringing boards to the front, and the requests a board sends to its control
 * application. Each test builds its users with Control.users, often reaches a common start through
 * started and joined, then acts by selecting a session and pressing the tools that the selection
 * offers. Lists and boards change asynchronously, so checks go through Gui.await. Messages a board
 * receives are collected with Control.delivered and read as Latin-1 text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.BrowserWindow;
import host.Control;
import host.Gui;
import webwisdom.tango.interfaces.AppletBase;
import webwisdom.tango.messages.AppEventMessage;
import webwisdom.tango.messages.Message;

/** The control application's session jobs from the program's start (two users), the whiteboard (AT 2) as the application. */
class SessionTest {
  /**
   * Set by started or by the test itself; a starts the session and is its first master.
   */
  private Control a, b;

  @AfterEach
  void close() {
    // Runs after every test, passed or failed, so each test starts over with its own
    // Control.users.
    Control.closeAll();
  }

  @Test
  void startSelectAndJoinAnsweredByOptionOrAsked() throws Exception {
    started();
    // session(0, 1, false) selects the first session with one click; a second argument of 2 is a
    // double click and a true third one a ctrl-click.
    b.session(0, 1, false);
    // While bob is outside the session his only tool is to join.
    assertEquals(List.of("Join session"), b.tools());
    a.session(0, 1, false);
    assertEquals(List.of("Local close", "Remote open"), a.tools());
    // With this option the master is not asked: bob's join is refused at once and he gets the
    // negative frame.
    a.answers("Always dissaproved");
    b.join();
    refused("Request to join WhiteBoard session", "rejected by the master");
    // This option makes alice's control ask her, and answering true lets bob in.
    a.answers("Confirmation always needed");
    b.join();
    Control.answer("Request from user bob to join WhiteBoard session", true);
    Gui.await("bob's board", () -> b.app(2));
    Gui.await("bob a participant", () -> others(a, "bob"));
    // Once the session has a participant, the master also gets Remote close and Grant master.
    assertEquals(List.of("Local close", "Remote open", "Remote close", "Grant master"), a.tools());
    b.session(0, 1, false);
    assertEquals(List.of("Local close", "Become master"), b.tools());
  }

  @Test
  void remoteOpenForTheChosenUsersAcceptedOrRefused() throws Exception {
    // Three users, so remote open can meet one user who confirms and one who refuses.
    Control[] u = Control.users("alice", "bob", "carol");
    a = u[0];
    b = u[1];
    a.startApp("wb");
    // Waits until carol's list has the session before her answer option is set.
    Gui.await("the session at carol", () -> u[2].sessions().size() == 1);
    b.answers("Confirmation always needed");
    u[2].answers("Always dissaproved");
    a.session(0, 1, false);
    a.tool("Remote open");
    Control.choose("bob", "carol");
    Control.answer("Request from user alice to launch remote application of type WhiteBoard", true);
    // carol's option refuses without asking her, so alice gets a refusal naming carol while bob's
    // yes still opens his board.
    refused("Request to launch remote WhiteBoard application", "rejected by user carol");
    Gui.await("bob's board", () -> b.app(2));
    Gui.await("bob a participant", () -> others(a, "bob"));
  }

  @Test
  void becomeAndGrantMasterChangeEveryListAndTheApplications() throws Exception {
    started();
    joined();
    // Collection starts here, so the exact equalities below mean each board got one message since
    // then.
    Vector<Message> toA = Control.delivered(Gui.applet(a.machine, "WhiteBoard")), toB = Control.delivered(Gui.applet(b.machine, "WhiteBoard"));
    a.answers("Confirmation always needed");
    b.session(0, 1, false);
    b.tool("Become master");
    // Answered no first, so the refusal frame is checked before the request is repeated and
    // allowed.
    Control.answer("Request from user bob to become master of WhiteBoard session", false);
    refused("Request to become the master of WhiteBoard session", "rejected by the master");
    b.session(0, 1, false);
    b.tool("Become master");
    Control.answer("Request from user bob to become master of WhiteBoard session", true);
    // Both lists now name bob as master, and the two boards were each sent one message with
    // different data.
    Gui.await("bob master in both lists and boards", () -> a.sessions().equals(List.of("WhiteBoard bob"))
        && b.sessions().equals(List.of("WhiteBoard bob")) && text(toA).equals(List.of("\1\13")) && text(toB).equals(List.of("\1\12")));
    b.session(0, 1, false);
    // No answer is given: granting master goes through without a confirmation dialog.
    b.tool("Grant master");
    // contains rather than equals, since the earlier messages remain in the vectors; each board
    // now has the data the other got before.
    Gui.await("alice master again", () -> a.sessions().equals(List.of("WhiteBoard alice"))
        && b.sessions().equals(List.of("WhiteBoard alice")) && text(toA).contains("\1\12") && text(toB).contains("\1\13"));
  }

  @Test
  void localAndRemoteCloseClosedWindowAndTheEndForAllOrByLogout() throws Exception {
    started();
    joined();
    b.session(0, 1, false);
    // A participant's Local close shuts only his own board; the session stays in his list.
    b.tool("Local close");
    Gui.await("bob's board closed, bob gone", () -> b.app(2) == null && others(a));
    assertEquals(List.of("WhiteBoard alice"), b.sessions());
    // bob rejoins before each further way of leaving is tried.
    joined();
    a.session(0, 1, false);
    a.tool("Remote close");
    Gui.await("bob's board closed by alice", () -> b.app(2) == null && others(a));
    joined();
    // Closing bob's board window through its close box also removes him from the session.
    Gui.closeBox(Control.frame(b.app(2)));
    Gui.await("bob gone with his window", () -> others(a));
    joined();
    a.session(0, 1, false);
    // The master's Local close ends the session for everyone, emptying both lists.
    a.tool("Local close");
    Gui.await("the session ended for all", () -> a.app(2) == null && b.app(2) == null && a.sessions().isEmpty() && b.sessions().isEmpty());
    // A fresh session, so ending it through alice's logout can be checked.
    a.startApp("wb");
    Gui.await("the new session at bob", () -> b.sessions().size() == 1);
    joined();
    Gui.click(Gui.button(a.applet, "EXIT"));
    Control.answer("Logging out of the system", true);
    Gui.await("alice's session ended with her logout", () -> b.app(2) == null && b.sessions().isEmpty());
  }

  @Test
  void doubleClickBringsTheApplicationToTheFrontCtrlClickThePeersToo() throws Exception {
    // started and joined return alice's and bob's board windows.
    BrowserWindow wa = started(), wb = joined();
    Vector<Message> toA = Control.delivered(Gui.applet(a.machine, "WhiteBoard")), toB = Control.delivered(Gui.applet(b.machine, "WhiteBoard"));
    // alice's double click raises her board, and her board receives the message "z".
    a.session(0, 2, false);
    Gui.await("alice's board in front", () -> Control.front(wa, wb) == wa && text(toA).equals(List.of("z")));
    b.session(0, 2, false);
    Gui.await("bob's board in front", () -> Control.front(wa, wb) == wb && text(toB).equals(List.of("z")));
    // bob's own double click sent nothing to alice's board, which still has its one message.
    assertEquals(1, toA.size());
    BrowserWindow ca = Gui.window(a.machine, "");
    Gui.onEdt(() -> {
      // bob's board is moved aside and alice's control window raised over her board, so the
      // ctrl-click below has something to change.
      Control.frame(wb).setLocation(600, 0);
      Control.frame(ca).toFront();
      return null;
    });
    Gui.await("alice's control window over her board", () -> Control.front(wa, ca) == ca);
    // bob's ctrl-click raises alice's board as well, and a second message reaches it.
    b.session(0, 1, true);
    Gui.await("alice's board in front again, by bob", () -> Control.front(wa, ca) == wa && toA.size() == 2);
  }

  @Test
  void answersTheApplicationsRequests() throws Exception {
    started();
    joined();
    Applet wa = Gui.applet(a.machine, "WhiteBoard"), wb = Gui.applet(b.machine, "WhiteBoard");
    Vector<Message> toA = Control.delivered(wa), toB = Control.delivered(wb);
    // Each answer starts with its request's code; the rest is compared byte for byte.
    assertEquals("\1\12", ask(wa, toA, 1));
    assertEquals("\2alice", ask(wa, toA, 2));
    assertEquals("\3alice", ask(wb, toB, 3));
    assertEquals("\4localhost", ask(wa, toA, 4));
    assertEquals("\5\5alice\3bob", ask(wa, toA, 5));
    assertEquals("\6\5alice\3bob", ask(wa, toA, 6));
    assertEquals("\7\12WhiteBoard", ask(wa, toA, 7));
    // The octal escapes \10 and \12 are 8 and 10, so this answer repeats every byte of the
    // request.
    assertEquals("\10\12WhiteBoard!", ask(wa, toA, 8, 10, 'W', 'h', 'i', 't', 'e', 'B', 'o', 'a', 'r', 'd', '!'));
    // 120 is the character 'x', so the answer's first character is that code.
    assertEquals("x\2", ask(wa, toA, 120));
    Checkbox voice = (Checkbox) Control.get(a.named("OptionsPanel"), "checkbox_VMessages");
    // Request 123 turns on both the options panel's voice checkbox and the applet's voiceon field;
    // request 121 turns both off.
    assertEquals("{", ask(wa, toA, 123));
    assertTrue(voice.getState() && (Boolean) Control.get(a.applet, "voiceon"));
    assertEquals("y", ask(wa, toA, 121));
    assertTrue(!voice.getState() && !(Boolean) Control.get(a.applet, "voiceon"));
    assertEquals("|\0\5alice\0\11localhost\0\3bob\0\11localhost", ask(wa, toA, 124));
    assertEquals("}\0\0\0\1\0\5alice\0\0\0\2\0\3bob", ask(wa, toA, 125));

    // Sent without waiting for an answer; the effect is checked in the users' lists.
    send(wa, 104, 0, 0, 0, 2);
    Gui.await("a second session at bob", () -> b.sessions().equals(List.of("WhiteBoard alice", "WhiteBoard alice")));
    send(wb, 105, 0, 0, 0, 2);
    Gui.await("bob in alice's second session", () -> {
      a.session(1, 1, false);
      return a.participants().equals(List.of("bob"));
    });
    // This request ends the first session: both lists drop to one entry and both boards are
    // hidden.
    send(wa, 12);
    Gui.await("the first session ended", () -> a.sessions().size() == 1 && b.sessions().size() == 1 && !wa.isShowing() && !wb.isShowing());
  }

  /** alice and bob logged in; alice has started a whiteboard session, which bob's list shows. */
  private BrowserWindow started() throws Exception {
    // alice starts the session, so she is its master.
    Control[] u = Control.users("alice", "bob");
    a = u[0];
    b = u[1];
    a.startApp("wb");
    BrowserWindow w = Gui.await("alice's board", () -> a.app(2));
    Gui.await("the session at bob", () -> b.sessions().equals(List.of("WhiteBoard alice")));
    return w;
  }

  /** bob joins alice's session (her option: always approved). */
  private BrowserWindow joined() {
    b.join();
    BrowserWindow w = Gui.await("bob's board", () -> b.app(2));
    Gui.await("bob a participant", () -> others(a, "bob"));
    return w;
  }

  /** The participants besides the master that the user's list shows for the first session, once selected. */
  private static boolean others(Control c, String... names) {
    // One click selects the first session so the participant list belongs to it.
    c.session(0, 1, false);
    return c.participants().equals(List.of(names));
  }

  /** The negative response frame showing those lines, closed by OK. */
  private static void refused(String... lines) {
    // The frame is found by its first line; each line must be shown, and a missing line is named
    // in the failure.
    Frame f = Gui.frameShowing(lines[0]);
    for (String l : lines)
      assertTrue(Gui.shows(f, l), l);
    Gui.click(Gui.button(f, "OK"));
  }

  /** The messages' data as Latin-1 text. */
  private static List<String> text(Vector<Message> got) {
    Vector<String> t = new Vector<>();
    // Iterates a copy, since delivery may add to the vector while this loop runs.
    for (Message m : new Vector<>(got))
      t.addElement(new String(((AppEventMessage) m).getData(), StandardCharsets.ISO_8859_1));
    return t;
  }

  private static void send(Applet app, int... request) {
    byte[] data = new byte[request.length];
    // Each int is cut to its low byte, so 300 would be sent as 44.
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) request[i];
    ((AppletBase) app).send(new AppEventMessage(30, data));
  }

  /** The application's request to its control application; the answer it gets (the first of that code). */
  private static String ask(Applet app, Vector<Message> got, int... request) {
    // Cleared first, so an earlier answer with the same code cannot be returned.
    got.clear();
    send(app, request);
    // The lambda returns null until a matching answer arrives.
    return Gui.await("the answer to " + request[0], () -> {
      for (String t : text(got))
        if (t.charAt(0) == (char) request[0])
          return t;
      return null;
    });
  }
}
