/**
 * This is a simple factory for creating audio decoders.
 */
public class DecoderFactory {
	private AudioDecoder currentDecoder;
	private int currentNumber = 0;

	/**
	 * Create an instance of the factory.
	 */
	public DecoderFactory() {
	}

	/**
	 * Get the available number of decoders.
	 *
	 * @return the available number of decoders
	 */
	public int getNumberOfDecoders() {
		// This must equal the number of branches in getNextDecoder and getDecoder.
		return 2;
	}

	/**
	 * Reset the internal counter ofaudio decoders.
	 * Restart with the first decoder.
	 */
	public void reset() {
		currentNumber = 0;
	}

	/**
	 * Get the number of a given AudioDecoder
	 *
	 * @return numbers of 1-n for the available decoders and 0
	 * for a decoder not available in this factory
	 */
	public int getDecoderNumber(AudioDecoder decoder) {
		// The numbering is shared with getNextDecoder and getDecoder: 1 is ADPCMdecoder, 2 is
		// GSMDecoder, and 0 means unknown.
		int result = 0;

		if (decoder instanceof ADPCMdecoder) {
			result = 1;
		} else if (decoder instanceof GSMDecoder) {
			result = 2;
		}
		return result;
	}

	/**
	 * Determine the next available decoder.
	 * The order is:
	 * ADPCMdecoder, GSMDecoder
	 *
	 * @return the AudioDecoder object or null if there is
	 * no more decoder available
	 */
	public AudioDecoder getNextDecoder() {
		// The counter keeps growing past 2, so once both decoders have been handed out every call
		// returns null until reset(). Each call builds a new decoder instance.
		currentNumber++;

		if (currentNumber == 1) {
			return new ADPCMdecoder(800);
		} else if (currentNumber == 2) {
			return new GSMDecoder();
		}

		return null;
	}

	/**
	 * Get the AudioDecoder for a given number
	 *
	 * @param number the number of the requested AudioDecoder
	 *
	 * @return the AudioDecoder for a given number
	 */
	public AudioDecoder getDecoder(int number) {
		if (number == 1) {
			return new ADPCMdecoder(800);
		} else if (number == 2) {
			return new GSMDecoder();
		}

		return null;
	}
}
