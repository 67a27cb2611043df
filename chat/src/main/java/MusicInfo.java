/*
 * Pairs a sound's replacement text with its AudioClip.
 */
import java.applet.AudioClip;

class MusicInfo
{
	String str;
	AudioClip audio;
	
	public  MusicInfo(String s,AudioClip a)
	{
		str=s;
		audio=a;
	}
}
