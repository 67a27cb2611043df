import java.util.Enumeration;

// Assumes compact() called before creating an Enumeration: note that the
// Enumeration can be set up but before it is used a new element can be
// added which has the effect of changing the enumeration
class MatrixEnumeration implements Enumeration {
    public MatrixEnumeration(Matrix matrix) {
	m = matrix;
        started = false;
    }
    public boolean hasMoreElements() {
        // Before the first call, the root's own object counts as an element if it is non-null.
        if (!started && m.o!=null) return true;
        if (m.nextElt!=null) return true;
        return hasMoreRows();
    }
    // can have rows of null matrix elements (e.g. if removeAllElements called)
    public boolean hasMoreRows() {
        Matrix n;
	if (m.nextRow==null) return false;
        n = m.nextRow;
        while (n.o==null && n.nextElt==null) {
    	    if ((n=n.nextRow)==null) return false;
        }
	return true;
    }
    public Object nextElement() {
	if (!started) { started=true; if (m.o!=null) return m.o; }
	if (m==null) return null;
	if (m.nextElt!=null) { m=m.nextElt; return m.o; }
	if ((m=findNextRow())==null) return null;
	return m.o;
    }  
    Matrix findNextRow() {
        started=true;
        Matrix n=m.nextRow;
        if (n==null) return null;
        while (n.o==null && n.nextElt==null) {
            if ((n=n.nextRow)==null) return null;
        }
        // If the head of a row is empty, the row starts at its first cell beyond column 0.
        n = n.o!=null ? n : n.nextElt;
        return n;
    }
    public int currRow() { return m.row; }
    public int currCol() { return m.col; }
    // At the last row it returns null and stays there.
    public Object nextRow() { Matrix n=findNextRow(); if (n==null) return null; m=n; return m.o; }
    /**
     * An empty row numbered r is skipped, so the result may come from a higher row. If the end is
     * reached, the old position is restored before throwing.
     */
    public Object advanceTo(int r) throws IllegalArgumentException {
        started=true;
	if (r < m.row || r==m.row) throw new IllegalArgumentException("r must be greater than current row: r="+r+"current row="+m.row);
        Matrix n=m;
        while(m.row < r) { 
          if ((m=findNextRow()) == null) { 
            m = n;
            throw new IllegalArgumentException("requested row too large: r="+r);
          }
        }
        return m.o;
    }  
    Matrix m;
    boolean started;
}
