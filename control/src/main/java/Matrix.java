/**
 * Sparse matrix of linked nodes. Each row is a list joined by nextElt, ordered by column and
 * starting at a column-0 head. Every node of a row shares the same nextRow and rowHead. This
 * object is the head of row 0 and is the handle callers keep.
 */
class Matrix {
	static boolean debug;

  public Matrix() {
    rowHead = this;
  }

  private Matrix(int r, int c, Object obj){
	this(r, c, obj, null);
  }

  private Matrix(int r, int c, Object obj, Matrix rh, Matrix nr, Matrix ne) {
    // place pointers; if new row then point to zeroth element in matrix else
    // point to correct row pointers
    if (rh==null) {
       	// A new row entered at a column other than 0 first gets an empty column-0 head, so every
       	// row starts at column 0.
       	if (c!=0) rowHead = new Matrix(r, 0, null, null, nr, this);
       	else rowHead = this; }
    else rowHead = rh;

    row=r; col=c; o=obj;
    nextRow=nr; nextElt=ne;
  }

  private Matrix(int r, int c, Object obj, Matrix nr, Matrix ne) {
	this(r, c, obj, null, nr, ne);
  }

  private Matrix(int r, int c, Object obj, Matrix nr) {
	this(r, c, obj, null, nr, null);
  }

  public void removeAllElements() {
	  nextRow=null;
	  nextElt=null;
	  o=null;
  }

  public void addElement(int r, int c, Object o) throws IllegalArgumentException {
	if(debug) checkPrecondition(r, c);
	// nearest gives the last node at or before (r,c). A new row is linked in after it, or the cell
	// is inserted after it in the same row.
	Matrix m = this.nearest(r,c);
	
	// start a new row
	if (m.row != r) {
            m.setNextRow((new Matrix(r, c, o, m.nextRow)).rowHead);
            return;
	}	// if element exists then throw exception
	else if (c == m.col) {
              if (m.o != null) throw new IllegalArgumentException("Element already in Matrix");
              else m.o = o;
              return; }
	else m.nextElt=new Matrix(r, c, o, m.rowHead, m.nextRow, m.nextElt);	// add a new element
  }

  // set all row pointers in this row
  void setNextRow(Matrix nr) {
    Matrix m = this;
    // Every node of a row must hold the same nextRow, because nearest and the traversals read it
    // from whichever node they stand on.
    while (m!=null) { m.nextRow=nr; m=m.nextElt; }
  }


  public void updateElement(int r, int c, Object obj) {  // if element exists, it is replaced 
	Matrix m = nearest(r,c);
	try{
          if (m==null) 
            addElement(r,c,obj); 
          else if (m.row == r && m.col == c) 
            m.o = obj;  // update element
          else m.addElement(r,c,obj);
	}catch(IllegalArgumentException iae) { iae.printStackTrace(); }
  }

  // return the nearest element <= (r,c)
  Matrix nearest(int r, int c){
	Matrix m=this;
	while(r > m.row){
	  if (m.nextRow == null || m.nextRow.row > r) return m;
	  m = m.nextRow;
	}
	while(m.nextElt != null && c >= m.nextElt.col){
	  m = m.nextElt;
	}
	return m;
  }

  public Object elementAt(int r, int c) throws NullPointerException {
    Matrix m = nearest(r, c);
    if (m==null || m.row!=r || m.col!=c || (m.o==null))
      throw new NullPointerException("Element row: "+r+" col="+c+" is not in matrix");
    else return m.o;
  }

  public void removeElementAt(int r, int c) {
    Matrix m = nearest(r,c);
    if (m==null || m.row!=r || m.col!=c) return;
    // Column-0 nodes are row heads, so they are emptied rather than unlinked and the row stays in
    // the list.
    if(c==0) m.o = null;
    else{
	  Matrix n=m.rowHead;
	  m = n;
	  while(m.col != c){
		n = m;
		m = m.nextElt;
	  }
	  n.nextElt = m.nextElt;
	}
  }

  public void removeRow(int r) {
	// The emptied head stays linked until compact() drops it.
	Matrix m=nearest(r,0);
	if(m.row==r) {
	  m=m.rowHead;
	  m.o = null;
	  m.nextElt=null;
	}
  }

  public void insertRow(int r) {
	Matrix m;
	if(r==0) {
	  // This object must stay row 0, so its cells move to a new row after it and it becomes the
	  // new empty row.
	  Matrix n=new Matrix(0,0,o,nextRow,nextElt);
	  n.setRowHead();
	  o=null;
	  nextElt=null;
	  setNextRow(n);
	  m=this;
	}
	else {
	  m=nearest(r-1,0);
	  Matrix n=new Matrix(r,0,null,m.nextRow);
	  m.setNextRow(n);
	  m=n;
	}
	// Following rows are renumbered only while they are consecutive. With rows 0,1,2,5,
	// insertRow(1) turns 1 and 2 into 2 and 3, and 5 stays.
	if(m.nextRow == null || m.nextRow.row != r) return;
	m=m.nextRow;
	for(;m!=null && m.row==r;m=m.nextRow)
	  m.updateRowNum(++r);	
  }

  /**
   * Selection sort by column c. Row 0 goes through the one-argument swapRows because this object
   * must stay row 0. Rows lacking column c are never chosen as least.
   */
  public void sort(CompareFunc f, int c) {
  	compact();
  	boolean first=true;
  	Matrix m=this;
  	Matrix next =null;
  	while(m != null){
      next=findLeast(f, m, c, first);
      if (next!=null) { 
        if (m.row==0 && first) { first=false; swapRows(next); m=this; continue; }
        else swapRows(m,next);
      }
      if (first) first=false; else m=m.nextRow;
	}
	compact();
 }

    // return the row before the one holding the least value in column c
    Matrix findLeast(CompareFunc f, Matrix m, int c, boolean first) {
	if (!first) m=m.nextRow;
	if (m==null || m.nextRow==null) return null;
	Matrix n = m.nextRow.rowHead;
	Matrix prevToN = m.rowHead;

	Matrix prevToLeast=null;
	m = m.nearest(m.row, c);
	for(;n != null; n=n.nextRow){	
	  n = n.nearest(n.row,c);
	  if(n.col!=c){
		prevToN=n.rowHead;
		continue;
	  }
	  if (m.col!=c) { m=n; prevToLeast=prevToN; }
	  else if (f.lessThan(n.o,m.o)) {
		m=n; prevToLeast=prevToN; }
	  prevToN=n.rowHead;
	}
	return prevToLeast;
  }

  // no checking done for bad row numbers (use findLeast to meet precondition)
  protected void swapRows(Matrix p1, Matrix p2) 
      {
	// swap nextRow pointers
	Matrix t1 = p1.nextRow;
	Matrix t1NextRow = t1.nextRow;
	Matrix t2 = p2.nextRow;
	Matrix t2NextRow = t2.nextRow;
	p1.setNextRow(t2);
	p2.setNextRow(t1);
	// When the two rows are adjacent, t2 must point back to t1 rather than to t1's old successor.
	if (p2==t1) t2.setNextRow(t1);
	else t2.setNextRow(t1NextRow);
	t1.setNextRow(t2NextRow);
        // fix up row numbers
        int t1Row = t1.row;
        t1.updateRowNum(t2.row);
        t2.updateRowNum(t1Row);
      }

  // use row 0 for temporary Matrix t, then swap contents
  protected void swapRows(Matrix m2)
    {
	    Matrix t2 = m2.nextRow;
	    Matrix t1 = new Matrix(-1, t2.col, o, null, nextElt);

	    m2.rowHead.setNextRow(t1);   
	    t1.setNextRow(t2.nextRow);   // nextRow of m2 in t1 now
	    t1.updateRowNum(t2.row);     // update row numbers
	    t1.setRowHead();
	    nextElt=t2.nextElt;
	    o=t2.o;
	    setNextRow(nextRow);
	    updateRowNum(0);
            setRowHead();
    }

  // set rowHead pointers for this row
  void setRowHead()
   {
     Matrix m=nextElt, h=this;
     for(;m != null; m=m.nextElt)
	     m.rowHead=h;
   }

  public void printRow(int r) 
   {
     Matrix m = nearest(r,0);
     if (m.row != r) 
      {
        m=m.nextRow;
        if (m.row!=r) 
        { System.out.println("Row "+r+" is not in the matrix"); return; }
      }
     System.out.println("-------- Printing row "+r+" ----------");
     while(m!=null) 
       { 
         System.out.println("Row="+m.row+"  Col="+m.col+"  value="+m.o);
         m=m.nextElt; 
       }
   }

  /**
   * Drops rows whose head is empty and that hold no other cells, then renumbers the rest from 0.
   */
  public void compact() {
	Matrix m = this, n=null;
	int r=0;
	while(m != null){
	  if(m.nextElt==null && m.o==null){
		m=m.nextRow;
		continue;
	  }
	  m.updateRowNum(r++);
	  if(n != null && n.nextRow != m) n.setNextRow(m);
	  n=m;
	  m=m.nextRow;
	}
	// Empty rows at the end are unlinked as well.
	if(n == null) n = this;
	n.setNextRow(null);
  }

  // note that if there are blank rows at the end, they will be ignored
  public int rows()
	{
	  compact();
	  Matrix m;
	  for(m=this; m.nextRow!=null; m=m.nextRow);
	  return (m.row+1);
	}

  private void updateRowNum(int r)
  {
	Matrix m = this;
	while(m != null) { m.row = r; m=m.nextElt; }
  }

  MatrixEnumeration elements() {
      return new MatrixEnumeration(this);
  }  

  public String toString() {
      return "Matrix: row="+row+" col="+col+" o="+o;
  } 

  // next element in this row
  Matrix nextElt;		
  // pointer to next row
  Matrix nextRow;		
  // in row pointer
  Matrix rowHead;		

  int row, col;

  Object o;		

  private void checkPrecondition(int r, int c) throws IllegalArgumentException {
	  if(r < 0 || c < 0
		 || r < row
		 || c < col)
		  throw new IllegalArgumentException("Failed precondition check: r="+r+" c="+c);
  }

}
