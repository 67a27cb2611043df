/*
 * Builds the chat's menu bar with File, Edit, Options and Font menus and routes their commands to
 * the owning SwingChat. The option check boxes and the font entries each get their own listener
 * object holding the chat, while Copy, Paste, Clear, Mail to and Save to all come back to
 * actionPerformed here. Paste reads the system clipboard's text and passes it to the chat one line
 * at a time under a single heading. Copy puts either the chat view's selection or a given string
 * on the clipboard.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ControlPanel extends JPanel implements ItemListener,ActionListener
{
	JMenu editMenu;
	JMenu fileMenu;
	JMenu optionMenu;
	JMenu fontMenu;
	JMenu fontSizeMenu;
	JMenu fontFamilyMenu;

	JMenuItem copyItem;
	JMenuItem pasteItem;
	JMenuItem clearItem;
	JMenuItem mailtoItem;
	JMenuItem savetoItem;

	JCheckBoxMenuItem whisperItem;
	JCheckBoxMenuItem soundItem;
	JCheckBoxMenuItem muteItem;
	JCheckBoxMenuItem censorItem;
	JCheckBoxMenuItem bellItem;

	/**
	 * The chat whose text pane tp, document sd, isPasted flag and line handling these methods use.
	 */
	SwingChat parent;

	public ControlPanel(SwingChat chat)
	{
		parent=chat;
		setLayout(new FlowLayout());

		JMenuBar mb=new JMenuBar();
		add(mb);

		fileMenu=new JMenu("File");    //file menu
		mb.add(fileMenu);

		mailtoItem=new JMenuItem("Mail to");
		fileMenu.add(mailtoItem);
		// Disabled from the start, so its branch in actionPerformed runs only if something enables
		// the item.
		mailtoItem.setEnabled(false);
		savetoItem=new JMenuItem("Save to");
		fileMenu.add(savetoItem);
		fileMenu.setMnemonic('F');

		editMenu=new JMenu("Edit");      //edit menu, each item has its listener.
		mb.add(editMenu);

		copyItem=new JMenuItem("Copy");
		editMenu.add(copyItem);
		pasteItem=new JMenuItem("Paste");
		editMenu.add(pasteItem);
		editMenu.setMnemonic('E');
		clearItem=new JMenuItem("Clear");
		editMenu.addSeparator();
		editMenu.add(clearItem);

		optionMenu=new JMenu("Options");      //option menu
		mb.add(optionMenu);

		bellItem=new JCheckBoxMenuItem("Bell",true);
		optionMenu.add(bellItem);
		bellItem.addItemListener(new BellCheckBoxListener(parent,bellItem));

		soundItem=new JCheckBoxMenuItem("Audio Message",true);
		optionMenu.add(soundItem);
		soundItem.addItemListener(new SoundCheckBoxListener(parent,soundItem));

		censorItem=new JCheckBoxMenuItem("Censor Filter",true);
		optionMenu.add(censorItem);
		censorItem.addItemListener(new CensorCheckBoxListener(parent,censorItem));

		whisperItem=new JCheckBoxMenuItem("Whisper",false);
		optionMenu.add(whisperItem);
		whisperItem.addItemListener(new WhisperCheckBoxListener(parent,whisperItem));

		muteItem=new JCheckBoxMenuItem("Mute",false);
		optionMenu.add(muteItem);
		muteItem.addItemListener(new MuteCheckBoxListener(parent,muteItem));


		fontMenu=new JMenu("Font");      //font menu
		mb.add(fontMenu);

		fontSizeMenu=new JMenu("Font Size");
		fontMenu.add(fontSizeMenu);

		// Sizes 10, 12, ... up to 30 give eleven items, each labelled with its size as text and
		// given its own listener.
		for(int i=10;i<=30;i=i+2)
		{
			Integer tempInt=new Integer(i);
			JMenuItem mi=new JMenuItem(tempInt.toString());
			fontSizeMenu.add(mi);
			mi.addActionListener(new FontSizeListener(parent));
		}


		fontFamilyMenu=new JMenu("Font Family");
		fontMenu.add(fontFamilyMenu);
		// One entry for each font name the toolkit reports.
		String[] _list  = Toolkit.getDefaultToolkit().getFontList();
		for ( int i=0; i < _list.length; i++ )
		{
			JMenuItem mi=new JMenuItem(_list[i]);
			fontFamilyMenu.add(mi);
			mi.addActionListener(new FontFamilyListener(parent));
		}

		// These five items share this panel's actionPerformed, which tells them apart by their
		// labels, used as action commands.
		copyItem.addActionListener(this);
		pasteItem.addActionListener(this);
		clearItem.addActionListener(this);
		mailtoItem.addActionListener(this);
		savetoItem.addActionListener(this);
	}

	public void itemStateChanged(ItemEvent ie)
	{
		// The source's action command selects the change: the item is an Integer size for
		// _fontSize and a String family for _fontFamily.
		String name=((JComboBox)ie.getSource()).getActionCommand();
		if(name.compareTo("_fontSize")==0)
		{
			int i=((Integer)ie.getItem()).intValue();
			parent.changeFont(i);
		}
		if(name.compareTo("_fontFamily")==0)
		{
			String f=((String)ie.getItem());
			parent.changeFontFamily(f);
		}

	}

	public void dealWithPasteString(String pString)
	{
		// The heading is written only when isPasted is false, so one paste gets one heading above
		// all its lines.
		if(parent.isPasted==false){
			String title="# Pasted:";
			parent.dealOneLine(title);
		}
		parent.isPasted=true;
		String remaingString=pString;
		boolean stop=false;
		// Splits at each newline, but a newline that is the last character stays with the last
		// piece. For example, "a\n\nb" gives "a", "" and "b", while "a\nb\n" gives "a" and "b\n";
		// an empty string gives one empty line.
		while(!stop)
		{
			int _index=remaingString.indexOf("\n");
			if((_index == -1)||(_index== remaingString.length()-1))
			{
				stop=true;
				parent.dealOneLine(remaingString);
			}else{
				String workingString=remaingString.substring(0,_index);
				remaingString=remaingString.substring(_index+1,remaingString.length());
				parent.dealOneLine(workingString);
			}
		}
		// Cleared at the end so that the next paste writes its own heading.
		parent.isPasted=false;
	}


	public void MyPaste()
	{
		// First, enable that privilege, so that we can access the system clipboard.
		netscape.security.PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess"	);
		// Puts the caret at the end of the document before the clipboard is read.
		parent.tp.setCaretPosition(parent.sd.getLength());
		Clipboard clipboard =    this.getToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(this);
        // Only text content is pasted; anything else is ignored, and a failed read is printed.
        if( (contents!= null ) && contents.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
       	  try{
				String pasteString=(String)contents.getTransferData(DataFlavor.stringFlavor);
				dealWithPasteString(pasteString);
          }
          catch( Exception e){
				e.printStackTrace();
          }
        }
	}


	/**
	 * Copies the given text rather than the selection; the StringSelection serves as both contents
	 * and owner.
	 */
	public void MyCopy(String text){

		String selected=text;
		netscape.security.PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess"	);
		Clipboard clipboard =    this.getToolkit().getSystemClipboard();
		StringSelection contents = new StringSelection(selected);
        clipboard.setContents(contents,contents);
        parent.tp.setCaretPosition(parent.sd.getLength());
	}

	public void MyCopy(){
		// The text selected in the chat's text pane is what gets copied.
		String selected=parent.tp.getSelectedText();
		netscape.security.PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess"	);
		Clipboard clipboard =    this.getToolkit().getSystemClipboard();
		StringSelection contents = new StringSelection(selected);
        clipboard.setContents(contents,contents);
        parent.tp.setCaretPosition(parent.sd.getLength());
	}


	public void actionPerformed(ActionEvent evt)
	{
		 JMenuItem mi=(JMenuItem)evt.getSource();
		 String command = mi.getActionCommand();
		 // Records Clear as the chat's current item before the screen is cleared.
		 if(command.compareTo("Clear")==0)
		 {
		 	parent.nowItem="Clear";
		 	parent.clearScreen();
		 }

		 if(command.compareTo("Copy")==0)
		 {
		 	MyCopy();
		 	return;
		 }

		 if(command.compareTo("Paste")==0)
		 {
		 	MyPaste();
		 	return;
		 }

		 if(command.compareTo("Mail to")==0)
		 {
		 	JDialog test=new JDialog((Frame)null,"fdsafdsa",true);

		 	test.show();

		 }

		 if(command.compareTo("Save to")==0)
		 {
            netscape.security.PrivilegeManager.enablePrivilege ("UniversalFileWrite");
		 	Frame f=new Frame();
		 	FileDialog test=new FileDialog(f);
		 	test.show();
		 	// nothing to save when the dialog was cancelled
		 	if(test.getFile()!=null)
		 	{
		 		// The full path is the dialog's directory joined directly to the chosen file name.
		 		String filename=test.getDirectory()+test.getFile();
		 		parent.saveToFile(filename);
		 	}
		 }
	}
}
