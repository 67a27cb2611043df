/*
 * Keeps the client's list of collaborative sessions as Sess objects in a Vector, in insertion
 * order, and answers lookups by list position, SID, AT or AID. Lookups by key scan linearly and
 * return the first match, and most getters wrap one of them, mapping a miss to -1 or null.
 * updateSession and removeSession(int, int) change the list from join and leave events and then
 * ask the SessListPanel to redraw it. setLocalUID should be called before updateSession, since
 * each new Sess is built with the current localUID.
 */
import java.util.Vector;

public class SessStor
{
	private static final String CL = "SessStor";

	public SessStor(SessListPanel sp)
	{
		panel = sp;
	}

	/**
	 * Holds Sess objects only; positions in this Vector are the index values taken by getSession,
	 * getSID, getParticipantType and the other by-index getters.
	 */
	Vector sessions = new Vector();
	SessListPanel panel;
	/**
	 * The local user's UID; it stays 0 until setLocalUID is called.
	 */
	int localUID;

	public void setLocalUID(int UID)
	{
		localUID = UID;
	}

	public boolean isEmpty()
	{
		return sessions.isEmpty();
	}

	public int count()
	{
		return sessions.size();
	}

	/*
	* Inserts a new session inside list
	*/
	public void insertSession(Sess newses)
	{
		try
		{
			// No SID check is made here; updateSession calls this only after getSessionOfSID found
			// no session, and with duplicates every SID lookup would return the first one.
			sessions.addElement(newses);
		}
		catch (Exception e)
		{
			System.err.println("SessStor.insertSession(): session out of bounds");
		}
	}

	/**
	* Returns index position of session with SID
	*/
	public int indexOf(int SID)
	{
		int i = 0;
		boolean found = false;
		// The increment runs once more after the match, so i ends one past it: a hit at index 2
		// leaves i at 3 and returns 2, while a miss sets i to 0 and returns -1, also for an empty
		// list.
		for (i = 0; (i < sessions.size()) && (!found); i++)
		{
			Sess pom = getSession(i);
			if (pom.getSID() == SID)
				found = true;
		}
		if (!found)
			i = 0;
		return i - 1;
	}

	/*
	* Removes a session from list of sessions
	*/
	public void removeSession(int SID)
	{
		try
		{
			int ind = indexOf(SID);
			// -1 means no session has this SID, so nothing is removed.
			if (ind != -1)
				sessions.removeElementAt(ind);
		}
		catch (Exception e)
		{
			System.err.println("SessStor.removeSession(): session out of bounds");
		}
	}

	/**
	* Returns the session at position position
	*/
	public Sess getSession(int position)
	{
		try
		{
			// An out-of-range position makes elementAt throw; the catch turns that into null,
			// which the by-index getters map to -1.
			return (Sess) sessions.elementAt(position);
		}
		catch (Exception e)
		{
			System.err.println("SessStor.getSession(): session out of bounds");
			return null;
		}
	}

	/**
	* Returns the session with given SID
	*/
	public Sess getSessionOfSID(int _SID)
	{
		try
		{
			int ind = indexOf(_SID);
			if (ind != -1)
			{
				return (Sess) sessions.elementAt(ind);
			}
		}
		catch (Exception e)
		{
			System.err.println("SessStor.getSessionOfSID(): session out of bounds");
		}
		return null;
	}

	/**
	* Returns the session with given AT that has a local application
	*/
	public Sess getSessionOfAT(int _AT)
	{
		try
		{
			int ind;
			int i = 0;
			boolean found = false;
			for (i = 0; (i < sessions.size()) && (!found); i++)
			{
				Sess pom = getSession(i);
				// Only a session of this AT that has a local application (AID not -1) matches; as
				// in indexOf, i ends one past the match, hence the i - 1 below.
				if (pom.getAT() == _AT)
				{
					if (pom.getAID() != -1)
						found = true;
				}
			}
			if (found)
			{
				ind = i - 1;
				return (Sess) sessions.elementAt(ind);
			}
		}
		catch (Exception e)
		{
			System.err.println("SessStor.getSessionOfAT(): session out of bounds");
		}
		return null;
	}

	public Sess getAnySessionOfAT(int _AT)
	{
		try
		{
			int ind;
			int i = 0;
			boolean found = false;
			for (i = 0; (i < sessions.size()) && (!found); i++)
			{
				Sess pom = getSession(i);
				// Opposite test to getSessionOfAT: the first session of this AT with no local
				// application (AID of -1) matches.
				if (pom.getAT() == _AT)
				{
					if (pom.getAID() == -1)
						found = true;
				}
			}
			if (found)
			{
				ind = i - 1;
				return (Sess) sessions.elementAt(ind);
			}
		}
		catch (Exception e)
		{
			System.err.println("SessStor.getAnySessionOfAT(): session out of bounds");
		}
		return null;
	}

	/**
	* Returns the session with given AID
	*/
	public Sess getSessionOfAID(int _AID)
	{
		try
		{
			int ind;
			int i = 0;
			boolean found = false;
			for (i = 0; (i < sessions.size()) && (!found); i++)
			{
				Sess pom = getSession(i);
				// Passing -1 matches the first session that has no local application.
				if (pom.getAID() == _AID)
				{
					found = true;
				}
			}
			if (found)
			{
				ind = i - 1;
				return (Sess) sessions.elementAt(ind);
			}
		}
		catch (Exception e)
		{
			System.err.println("SessStor.getSessionOfAID(): session out of bounds");
		}
		return null;
	}

	/**
	 * Same scan as getSessionOfAID, but returns the position, or -1 when no session carries this
	 * AID.
	 */
	public int indexOfAID(int AID)
	{
		try
		{
			int ind;
			int i = 0;
			boolean found = false;
			for (i = 0; (i < sessions.size()) && (!found); i++)
			{
				Sess pom = getSession(i);
				if (pom.getAID() == AID)
				{
					found = true;
				}
			}
			if (found)
			{
				ind = i - 1;
				return ind;
			}
		}
		catch (Exception e)
		{
			System.err.println("SessStor.indexOfAID(): session out of bounds");
		}
		return -1;
	}

	/*
	* Returns true if session with specified SID was found, and false otherwise.
	*/
	public boolean sessionExists(int SID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			return true;
		else
			return false;
	}

	/*
	* Updates the session with the given SID, by adding the new participant.
	* If session does not exist, a new will be created
	*/
	public void updateSession(int AT, String name, int SID,
							  int UID, String username, String hostname)
	{
		// A known SID gains the user as a participant and the panel redraws with false; an unknown
		// SID becomes a new Sess built from the SID, AT, name, this user and localUID, and the
		// panel redraws with true.
		Sess sess = getSessionOfSID(SID);
		// Only name, host and UID come with the event; login time, image URL and IP address are
		// left null.
		User newuser = new User(username, hostname, UID, null, null, null);
		int position = -1;
		if (sess != null)
		{
			sess.addParticipant(newuser); // add a user in session
			position = indexOf(SID);

			panel.updateList(this, false);
		}
		else
		{
			sess = new Sess(SID, AT, name, newuser, localUID);
			insertSession(sess);

			panel.updateList(this, true);
		}
	}

	public void removeSession(int SID, int UID)
	{
		Sess sess = getSessionOfSID(SID);
		int masterUID = -1;
		if (sess != null)
		{
			masterUID = sess.getMasterUID();
			// A leave by the local user, or a UID of 0, first drops the local application of this
			// session.
			if (UID == localUID || UID == 0)
				sess.removeLocalApplication();
			// A leave by the master, or a UID of 0, removes the whole session; any other UID
			// removes only that participant, and the panel is redrawn with false as for a
			// participant change in updateSession.
			if ((UID == masterUID) || (UID == 0))
			{
				removeSession(SID);
				panel.updateList(this, true);
			}
			else
			{
				sess.removeParticipant(UID);
				panel.updateList(this, false);
			}
		}
	}

	/*
	* Returns the mode of participation in the session at index,
	* or -1 if there is no such session
	*/
	public int getParticipantType(int index)
	{
		// Looks up by list position, not by SID.
		Sess sess = getSession(index);
		if (sess != null)
			return sess.getParticipantMode();
		else
			return -1;
	}

	public int getMasterUID(int SID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			return sess.getMasterUID();
		else
			return -1;
	}

	public int getMasterUIDofAID(int AID)
	{
		Sess sess = getSessionOfAID(AID);
		if (sess != null)
			return sess.getMasterUID();
		else
			return -1;
	}

	public String getMasterNameofAID(int AID)
	{
		Sess sess = getSessionOfAID(AID);
		if (sess != null)
			return sess.getMasterName();
		else
			return null;
	}

	/**
	* Tests whether the user is master of the session
	*/
	public boolean isMaster(int UID, int SID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			return (sess.getMasterUID() == UID);
		else
			return false;
	}

	/**
	* Tests whether the session has a local application,
	* i.e. the local user is a member of it
	*/
	public boolean isMember(int SID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			return (sess.getAID() != -1);
		else
			return false;
	}

	/*
	* Returns the UID of the session owner.
	*/
	public int getOwnerUID(int SID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			return sess.getOwnerUID();
		else
			return -1;
	}

	public int getAIDofIndex(int index)
	{
		Sess sess = getSession(index);
		if (sess != null)
			return sess.getAID();
		else
			return -1;
	}

	public int getAID(int SID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			return sess.getAID();
		else
			return -1;
	}

	public int getAIDofAT(int AT)
	{
		Sess sess = getSessionOfAT(AT);
		if (sess != null)
			return sess.getAID();
		else
			return -1;
	}

	public int getATofAID(int AID)
	{
		Sess sess = getSessionOfAID(AID);
		if (sess != null)
			return sess.getAT();
		else
			return -1;
	}

	public int getAT(int SID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			return sess.getAT();
		else
			return -1;
	}

	public int getSID(int index)
	{
		Sess sess = getSession(index);
		if (sess != null)
			return sess.getSID();
		else
			return -1;
	}

	/**
	 * Gives the owner UID of the session at this position, not its current master.
	 */
	public int getNewMaster(int index)
	{
		Sess sess = getSession(index);
		if (sess != null)
			return sess.getOwnerUID();
		else
			return -1;
	}

	public Vector getLocalApps()
	{
		Vector result = new Vector();

		// Names of sessions that have a local application, in list order.
		for (int i = 0; i < count(); i++)
		{
			Sess sess = getSession(i);
			if (sess.getAID() != -1)
				result.addElement(sess.getName());
		}
		return result;
	}

	public Vector getLocalAIDs()
	{
		Vector result = new Vector();

		for (int i = 0; i < count(); i++)
		{
			Sess sess = getSession(i);
			int AID = sess.getAID();
			if (AID != -1)
				result.addElement(new Integer(AID));
		}
		return result;
	}

	/*
	* Returns a UserStor for a selected session
	*/
	public UserStor getParticipants(int AID)
	{
		Sess sess = getSessionOfAID(AID);
		if (sess != null)
			return sess.getParticipants();
		else
			return null;
	}

	public Vector getSessionsOfUser(String user)
	{
		Vector result = new Vector();
		// i is advanced inside the getSession call; each session's participants are scanned until
		// the first username equal to user.
		for (int i = 0; i < count();)
		{
			Sess sess = getSession(i++);
			UserStor us = sess.getParticipants();
			int size = us.count();
			int ii = 0;
			boolean found = false;
			while ((ii < size) && (!found))
				if ((us.getUser(ii++)).getUsername().equals(user))
					found = true;
			if (found)
				result.addElement(sess.getName());
		}
		return result;
	}

	/*
	* Returns a UserStor for a selected session
	*/
	public UserStor getParticipantsOfSID(int SID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			return sess.getParticipants();
		else
			return null;
	}

	/*
	* Changes master of an existing session
	*/
	public void changeMaster(int SID, int newmasterUID)
	{
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
		{
			int oldmasterUID = sess.getMasterUID();
			// Setting the current master again does nothing, so the panel is not redrawn.
			if (oldmasterUID != newmasterUID)
			{
				sess.setMasterUID(newmasterUID);
				panel.updateList(this, true);
			}
		}
	}

	public void addLocalApplication(int SID, int AID)
	{
		// An unknown SID is ignored, and no redraw is requested here.
		Sess sess = getSessionOfSID(SID);
		if (sess != null)
			sess.setAID(AID);
	}

}
