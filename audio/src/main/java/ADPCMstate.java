/**
 * Decoder state carried from one block to the next; a new stream starts with both fields at zero.
 */
class ADPCMstate {
    public short valprev;  /* current output value */
    public byte index;    /* current step value (index in stepsize table) */

    public ADPCMstate() { 
	valprev = 0;
	index = 0; 
    }
}
