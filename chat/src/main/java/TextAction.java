/**
 * What a click on a run with an "action" attribute does with the word under the pointer (which may
 * be null).
 */
interface TextAction
{
    public void process(String word);
}
