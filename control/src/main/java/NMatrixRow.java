/*
 * Stores one row's cells in a hashtable keyed by column, and putting null deletes that column's
 * entry.
 */
import java.util.Hashtable;

class NMatrixRow {
    int r;
    public NMatrixRow() {}
    Hashtable h = new Hashtable(); // key: column, value: object

    public void put(int c, Object o) {
	Integer i = new Integer(c);
	if (o!=null) h.put(i, o);
	else h.remove(i);
    }

    public Object get(int c) {
	return h.get(new Integer(c));
    }
}
