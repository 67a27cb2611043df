/*
 * Paints freehand strokes, lines, ovals, rectangles, eraser blots and typed text both onto the
 * scrollable offscreen image and straight onto the screen, and mirrors every step to peers as an
 * AppEventMessage passed to parent.send. While the mouse is dragged, shapes are rubber-banded in
 * XOR mode, and mouseUp repeats the last step in paint mode to fix the final shape. Each local
 * step is serialized by one of the sendData overloads; receive reads the same field order back and
 * replays it through tmouseDrag or tkeyDown on the offscreen image only. mouseDown must come
 * before any drag or key event, since it sets the anchor point and the graphics objects g and gs.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import webwisdom.tango.messages.AppEventMessage;

class DrawCanvas extends ScrollableCanvas {
  static final boolean DEBUG = false;
  static final char BACKSPACE = 8;
  static final char RETURN = 10;

  // operation to perform
  static final int XOR   = 1;
  /**
   * These values are the first int of every message: receive handles CLEAR and TEXT specially, and
   * treats any other value as a shape stroke drawn in XOR or paint mode.
   */
  static final int PAINT  = 2;
  static final int CLEAR = 3;
  static final int TEXT = 4;
  // drawing shapes
  static final byte DRAW   = 1;
  /**
   * A shape code is sent negated when fill is on, so -4 means a filled rectangle; receive flips
   * the sign back and sets the fill flag.
   */
  static final byte LINE   = 2;
  static final byte CIRCLE = 3;
  static final byte RECT   = 4;
  static final byte ERASE  = 5;

     
  /**
   * Holds one of the shape bytes above; the palette setters change it and mouseDrag switches on
   * it.
   */
  private int currentMode;
  private Font currentFont;
  private Color currentColor;
  private boolean currentFill = false;

  /**
   * XOR while dragging, so drawing the previous outline again removes it; mouseUp sets PAINT for
   * one final stroke and then restores XOR.
   */
  private int painting_mode;
  private ColorPicker colorPicker;

  /**
   * first_x/first_y are the click anchor and also the text baseline; last_x/last_y are the
   * previous pointer position, which each drag step needs to erase the old shape.
   */
  private int last_x, last_y, first_x, first_y,xpos,ypos;
  private int width, height;
  /**
   * Holds the text typed since the last click or Return; every key redraws the whole string at the
   * anchor.
   */
  private String textString = "";
  private Graphics g; // offscreen graphics object
  /**
   * g works in image coordinates, so every call on it adds xoff/voff; gs works in window
   * coordinates and takes no offset.
   */
  private Graphics gs; // graphics object

  private WhiteBoard parent;

  /**
   * Starts in freehand mode with 14-point plain Helvetica, black, no fill and XOR dragging.
   */
  DrawCanvas(WhiteBoard parent) {
    this.parent = parent;
    currentMode = DRAW;
    currentFont = new Font("Helvetica", Font.PLAIN, 14);
    currentColor = Color.black;
    currentFill = false;
    painting_mode = XOR;
  }

  /**
   * Return moves the baseline down by the font size plus 2 (a 14-point font gives 16 pixels) and
   * starts an empty string; backspace removes the last character; any other key appends it. Each
   * branch sends a TEXT message whose use code is 3, 1 or 2, which tkeyDown reads as its mode.
   */
  public boolean keyDown(Event e, int key) {
    if (key == RETURN) {
      textString = "";
      first_y += g.getFont().getSize() + 2;
      last_y += g.getFont().getSize() + 2;
      sendData(TEXT, 3, textString,  // CR
               currentColor, currentFont, xoff, voff,
               first_x, first_y, last_x, last_y);
    } else
    if (key == BACKSPACE) {
      Color c;
      //offscreen

      c = g.getColor();
      g.setColor(getBackground());

      // The old string is erased by drawing it in the background colour on both images before it
      // is shortened.
      g.drawString(textString, first_x + xoff, first_y + voff);
 	
      g.setColor(c);

      gs.setColor(getBackground());
      gs.drawString(textString, first_x, first_y);
      gs.setColor(c);
      // Sent before shortening, so the receiver erases the same full string and then shortens it
      // itself.
      sendData(TEXT, 1, textString,  // BACKSPACE
               currentColor, currentFont, xoff, voff,
               first_x, first_y, last_x, last_y);
 	
      int len = textString.length();
      // For example "abc" becomes "ab", and a one-character or empty string becomes "".
      textString = (len > 1 ? textString.substring(0, len - 1) : "");
 	
    } else {
      textString = textString + (char) key;
 	
      Color c;

      c = g.getColor();
      g.setColor(getBackground());

      // Overdraws the segment from the anchor to the last pointer position in the background
      // colour, which removes the mark a click leaves there in draw mode (mouseUp draws a single
      // point at the anchor).
      g.drawLine(first_x + xoff, first_y + voff, last_x + xoff, last_y + voff);
 
      g.setColor(c);

      gs.setColor(getBackground());

      gs.drawLine(first_x, first_y, last_x, last_y);
 
      gs.setColor(c);
      sendData(TEXT, 2, textString,  // NORMAL
               currentColor, currentFont, xoff, voff,
               first_x, first_y, last_x, last_y);
    }

    // Redraws the whole current string on both images; after Return the string is empty, so
    // nothing visible is added.
    g.drawString(textString, first_x + xoff, first_y + voff);
    gs.drawString(textString, first_x, first_y);
 
    repaint();
    return true;
  }

  /**
   * Replays a received TEXT message on the offscreen image only, using the mode codes that keyDown
   * sends; mode 3 needs no erase step and only draws the empty string. g is created here if no
   * local click has created it yet.
   */
  public void tkeyDown(int mode,
                       String text,
                       Color c,
                       Font f,
                       int xoff, int  voff,
                       int first_x, int  first_y,
                       int last_x, int last_y) {
    if (g == null) {
      g = getOffscreenGraphics();
      g.setColor(currentColor);
      g.setFont(currentFont);
    }

    if (mode == 1 /* backspace */) {
      // Colours and fonts are compared by reference; receive builds a new Color and Font for every
      // message, so for received messages these tests are always true.
      if (f != currentFont) g.setFont(f);
      g.setColor(getBackground());
      g.drawString(text, first_x + xoff, first_y + voff);
      int len = text.length();
      text = (len > 1 ? text.substring(0, len - 1) : "");
    } else if (mode == 2 /* normal key */) {
      g.setColor(getBackground());
      // Same erase as the normal-key branch of keyDown, with the endpoints swapped.
      g.drawLine(last_x + xoff, last_y + voff, first_x + xoff, first_y + voff);
    }

    if (c != currentColor) g.setColor(c);
    if (f != currentFont) g.setFont(f);

    g.drawString(text, first_x + xoff, first_y + voff);

    // Restores the local colour and font, so a remote message does not change how local drawing
    // looks.
    if (c != currentColor) g.setColor(currentColor);
    if (f != currentFont) g.setFont(currentFont);

    repaint();
  }

  /**
   * Sets both the anchor and the previous point to the click, so the first drag step starts from
   * it. g is fetched again on every click, but gs is fetched only once and reused.
   */
  public boolean mouseDown(Event evt, int x, int y) {
    last_x = x;
    last_y = y;
    first_x = x;
    first_y = y;
    requestFocus();
    textString = "";
    g = getOffscreenGraphics();
    g.setColor(currentColor);
    g.setFont(currentFont);

    if (gs == null)
      gs = getGraphics();
    gs.setColor(currentColor);
    gs.setFont(currentFont);
    return true;
  }
	
  /**
   * Each call draws the shape for the previous point and then the shape for the new point; in XOR
   * mode the first draw cancels the outline left by the previous step. DRAW and ERASE switch to
   * paint mode so their marks stay.
   */
  public boolean mouseDrag(Event evt, int x, int y) {

    Color c;

    if(painting_mode == XOR) {
      g.setXORMode(getBackground());
      gs.setXORMode(getBackground());
    }else {
      g.setPaintMode();
      gs.setPaintMode();
    }

    switch(currentMode) {
    case DRAW : {
      g.setPaintMode();
      g.setColor(currentColor);

      // Joins the previous point to the current one; because last_x/last_y advance after each
      // call, successive drags form a continuous path.
      g.drawLine(last_x + xoff, last_y + voff, x + xoff, y + voff);
      gs.setPaintMode();
      gs.setColor(currentColor);

      gs.drawLine(last_x, last_y, x, y);
      break;
    }

    case LINE:
      {
        g.drawLine(first_x + xoff, first_y + voff, last_x + xoff, last_y + voff);
        g.drawLine(first_x + xoff, first_y + voff, x + xoff, y + voff);
        gs.drawLine(first_x, first_y, last_x, last_y);
        gs.drawLine(first_x, first_y, x, y);
        break;
      }

    case CIRCLE :
      {
        // The anchor is the oval's centre: anchor (100,100) and point (130,120) give width 30 and
        // height 20, so the bounding box is at (70,80), size 60x40.
        width = Math.abs(last_x - first_x);
        height = Math.abs(last_y - first_y);
        xpos = first_x - width;
        ypos = first_y - height;
        // erasing
        if (!currentFill) {
          g.drawOval(xpos + xoff, ypos + voff, width*2, height*2);
          gs.drawOval(xpos, ypos, width*2, height*2);
        } else {
          g.fillOval(xpos + xoff, ypos + voff, width*2, height*2);
          gs.fillOval(xpos, ypos, width*2, height*2);
        }

        width = Math.abs(x - first_x);
        height = Math.abs(y - first_y);
        xpos = first_x - width;
        ypos = first_y - height;
        // drawing
        if (!currentFill) {
          g.drawOval(xpos + xoff, ypos + voff, width*2, height*2);
          gs.drawOval(xpos, ypos, width*2, height*2);
        } else {
          g.fillOval(xpos + xoff, ypos + voff, width*2, height*2);
          gs.fillOval(xpos, ypos, width*2, height*2);
        }
        break;
      }

    case RECT :
      {
        // Normalizes a drag that goes up or left: anchor (100,100) and point (80,130) give width
        // -20, so xpos is 80 and the rectangle is 20x30 at (80,100).
        width = last_x - first_x;
        height = last_y - first_y;
        xpos = width < 0 ? first_x + width : first_x;
        ypos = height < 0 ? first_y + height : first_y;
        // erasing
        if (!currentFill) {
          g.drawRect(xpos + xoff, ypos + voff, Math.abs(width), Math.abs(height));
          gs.drawRect(xpos, ypos, Math.abs(width), Math.abs(height));
        } else {
          g.fillRect(xpos + xoff, ypos + voff, Math.abs(width), Math.abs(height));
          gs.fillRect(xpos, ypos, Math.abs(width), Math.abs(height));
        }
        width = x - first_x;
        height = y - first_y;
        xpos = width < 0 ? first_x + width : first_x;
        ypos = height < 0 ? first_y + height : first_y;
        // drawing
        if (!currentFill) {
          g.drawRect(xpos + xoff, ypos + voff, Math.abs(width), Math.abs(height));
          gs.drawRect(xpos, ypos, Math.abs(width), Math.abs(height));
        } else {
          g.fillRect(xpos + xoff, ypos + voff, Math.abs(width), Math.abs(height));
          gs.fillRect(xpos, ypos, Math.abs(width), Math.abs(height));
        }
        break;
      }

    case ERASE :
      {
        c = g.getColor();
        g.setPaintMode();
        g.setColor(getBackground());
        // Clears a 16-pixel round blot centred on the pointer, in the background colour.
        g.fillRoundRect(x - 8 + xoff, y - 8 + voff, 16, 16, 16, 16);
        g.setColor(c);

        gs.setPaintMode();
        gs.setColor(getBackground());
        gs.fillRoundRect(x - 8 , y - 8 , 16, 16, 16, 16);
        gs.setColor(c);

        break;
      }
    }

    repaint();

    // The local drawing is finished before it is sent; the message carries the current, previous
    // and anchor points so the receiver can erase and redraw the same way.
    int type = currentMode;
    if (currentFill)
      type = -type; // negative value of the mode for filled drawing
    sendData(painting_mode, type,
             currentColor, xoff, voff,
             x, y, last_x, last_y, first_x, first_y);

    // Updated only after sending, so the message still holds the previous point.
    last_x = x;
    last_y = y;

    return true;
  }

  /**
   * Repeats the last step once in paint mode. The release usually comes at the last drag point, so
   * the old and new shapes coincide and one solid copy remains; it is broadcast with PAINT as
   * well.
   */
  public boolean mouseUp(Event e, int x, int y) {
    painting_mode = PAINT;
    mouseDrag(e, x, y);
    painting_mode = XOR;
    return true;
  }

  /**
   * Calls paint directly, without the default background clear before repainting.
   */
  public void update(Graphics g) {
    paint(g);
  }

/*--- Accessor Palette ---*/
  public void setDrawMode()
  {
    currentMode = DRAW;
  }

  public void setLineMode()
  {
    currentMode = LINE;
  }

  public void setCircleMode()
  {
    currentMode = CIRCLE;
  }				// setCircleMode

  public void setRectangleMode()
  {
    currentMode = RECT;
  }				// setRectangleMode

  public void setEraseMode()
  {
    currentMode = ERASE;
  }                             // setEraseMode

  public int getMode() {
    return currentMode;
  }

  public void setFont(Font f) {
    currentFont = f;
  }

  public Font getCurrentFont() {
    return currentFont;
  }

  public void setColor(Color c) {
    currentColor = c;
  }

  public Color getCurrentColor() {
    return currentColor;
  }

  /**
   * Fill affects only circles and rectangles; mouseDrag reads it when drawing and when choosing
   * the sign of the sent shape code.
   */
  public void setFillmode(boolean f) {
    currentFill = f;
  }



  /**
   * Decodes one peer message. The first int selects between clear, text, or a shape stroke whose
   * mode value is passed on unchanged.
   */
  public void receive(AppEventMessage aem) {
    int mode, sort, colorint;
    boolean f = false;
    String m;



    ByteArrayInputStream bais = new ByteArrayInputStream(aem.getData());
    DataInputStream dis= new DataInputStream(bais);
    try {
      mode = dis.readInt();
      if (mode == CLEAR) {
        // super.clear wipes the image without broadcasting; this class's clear would send CLEAR
        // again.
        super.clear();
      } else if (mode == TEXT) {
        mode = dis.readInt();
        m = dis.readUTF();
        colorint = dis.readInt();
        Color color = new Color(colorint);
        Font font = new Font(dis.readUTF(), dis.readInt(), dis.readInt());
        // Java evaluates arguments left to right, so the six readInt calls fill xoff, voff,
        // first_x, first_y, last_x, last_y in the order the text sendData wrote them.
        tkeyDown(mode, m, color, font, dis.readInt(), dis.readInt(), dis.readInt(),
		 dis.readInt(), dis.readInt(), dis.readInt());
      } else {
        sort = dis.readInt();
        if (sort<0) {sort = (-sort); f =true;} // a negative shape means fill mode is on
        colorint = dis.readInt(); 
        Color color = new Color(colorint);

        // Read in the order written: xoff, voff, x, y, last_x, last_y, first_x, first_y, matching
        // tmouseDrag's parameters.
        tmouseDrag(mode, sort, color,
                   dis.readInt(), dis.readInt(), dis.readInt(),
                   dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt(),
                   dis.readInt(), f);
      }
    } catch(IOException e) {
      // On a read failure the message is dropped after printing, with nothing partly applied
      // beyond what was already drawn.
      System.out.println("error in msg sending");
    }
  }

  /**
   * Writes eleven ints (44 bytes) in the order receive expects for a shape stroke; all three
   * overloads wrap their bytes with the same message code 31.
   */
  public void sendData(int drawingMode, int drawingShape, Color c, int xoff, int voff,
                       int x, int y, int last_x, int last_y, int first_x, int first_y)
  {
    ByteArrayOutputStream boas = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(boas);
    try {
      dos.writeInt(drawingMode);
      dos.writeInt(drawingShape);
      dos.writeInt(c.getRGB());
      dos.writeInt(xoff);
      dos.writeInt(voff);
      dos.writeInt(x);
      dos.writeInt(y);
      dos.writeInt(last_x);
      dos.writeInt(last_y);
      dos.writeInt(first_x);
      dos.writeInt(first_y);
   /*Write data*/
      byte[] data = boas.toByteArray();
      AppEventMessage aem= new AppEventMessage(31,data);
      parent.send(aem);
    } catch(IOException e) {
    }
  }

  /**
   * Writes the text layout: mode, use code, string, RGB, font name, style, size, offsets, then
   * anchor and last point.
   */
  public void sendData(int mode, int use, String text_string, Color c, Font f,
                       int xoff, int voff, int first_x, int first_y, int last_x, int last_y) {
    ByteArrayOutputStream boas = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(boas);
    try {
      dos.writeInt(mode);
      dos.writeInt(use);
      dos.writeUTF(text_string);
      dos.writeInt(c.getRGB());
      dos.writeUTF(f.getName());
      dos.writeInt(f.getStyle());
      dos.writeInt(f.getSize());
      dos.writeInt(xoff);
      dos.writeInt(voff);
      dos.writeInt(first_x);
      dos.writeInt(first_y);
      dos.writeInt(last_x);
      dos.writeInt(last_y);
   /*Write data*/
      byte[] data = boas.toByteArray();
      AppEventMessage aem= new AppEventMessage(31,data);
      parent.send(aem);
    } catch(IOException e) {
    }
  }


  /**
   * Sends only the mode int, which is all receive reads for CLEAR.
   */
  public void sendData(int mode){
    ByteArrayOutputStream boas = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(boas);
    try {
      dos.writeInt(mode);
   /*Write data*/
      byte[] data = boas.toByteArray();
      AppEventMessage aem= new AppEventMessage(31,data);
      parent.send(aem);
    } catch(IOException e) {
    }
  }

  /**
   * Replays a received stroke on the offscreen image only; the screen is updated through repaint.
   * Its own local variables leave the width/height/xpos fields of local dragging untouched.
   */
  public void tmouseDrag(int mode, int sort, Color c, int xoff, int voff,
                         int x, int y, int last_x, int last_y, int first_x, int first_y, boolean f ) {
    int xpos, ypos, width, height;

    if (g == null||gs==null) {
         g = getOffscreenGraphics();
         g.setColor(currentColor);
         g.setFont(currentFont);
    }
   
    if(mode == XOR)
      g.setXORMode(getBackground());
    else
      g.setPaintMode();

    if(c != currentColor) g.setColor(c);
    
    switch(sort){
    case DRAW :{
      g.setPaintMode();
      g.drawLine(last_x + xoff, last_y + voff, x + xoff, y + voff);
      break;
    }

    case LINE:
      {
        g.drawLine(first_x + xoff, first_y + voff, last_x + xoff, last_y + voff);
        g.drawLine(first_x + xoff, first_y + voff, x + xoff, y + voff);
        break;
      }

    case CIRCLE :
      {
        width = Math.abs(last_x - first_x);
        height = Math.abs(last_y - first_y);
        xpos = first_x - width;
        ypos = first_y - height;
        if (!f) {
          g.drawOval(xpos + xoff, ypos + voff, width*2, height*2);
          
        } else {
          g.fillOval(xpos + xoff, ypos + voff, width*2, height*2);
        }

        width = Math.abs(x - first_x);
        height = Math.abs(y - first_y);
        xpos = first_x - width;
        ypos = first_y - height;
        if (!f) {
          g.drawOval(xpos + xoff, ypos + voff, width*2, height*2);
        } else {
          g.fillOval(xpos + xoff, ypos + voff, width*2, height*2);
        }
         
        break;
      }

    case RECT :
      {
        width = last_x - first_x;
        height = last_y - first_y;   
        xpos = width < 0 ? first_x + width : first_x;
        ypos = height < 0 ? first_y + height : first_y;
        if (!f) {
          g.drawRect(xpos + xoff, ypos + voff, Math.abs(width), Math.abs(height));
          
        } else {
          g.fillRect(xpos + xoff, ypos + voff, Math.abs(width), Math.abs(height));
        }
         
        width = x - first_x;
        height = y - first_y;
        xpos = width < 0 ? first_x + width : first_x;
        ypos = height < 0 ? first_y + height : first_y;
        if (!f) {
          g.drawRect(xpos + xoff, ypos + voff, Math.abs(width), Math.abs(height));
          
        } else {
          g.fillRect(xpos + xoff, ypos + voff, Math.abs(width), Math.abs(height));
        } 
        break;
      }

    case ERASE :
      {
        g.setPaintMode();
        g.setColor(getBackground());
        g.fillRoundRect(x - 8 + xoff, y - 8 + voff, 16, 16, 16, 16);
        break;
      }



    }

    if(c != currentColor) g.setColor(currentColor);
        
    repaint();
  }

  /**
   * Wipes the local image and broadcasts CLEAR; receivers use super.clear, so nothing is sent
   * back.
   */
  public void clear() {
    super.clear();
    sendData(CLEAR);
  }
}
