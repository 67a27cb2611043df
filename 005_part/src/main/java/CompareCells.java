class CompareCells implements CompareFunc {
  public boolean lessThan(Object obj1, Object obj2) {
    // Null sorts first, so two nulls also give true. Cells are ordered by String.compareTo on
    // their text, which is case sensitive.
    if (obj1 == null ) return true;
    else if (obj2 == null ) return false;
    else if ( obj1 instanceof Cell && obj2 instanceof Cell )
    {
	Cell c1 = (Cell) obj1;
	Cell c2 = (Cell) obj2;
	return (c1.text.compareTo(c2.text))<0;
    }
    else throw new IllegalArgumentException(
	"Objects to compare must be Cell instances");
  }
}
