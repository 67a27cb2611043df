/**	
	Specifies a compare function for two objects.
*/
public interface CompareFunc 
{
    /**
	Given two objects, return true if the first objects precedes
	second one, and false if second precedes the first.
    */
    public boolean lessThan(Object o1, Object o2);
}
