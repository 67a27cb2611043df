import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * Multi-column list drawn on a panel, its cells kept in an NMatrix of Cells. Column 0 of the data
 * is hidden; data columns 1..n show as the n visible columns, under one heading row. Heading and
 * rows are all one line of the list's font high; a scrollbar runs along the rows.
 * A click selects a row and posts LIST_SELECT, a double-click posts ACTION_EVENT, both with the row
 * as an Integer and the list as target. A ctrl-click goes on as MOUSE_DOWN with CTRL_MASK and the
 * row as arg. changeSelection posts nothing.
 */
public class NMultiList extends Panel
{
  NMatrix cells = new NMatrix();
  String[] headings;
  // right edge of each visible column; the last column always runs to the list's right edge
  int[] stops;
  Font headingFont;
  Color headingText = Color.white, headingBack = Color.darkGray;
  int selected = -1;
  // first row shown, moved by the scrollbar
  int top = 0;
  Scrollbar bar = new Scrollbar(Scrollbar.VERTICAL);

  public NMultiList(int columns, boolean multi)
  {
    headings = new String[columns];
    stops = new int[columns];
    setLayout(null);
    add(bar);
  }

  public void setHeadingFont(Font f) { headingFont = f; }

  public void setHeadingColors(Color text, Color back)
  {
    headingText = text;
    headingBack = back;
  }

  /** stop is the x of the column's right edge, a tab stop. */
  public void setHeading(String heading, int column, int stop)
  {
    headings[column] = heading;
    stops[column] = stop;
  }

  /** Headings with equal columns. */
  public void setHeadings(String[] h)
  {
    for (int i = 0; i < headings.length; i++)
      headings[i] = h[i];
  }

  public void clear()
  {
    cells.removeAllElements();
    selected = -1;
  }

  public void addTextCell(int row, int col, String text)
  {
    cells.addElement(row, col, new Cell(text));
  }

  public String getCellText(int row, int col)
  {
    Cell c = (Cell)cells.elementAt(row, col);
    return c == null ? null : c.text;
  }

  public int getNumberOfRows() { return cells.rows(); }

  public int getSelectedRow() { return selected; }

  public void changeSelection(int row, int col)
  {
    selected = row;
    repaint();
  }

  public void redraw()
  {
    int shown = size().height/lineHeight() - 1;
    bar.setValues(top, shown, 0, Math.max(shown, getNumberOfRows()));
    top = bar.getValue();
    repaint();
  }

  public void doLayout()
  {
    bar.reshape(size().width - 16, lineHeight(), 16, size().height - lineHeight());
  }

  int lineHeight() { return getFontMetrics(getFont()).getHeight() + 2; }

  int left(int col) { return col == 0 ? 0 : right(col - 1); }

  int right(int col)
  {
    int w = size().width - 16;
    if (col == headings.length - 1) return w;
    return stops[col] > 0 ? stops[col] : (col + 1)*w/headings.length;
  }

  public void paint(Graphics g)
  {
    int h = lineHeight(), rows = getNumberOfRows();
    g.setColor(headingBack);
    g.fillRect(0, 0, size().width, h);
    for (int r = top - 1; r < rows && (r - top + 1)*h < size().height; r++)
    {
      int y = (r - top + 1)*h;
      boolean head = r == top - 1, sel = !head && r == selected;
      g.setFont(head && headingFont != null ? headingFont : getFont());
      if (sel)
      { g.setColor(Color.blue);
        g.fillRect(0, y, size().width, h);
      }
      g.setColor(head || sel ? headingText : getForeground());
      for (int c = 0; c < headings.length; c++)
      { String s = head ? headings[c] : getCellText(r, c + 1);
        Graphics cg = g.create(left(c), y, right(c) - left(c) - 2, h);
        if (s != null) cg.drawString(s, 3, h - 4);
        cg.dispose();
      }
    }
  }

  public boolean handleEvent(Event event)
  {
    if (event.target == bar)
    { top = bar.getValue();
      repaint();
      return true;
    }
    if (event.id == Event.MOUSE_DOWN && event.target == this)
    { int r = top + event.y/lineHeight() - 1;
      if (event.y < lineHeight() || r >= getNumberOfRows())
        return true;
      changeSelection(r, 0);
      if (event.modifiers == Event.CTRL_MASK)
      { event.arg = new Integer(r);
        return false;
      }
      postEvent(new Event(this, event.clickCount > 1 ? Event.ACTION_EVENT : Event.LIST_SELECT, new Integer(r)));
      return true;
    }
    return super.handleEvent(event);
  }
}
