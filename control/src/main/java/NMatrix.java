/*
 * Sparse table of objects keyed by row and then column, with each row held as an NMatrixRow in a
 * hashtable. It mirrors most of Matrix's public methods. Adding to an occupied cell replaces its
 * value, and missing cells read as null.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NMatrix {
    Hashtable h = new Hashtable();

    public void removeAllElements() { h.clear(); }

    public void addElement(int r, int c, Object o) {
	NMatrixRow nr = (NMatrixRow)h.get(new Integer(r));
	if (nr==null) {
	    nr = new NMatrixRow();
	    h.put(new Integer(r), nr);
	}
	nr.put(c, o);
    }

	public void updateElement(int r, int c, Object o){
		addElement(r, c, o);
	}

    public Object elementAt(int r, int c) {
	NMatrixRow nr =
	    (NMatrixRow)h.get(new Integer(r));
	if (nr!=null)
	    return nr.get(c);
	return null;
    }

    public void removeElementAt(int r, int c) {
	NMatrixRow nr =
	    (NMatrixRow)h.get(new Integer(r));
	if (nr==null) return;
	nr.put(c, null);
    }

    public void removeRow(int r) {
	h.remove(new Integer(r));
    }

    public void insertRow(int r) {
	Hashtable h2 = new Hashtable();
	Enumeration e = h.keys();
	while (e.hasMoreElements()) {
	    Integer key = (Integer)e.nextElement();
	    Object value = h.get(key);
	    int newkey = key.intValue();
	    // Shifts every row at or after r down one and leaves r empty: with r=2, rows 0, 2 and 3
	    // become 0, 3 and 4.
	    if (newkey >= r) newkey++;
	    h2.put(new Integer(newkey), value);
	}
	h = h2;
    }

    public void sort(CompareFunc f, int c) {
	// insertion sort of the rows by column c, renumbered from 0
	Integer ii = new Integer(c);
	Vector v = new Vector();
	Enumeration e = h.elements();
	Hashtable h2 = new Hashtable();
	while (e.hasMoreElements()) {
	    NMatrixRow mr = (NMatrixRow)e.nextElement();
	    Object o = mr.get(c);
	    int i;
	    for (i=0; i<v.size(); i++) {
		NMatrixRow nmr = (NMatrixRow)v.elementAt(i);
		// Each row goes before the first placed row it is less than, so a row lacking column c
		// passes null to f. Rows are then renumbered from 0 with gaps removed.
		if (f.lessThan(o, nmr.get(c))) break;
	    }
	    v.insertElementAt(mr, i);
	}
	for (int i=0; i<v.size(); i++) {
	    h2.put(new Integer(i), v.elementAt(i));
	}
	h = h2;
    }

    public void printRow(int r) {
    }

	public void compact() {}

    public int rows() {
	Enumeration e = h.keys();
	// Counts gaps too: keys 0 and 5 give 6, and an empty table gives 0.
	int max = -1;
	while( e.hasMoreElements() ) {
	    int i = ((Integer)e.nextElement()).intValue();
	    if (max < i) max = i;
	}
	return max+1;
    }

    public String toString() { return "NMatrix"; }
}
