import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.TabPanel;

/**
 * Shows one tab per topic read from help/help.txt under the base URL.
 */
public class HelpPanel extends BorderPanel {

  private final static String CL = "HelpPanel";
  final int NO_MORE_TOPIC = -1;

  ControlApplication capp;
  TabPanel tabPanel1;
  int topicnum;
  HelpTopicPanel[] panel_topic;
  Vector title = new Vector();
  Vector text = new Vector();

  public HelpPanel(ControlApplication _capp)
  {
    capp = _capp;

    // Must run first: it sets topicnum, which sizes the arrays below.
    readHelpText(capp.getBaseURL()+"/help/help.txt");

    tabPanel1 = new TabPanel();
    tabPanel1.setLayout(null);
    tabPanel1.reshape(0,0,650,230);
    add(tabPanel1);

    panel_topic = new HelpTopicPanel[topicnum];
    String [] ts = new String[topicnum];
    for(int i=0; i<topicnum; i++)
    {
      panel_topic[i] = new HelpTopicPanel((String)text.elementAt(i));
      tabPanel1.add(panel_topic[i]);
      ts[i] = new String((String)title.elementAt(i));
    }
    tabPanel1.setPanelLabels(ts);
    tabPanel1.showTabPanel(0);
  }

  void readHelpText(String file)
  {
    String data = new String();

    try {
      URL url = new URL(file);
      URLConnection urlConnection = url.openConnection();
      urlConnection.connect();

      int file_length = urlConnection.getContentLength();

      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      byte[] buf = new byte[file_length > 0 ? file_length+1 : 1024];

      int read = 0;
      int total_read = 0;
      // Reads until the reported content length has arrived or, with none reported (-1), until
      // the stream ends; the stream is closed either way.
      try (InputStream is = urlConnection.getInputStream()) {
        while(total_read != file_length && (read = is.read(buf)) != -1)
        { buffer.write(buf,0,read);
          total_read += read;
        }
      }

      String pom = buffer.toString();
      // Keeps the text from the first '#' through the last '#', inclusive.
      data = pom.substring(pom.indexOf('#'), pom.lastIndexOf('#')+1);

    } catch(Exception e)
     { System.err.println("HelpPanel.readHelpText("+file+"): no such file!");
     }

    int index = 0;
    // With no '#' in data (no file read) there is no topic.
    int next = data.indexOf('#');

    // in this loop one scans data for the help topics,
    // each consisting of a title and a text
    int i = 0;
    // Each topic is three '#'-delimited fields: title, index (skipped) and text. Whatever lies
    // between a text's closing '#' and the next '#' is skipped. The loop ends when no '#' follows
    // a text. Example: "#A#1#Intro#\n#B#2#Use#" gives two topics, A/Intro and B/Use.
    while(next != NO_MORE_TOPIC)
    { //read title of the topic
      index = next+1;
      next = data.indexOf('#',index);
      String ltitle = new String(data.substring(index,next));
 
      //skipping the index field
      index = next+1;
      next = data.indexOf('#',index);

      //read the discription of the topic
      index = next+1;
      next = data.indexOf('#',index);
      String ltext = new String(data.substring(index,next));

      // moving on next group
      index = next+1;
      next = data.indexOf('#',index);

      // store the topic
      title.addElement(ltitle);
      text.addElement(ltext);
      i++;
    }
    topicnum = i;
  }
}
