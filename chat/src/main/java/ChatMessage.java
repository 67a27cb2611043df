/*
 * Common serializable type for chat messages, each reacting once received.
 */
import java.io.Serializable;

//这里暂时定义一个ChatMessage接口,所有的信息都实现这个接口
public interface ChatMessage extends Serializable
{
	public void OnReceive();
}
