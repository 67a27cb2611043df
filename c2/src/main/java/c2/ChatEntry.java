/*
 * Splits one chat message into lines that fit the width given by ChatParams and paints it after a
 * "name : " prefix. The first line follows the name, and later lines start at the margin.
 */
package c2;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

class ChatEntry {
  private String name;
  private String text;
  private Vector lines;
  private ChatParams cp;

  
  ChatEntry(String name, String text, ChatParams cp) {
    this.name=name;
    this.text=text;
    this.cp=cp;
    lines=new Vector();
    update();
  }
  
  public void update() {
    // Until the params are ready no lines are built, so update has to be called again later.
    if(!cp.ready()) {return;}
    lines.removeAllElements();
    int w0=cp.getWidth()-cp.getNameFM().stringWidth(name+" : ");
    FontMetrics fm=cp.getTextFM();
    int margin=cp.getMargin();
    // The first line keeps at least the margin width, even when the name is wider.
    if(w0<margin) {w0=margin;}
    
    String s=text;
    // The prefix grows one character at a time; at the first overflow the part before that
    // character becomes a line, and the scan restarts on the rest with the full width minus the
    // margin.
    for(int i=1;i<=s.length();i++) {
      int w=fm.stringWidth(s.substring(0,i));
      if(w>w0){
        if(i<2) {
          // A single character wider than the limit stops wrapping; the lines already built stay,
          // and the rest of the text is not shown.
          return;
        }
        lines.addElement(s.substring(0,i-1));
        w0=cp.getWidth()-margin;
        s=s.substring(i-1);
        i=1;
      }
    }
    if(!s.equals("")) {
      lines.addElement(s);
    }
  }
  
  public int getHeight() {
    // The entry is at least one name line high, even with no text lines.
    return Math.max(lines.size()*cp.getTextFM().getHeight(), cp.getNameFM().getHeight());
  }
  
  public void paint(Graphics g, int x, int y) {
    FontMetrics fmn=cp.getNameFM();
    FontMetrics fm=cp.getTextFM();
    int margin=cp.getMargin();
    
    int h0=fmn.getMaxAscent();
    
    g.setFont(fmn.getFont());
    g.drawString(name+" : ", x, y+h0);
    
    g.setFont(fm.getFont());
    int w0=Math.max(fmn.stringWidth(name+" : "), margin);
    // Empty text, or lines not yet broken, leaves only the name.
    if(lines.size()>0) {g.drawString((String)lines.elementAt(0), x+w0, y+h0);}
    
    for(int i=1;i<lines.size();i++) {
      g.drawString((String)lines.elementAt(i), x+margin, y+h0+i*fm.getHeight());
    }
  }
}
