/**
 * Saturating 16-bit fixed-point arithmetic: each operation widens its shorts to int, computes
 * there, and then clamps or shifts the result back into short range. Sums and differences go
 * through saturate, and products treat their operands as Q15 fractions.
 */
public class GSMAdd {
	public final static short MAX_WORD = Short.MAX_VALUE,
	  MIN_WORD = Short.MIN_VALUE;

	public static short saturate(int a) {
		short result;
		if (a < MIN_WORD) {
			result = MIN_WORD;
		} else if (a > MAX_WORD) {
			result = MAX_WORD;
		} else {
			result = (short)a;
		}
		return result;
	}

	public static short gsm_add(short a, short b) {
		int ltmp = (int)a + (int)b;
		return saturate(ltmp);
	}

	public static short gsm_sub(short a, short b) {
		int ltmp = (int)a - (int)b;
		return saturate(ltmp);
	}

	/**
	 * Of all short pairs, only MIN_WORD times MIN_WORD gives a result above MAX_WORD after the
	 * shift (32768), so that case is clamped by hand.
	 */
	public static short gsm_mult(short a, short b) {
		if ((a == MIN_WORD)
			&& (b == MIN_WORD))
			return MAX_WORD;
		else
			return (short)(((int)a * (int)b) >> 15);
	}

	public static short gsm_mult_r(short a, short b) {
		if ((a == MIN_WORD)
			&& (b == MIN_WORD))
			return MAX_WORD;
		else {
			// Adding 16384, half of 2^15, rounds to nearest before the shift; for example,
			// 16384*16384 plus 16384, shifted right by 15, gives 8192.
			int rint = (int)a * (int)b + 16384;
			// >>> is unsigned right shift without extending the sign bits
			rint = (rint >>> 15) & 0xffff;
			return (short)rint;
		}
	}

	public static short gsm_abs(short a) {
		if (a < 0) {
			// Negating MIN_WORD would wrap back to MIN_WORD, so it saturates to MAX_WORD instead.
			if (a == MIN_WORD)
				return MAX_WORD;
			else
				return (short)-a;
		} else {
			return a;
		}
	}

	/**
	 * A negative n shifts the other way. Counts of 16 or more return 0, or -1 for a negative a
	 * when shifting right.
	 */
	public static short gsm_asl(short a, int n) {
		if (n >= 16) {
			return 0;
		} else if (n <= -16) {
			if (a < 0)
				return -1;
			else
				return 0;
		} else if (n < 0) {
			return gsm_asr(a, -n);
		} else {
			return (short)((a) << n);
		}
	}

	public static short gsm_asr(short a, int n) {
		if (n >= 16) {
			if (a < 0)
				return -1;
			else
				return 0;
		} else if (n <= -16) {
			return 0;
		} else if (n < 0) {
			return (short)(a << -n);
		} else {
			return (short)(a >> n);
		}
	}
}
