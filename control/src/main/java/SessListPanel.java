/*
 * Lists the sessions of a SessStor in one multi-column list (row index, name, master) and, for a
 * chosen session, its participants other than the master in a second list. updateList rebuilds the
 * lists and tries to keep the previous selections by name and by row. Choosing or acting on a
 * session row refreshes the participants and re-issues the event with a Vector holding a tag,
 * "sessions" or "focus", and the session index. The stored sstor and pindex connect these steps,
 * so updateList with session true must run before a selection can show participants.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.util.Vector;

import symantec.itools.awt.Label3D;

public class SessListPanel extends Panel {

	NMultiList      list_sessions;
	NMultiList      list_participants;
	Label3D         label_sesslist;
	SessStor        sstor;
	/**
	 * NUMBER is the session count from the last rebuild. pindex is the last chosen session index,
	 * or -1. last_row is the fallback row when an event carries no row number.
	 */
	int             NUMBER;
	int             pindex = -1;
	int             last_row;

	public SessListPanel() {
		list_sessions = new NMultiList(2, false);
		list_sessions.reshape(0, 0, 280, 88);
		list_sessions.setBackground(Color.white);
		list_sessions.setForeground(Color.black);
		list_sessions.setFont(new Font("Dialog", Font.PLAIN, 12));
		list_sessions.setHeadingFont(new Font("Dialog", Font.BOLD, 12));
		list_sessions.setHeadingColors(Color.white, Color.darkGray);
		add(list_sessions);
		String[] headings = { "Session type", "Master" };
		int[] headw = { 170, 110 };
		for (int i = 0; i < 2; i++)
			list_sessions.setHeading(headings[i], i, headw[i]);

		list_participants = new NMultiList(1, false);
		list_participants.reshape(285, 0, 115, 88);
		list_participants.setBackground(Color.white);
		list_participants.setForeground(Color.black);
		list_participants.setFont(new Font("Dialog", Font.PLAIN, 12));
		list_participants.setHeadingFont(new Font("Dialog", Font.BOLD, 12));
		list_participants.setHeadingColors(Color.white, Color.darkGray);
		add(list_participants);
		String[] tempString = new String[1];
		tempString[0] = new String("Participants");
		list_participants.setHeadings(tempString);

	}

	/**
	 * Holds the names selected before a rebuild, so that rows with the same names can be
	 * reselected after clearing.
	 */
	String participants_selection = "";
	String sessions_selection = "";

	/**
	 * With session false, only the participant list is cleared, and it is neither refilled nor
	 * redrawn. With session true, the session rows are rebuilt and reselected by name, and then
	 * the old row position is reselected, clamped to the last row. An old row of 2 with two
	 * sessions now becomes row 1, and an empty store leaves no selection.
	 */
	synchronized public void updateList(SessStor ss, boolean session){
		participants_selection = list_participants.getCellText(list_participants.getSelectedRow(),1);
		list_participants.clear();
		if(session) {
			sstor = ss;
			sessions_selection = list_sessions.getCellText(list_sessions.getSelectedRow(),1);
			int last_session = list_sessions.getSelectedRow();
			list_sessions.clear();
			int i=0;
			int size = ss.count();
			NUMBER = size;
			// pindex is reset when it no longer fits the new session count.
			if(pindex>=NUMBER) pindex=-1;
			for(;i<size;i++){
				updateList(ss.getSession(i),i);
			}
			if(last_session>=i) last_session = i-1;
			if(last_session>=0) list_sessions.changeSelection(last_session,0);
			list_sessions.redraw();
		}   
	}

	/**
	 * Also forgets both remembered names, so the next rebuild does not reselect by name.
	 */
	public void deselect() {
		list_participants.clear();
		list_participants.redraw();
		participants_selection = "";
		sessions_selection = "";
	}

	/**
	 * Does nothing until sstor is set. Rows are numbered from 0 in column 0, the master is
	 * skipped, and the earlier selection is restored by username.
	 */
	private void updateParticipants(int index){
		if (sstor != null) {
			participants_selection = list_participants.getCellText(list_participants.getSelectedRow(), 1);
			list_participants.clear();
			Sess s = sstor.getSession(index);
			int psize = s.getParticipants().count();
			int n = 0;
			for (int i = 0; i < psize; i++) {
				User u = s.getParticipants().getUser(i);
				if (u.getUID() != s.getMasterUID()) {
					String part = new String(u.getUsername());
					list_participants.addTextCell(n, 0, Integer.toString(n));
					list_participants.addTextCell(n, 1, part);
					if (part.equals(participants_selection))
						list_participants.changeSelection(n, 0);
					++n;
				}
			}
			list_participants.redraw();
		}
	}
	/**
	 * Column 0 holds the row index as text, which handleEvent parses back into pindex. Column 2
	 * holds the master's username, looked up in the participant store.
	 */
	private void updateList(Sess ses,int curr_row){
		if(ses != null){
			String sessName = new String(ses.getName());
			list_sessions.addTextCell(curr_row,0,Integer.toString(curr_row));
			list_sessions.addTextCell(curr_row,1,sessName);
			String Master = new String(ses.getParticipants().getUserOfUID(ses.getMasterUID()).getUsername());
			list_sessions.addTextCell(curr_row,2,Master);
			if (sessName.equals(sessions_selection)) list_sessions.changeSelection(curr_row,0);
		} 
	} 

	/**
	 * Unmatched events return true, so they are treated as handled here.
	 */
	public boolean handleEvent(Event event) {
		if (event.target == list_sessions && event.id == Event.LIST_SELECT) {
			// handle selection in session list
			int row = 0;
			// A non-Integer or null event.arg throws inside the try, and the last known row is
			// used instead.
			try {
				row = (Integer)event.arg;
				last_row=row;
			} catch (Exception e) {
				row = last_row;
			}
			String s = list_sessions.getCellText(row,0);
			if (s != null && s.length() > 0) {
				pindex = Integer.parseInt(s);
			}
			// The parsed index must lie within the current session count and the row count before
			// the event is forwarded.
			if(s != null && s.length() > 0 && NUMBER>0 && pindex>=0 && pindex<list_sessions.getNumberOfRows()){
				updateParticipants(pindex);
				Vector<Object> vect = new Vector<Object>();
				vect.addElement(new String("sessions"));
				vect.addElement(new Integer(pindex));
				// The event becomes an ACTION_EVENT carrying the tag and the session index before
				// the inherited handler sees it.
				event.arg = vect;
				event.id = Event.ACTION_EVENT;
				return super.handleEvent(event);
			}
		} else if(event.target == list_sessions && (event.id == Event.ACTION_EVENT || (event.id == Event.MOUSE_DOWN && event.modifiers == Event.CTRL_MASK))) {
			int row = 0;
			try {
				row = (Integer)event.arg;          
				last_row=row;
			} catch (Exception e) {
				row = last_row;
			}
			String s = list_sessions.getCellText(row,0);
			if (s != null && s.length() > 0) {
				pindex = Integer.parseInt(s);
			}
			if(s != null && s.length() > 0 && NUMBER>0 && pindex>=0 && pindex<list_sessions.getNumberOfRows()){
				updateParticipants(pindex);
				Vector<Object> vect = new Vector<Object>();
				vect.addElement(new String("focus"));
				vect.addElement(new Integer(pindex));
				event.arg = vect;
				return super.handleEvent(event);
			}
		} 
		return true;
	}
}
