/*
 * A fixed picture placed in the world, using Avatar's position fields, drawn scaled to its bounds
 * or as an outline until the image has arrived. The token constructor reads x, y, w, h, z and an
 * image path and adds itself to the node's avatars and to the node. The stream constructor reads
 * its state and adds itself only to the avatars. writeTo and update handle the superclass state,
 * then the image path, in the same order. It ignores the mouse.
 */
package c2;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import webwisdom.tango.object.TObject;

/**
 * Gizmo is an object in the world with adjustable
 * position, size and image visually similar to
 * an Avatar. But it is not an Avatar.
 */

public class StaticGizmo extends Avatar implements TObject {

    String imageString;
    Image image;
    boolean imageReady;
    MediaTracker mt;

    public StaticGizmo(final C2Node cn, StringTokenizer st) throws Exception {
        super();
        this.cn = cn;
        // Tokens must come as x, y, w, h, z, then the image path; a missing or non-numeric token
        // throws out of the constructor.
        x = new Double(st.nextToken()).doubleValue();
        y = new Double(st.nextToken()).doubleValue();
        w = new Double(st.nextToken()).doubleValue();
        h = new Double(st.nextToken()).doubleValue();
        z = new Double(st.nextToken()).doubleValue();
        imageString = st.nextToken();
        loadImage();
        cn.getAvatars().add(this);
        cn.add(this);
    }

    private void loadImage() throws Exception {
        URL u = new URL(cn.getApplet().getCodeBase(), imageString);
        image = cn.getApplet().getImage(u);
        imageReady = false;
        prepareImage(image, this);
        // An image already loaded may be complete at once; otherwise imageUpdate sets imageReady
        // later.
        if ((checkImage(image, this) & ALLBITS) != 0) imageReady = true;
    }

    public void paint(Graphics g) {
        if (imageReady) g.drawImage(image, 0, 0, getSize().width, getSize().height, this);
        else g.drawRect(0, 0, getSize().width, getSize().height);
    }

    public boolean contains(int x, int y) {
        return false;
    }

    public void processMouseEvent(MouseEvent me) {
    }

    public StaticGizmo(final C2Node cn, final DataInputStream dis) throws Exception {
        super();
        // Unlike the token constructor, failures here are printed and swallowed, and the gizmo is
        // still returned.
        try {
            this.cn = cn;
            update(dis);
            loadImage();
            cn.getAvatars().add(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeTo(DataOutputStream dos) throws IOException {
        super.writeTo(dos);
        dos.writeUTF(imageString);
    }

    public void update(DataInputStream dis) throws Exception {
        super.update(dis);
        imageString = dis.readUTF();
    }

    public void dispose() {
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // A complete image, or a frame of an animated one, makes it ready; returning false stops
        // further updates then.
        if (img == image && (infoflags & (ALLBITS | FRAMEBITS)) != 0) {
            imageReady = true;
            repaint();
            return false;
        } else {
            return true;
        }
    }
}
