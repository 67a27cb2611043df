/**
 * Runs H.263 decoding on its own thread, driving the shared static decoder state in globals and
 * handing each decoded frame to the VideoPlayer. The first header sets up the decoder and display,
 * and sizes both player and UI to the stream. After each frame it adjusts the frame rate from the
 * reference distance. At end of stream or on shutdown it signals eof.
 */
public class H263Decoder
	implements Runnable
{
	VideoPlayer player;
	H263Player ui;
	private int oldRefDiff;
	private int refDiff;
	/**
	 * volatile so a shutdown from another thread is seen by the loop and stops it before the next
	 * header.
	 */
	private volatile boolean shutdown;
	
	public H263Decoder(VideoPlayer player, H263Player ui)
	{
		this.player = player;
		this.ui = ui;
		
		// Initialize refdiff.
		refDiff = 3;
		oldRefDiff = 0;
	}
	
	public void run()
	{
		int[] framenum = new int[1];
		int first = 1;
		
		tmndec.options();
		shutdown = false;

		getbts.initbits();
		globals.tr_framenum[0] = 0;
		framenum[0] = 0;

		while (!shutdown && gethdr.getheader() != 0)
		{
			/* Count the decoded frames. */
			globals.times++;

			if (first != 0)
			{
				tmndec.initdecoder();
				first = 0;
				dither.init_display();
				player.initialize(globals.horizontal_size,
					globals.vertical_size, globals.cmodel,
					globals.pix, 0, globals.horizontal_size);
				
				ui.setSize(globals.horizontal_size,
					globals.vertical_size);

			}

			getpic.getpicture(framenum);
			framenum[0]++;
			globals.tr_framenum[0]++;
			
			// Let the player know that we have a new frame.
			
			player.dataReady();

	    	oldRefDiff = refDiff;
	    	refDiff = globals.trd;

			if (refDiff != oldRefDiff)
			{
				// Adjust the display frame rate to the new reference distance.
				if (refDiff != 0)
				{
					// Integer division from a 30 fps base: trd 2 gives 15, and trd 4 gives 7.
					player.setFrameRate(30 / refDiff);
				}
			}
		}

		player.eof();
		
		System.out.println("H263Decoder: " + globals.times + " frames decoded");
	}
	
	public void shutdown()
	{
		shutdown = true;
	}
}
