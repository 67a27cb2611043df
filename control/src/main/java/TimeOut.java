/**
 * Thread started by its constructor that sleeps ten seconds, then calls pingNotOK on its frame.
 */
class TimeOut extends Thread
{
	UserDataFrame udf;

	public TimeOut(UserDataFrame _udf)
	{
		udf = _udf;
		start();
	}

	public void run()
	{
		try
		{
			Thread.sleep(10000);
			udf.pingNotOK();
			stop();
		}
		catch (Exception e)
		{
		}
	}

}
