import java.net.URL;

/**
 * Opens the clicked address, as "http://"+word, in the "BrowserWindow" target. It sends nothing.
 */
class URLAction implements TextAction
{
    SwingChat parent;

    public URLAction(SwingChat chat)
    {
	parent = chat;
    }

    public void process(String word)
    {
	try {
	    parent.getAppletContext().showDocument(new URL("http://" + word), "BrowserWindow");
	} catch (Exception e) {
	    System.out.println("url error!");
	}
    }
}
