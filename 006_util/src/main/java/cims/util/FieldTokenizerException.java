/*
 * Checked exception the tokenizer throws, for example on an unclosed quote.
 */
package cims.util;

public class FieldTokenizerException extends Exception
{
    public FieldTokenizerException(){};
    public FieldTokenizerException(String msg)
    {
        super(msg);
    }
}
