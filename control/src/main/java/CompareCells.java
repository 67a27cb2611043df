/**
 * Orders Cell objects by their text using String.compareTo; a null first argument comes first, a
 * null second last, and other types throw.
 */
class CompareCells implements CompareFunc {
  public boolean lessThan(Object o1, Object o2) {
    if (o1 == null ) return true;
    else if (o2 == null ) return false;
    else if ( o1 instanceof Cell && o2 instanceof Cell )
    {
	Cell c1 = (Cell) o1;
	Cell c2 = (Cell) o2;
	return (c1.text.compareTo(c2.text))<0;
    }
    else throw new IllegalArgumentException(
	"Objects to compare must be Cell instances");
  }
}
