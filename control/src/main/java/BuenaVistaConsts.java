/** Message type codes of the Buena Vista tool.
 */
public class BuenaVistaConsts {
	/**
	 * These are byte constants, so every code must stay within -128 to 127.
	 */
	public static final byte JOIN = 60;
	public static final byte NEW = 61;

	public static final byte LEAVE = 62;
	public static final byte DELETE = 63;
	public static final byte ATMIN = 37;
	public static final byte ATMAX = 42;
}
