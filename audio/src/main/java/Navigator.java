/*
 * Shows a navigation window that reads a site map in the background and lists its entries for the
 * user to pick from. The constructor builds the page, status line and Open and Close buttons, then
 * starts a thread on run. run reads the site map from the parent line by line and adds each entry
 * to the page. handleEvent passes chosen URLs back to the parent's putNewURL and keeps the status
 * line and scrolling current.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

public class Navigator extends Frame implements Runnable {
  Navigable parent;
  Page page;
  Scrollbar bar;
  Label status;
  Button go, cancel;
  String target = "_new";

  public Navigator(Navigable that) {
    super("Sextant Navigator");
    setBackground(Color.black);
    setLayout(new BorderLayout(1, 1));

    Panel pane = new Panel();
    pane.setBackground(Color.white);
    pane.setLayout(new BorderLayout());
    add("Center", pane);
    bar = new Scrollbar(Scrollbar.VERTICAL);
    pane.add("East", bar);

    page = new Page(bar);
    page.setFont(new Font("Helvetica", Font.BOLD, 14));
    pane.add("Center", page);

    pane = new Panel();
    pane.setBackground(Color.white);
    pane.setLayout(new BorderLayout());
    add("South", pane);
    status = new Label("Loading...");
    status.setForeground(Color.blue);
    status.setFont(new Font("Helvetica", Font.ITALIC, 12));
    pane.add("Center", status);
    Container boxes = new Panel();
    go = new Button("Open");
    go.setFont(new Font("Helvetica", Font.BOLD, 14));
    boxes.add("East", go);
    cancel = new Button("Close");
    cancel.setFont(new Font("Helvetica", Font.BOLD, 14));
    boxes.add(cancel);
    pane.add("East", boxes);

    // The parent is stored and the page initialised before the thread starts, because run reads
    // the parent and adds lines to the page.
    parent = that;
    setTitle("File Open");
    page.init(that);
    new Thread(this, "navigator").start();
  }

  public void run() {
    InputStream in = null;
    try {
      in = parent.getSiteMap().openStream();
      DataInputStream lines = new DataInputStream(in);
      String str;
      while ((str = lines.readLine()) != null) {
        // Each line needs three fields separated by '|'. With fewer fields nextToken throws, and
        // the line is reported and skipped.
        StringTokenizer tok = new StringTokenizer(str, "|");
        try {
          String name = tok.nextToken().trim();
          String desc = tok.nextToken().trim();
          String info = tok.nextToken().trim();
          // leading dashes give the indentation level
          int level = 0;
          // For example "--docs/a.html|Docs|Manual" gives level 2 and the URL "docs/a.html",
          // resolved against the document base. A name that is empty or only dashes makes charAt
          // throw, so the line counts as misformatted.
          while (name.charAt(level) == '-')
            level++;
          page.addLine(level, new URL(parent.getDocumentBase(), name.substring(level)), desc,
              info);
        } catch (Exception e) {
          System.out.println("Misformatted line: " + str);
        }
      }
      // Reached only when the whole map was read; an exception (also a missing site map) puts its
      // text in the status line instead and closes the stream there.
      lines.close();
      status.setText("Loaded.");
      // Layout runs once, after every entry is in, so the page is sized for the whole list.
      page.layout();
      page.repaint();
    } catch (Exception e) {
      status.setText(e.toString());
      if (in != null)
        try {
          in.close();
        } catch (IOException x) {
        }
    }
  }

  /**
   * Exactly one branch acts on each event. Every event is still handed to the superclass, and its
   * result is returned.
   */
  public boolean handleEvent(Event evt) {
    // Closing the window hides the frame rather than disposing of it, so it can be shown again.
    if (evt.id == Event.WINDOW_DESTROY && evt.target == this) {
      hide();
    } else {
      if (evt.id == Event.ACTION_EVENT && evt.target == go) {
        URL url = page.currentURL();
        // With nothing current there is no URL, and the parent is not called.
        if (url != null)
          parent.putNewURL(url);
      } else {
        if (evt.id == Event.LIST_SELECT && evt.target == page)
          status.setText((String) evt.arg);
        else {
          if (evt.id == Event.ACTION_EVENT && evt.target == page)
            parent.putNewURL((URL) evt.arg);
          else {
            if (evt.target == bar
                && (evt.id == Event.SCROLL_LINE_UP || evt.id == Event.SCROLL_LINE_DOWN
                    || evt.id == Event.SCROLL_PAGE_UP || evt.id == Event.SCROLL_PAGE_DOWN || evt.id == Event.SCROLL_ABSOLUTE))
              page.repaint();
            else {
              if (evt.id == Event.ACTION_EVENT && evt.target == cancel) {
                setVisible(false);
              }
            }
          }
        }
      }
    }
    return super.handleEvent(evt);
  }

  /**
   * The preferred size is fixed at 320 by 240 pixels, whatever the contents.
   */
  public Dimension preferredSize() {
    return new Dimension(320, 240);
  }
}
