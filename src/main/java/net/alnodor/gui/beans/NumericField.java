/*
 * Turns a text field into one that takes only digits and an optional leading plus sign, with a
 * length cap. Each insertion is filtered through the nested document model. createDefaultModel
 * installs that filter with a cap of 30, and setMaxLength swaps in a fresh filtering document with
 * a new cap. getNumber parses the text back with the default locale's number format.
 */
package net.alnodor.gui.beans;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class NumericField extends JCutAndPasteTextField 
{
	/**
	 * Shared with the nested document, which beeps through numericField.toolkit.
	 */
	private Toolkit toolkit;
	private NumberFormat integerFormat;
	
	public NumericField()
	{
		this(0,0);
		
	}
	public NumericField(int value, int columns)
	{
		super(columns);
		toolkit = Toolkit.getDefaultToolkit();
		integerFormat = NumberFormat.getNumberInstance(Locale.getDefault());
		integerFormat.setParseIntegerOnly(true);
		// 0 leaves the field empty, as the no-argument constructor needs.
		if (value != 0)
			setNumber(value);
	}
	public void setNumber(int value)
	{
		setText(integerFormat.format(value));
	}
	/**
	 * The new document starts empty, so the current text is lost and the caller must set it again.
	 */
	public void setMaxLength(int length)
	{
		setDocument(new NumericDocument(this,length));
		
	}
	public long getNumber()
	{
		long retVal = 0;

		try 
		{
			// Empty or unparsable text beeps and yields 0. The format knows no leading '+'; the
			// value is a long, as a phone number may have more digits than an int holds.
			retVal = integerFormat.parse(getText().replaceFirst("^\\+", "")).longValue();
		} 
		catch (ParseException e) 
		{
			toolkit.beep();
		}
		return retVal;
	}

	/**
	 * The document reads numericField.toolkit only when it beeps, so it works even though the
	 * JTextField constructor calls this before toolkit is assigned.
	 */
	protected Document createDefaultModel() 
	{
		return new NumericDocument(this);
	}

	protected static class NumericDocument extends PlainDocument 
	{
	    private NumericField numericField;
	    private int maxLength = 30;
	
		public NumericDocument(NumericField numericField)
		{
	    	this.numericField = numericField;
	    }

		public NumericDocument(NumericField numericField, int maxLength)
		{
			this.numericField = numericField;
			this.maxLength = maxLength;
		}
		public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException 
		{
			if(s==null || s.length()==0)
				return;
			// The raw string is measured before filtering. With a cap of 10 and 7 characters
			// present, pasting "12-34" (5 characters) is refused whole with a beep, though only 4
			// digits would be kept.
			if(s.length()+getLength()>maxLength)
			{
				numericField.toolkit.beep();
				return;
			}
	
			char[] sourceCharacters = s.toCharArray();
		     char[] resultCharacters = new char[sourceCharacters.length];
	    	
		     int count = 0;
		     int i = 0;
		     // a leading '+' is only accepted at the start of the document
		     if(sourceCharacters[i]=='+' && offset==0)
		     {
		    	 resultCharacters[count++] = sourceCharacters[i];
		    	 i++;
		     }

		     // Each non-digit is dropped with its own beep, including any '+' after the first
		     // character. "+49 170" inserted at offset 0 becomes "+49170" with one beep.
		     for (int j = i; j < resultCharacters.length; j++) 
		     {
		    	 if (Character.isDigit(sourceCharacters[j]))
		    	 {
		    		 resultCharacters[count++] = sourceCharacters[j];
		    	 } 
		    	 else 
		    	 {
		    		 numericField.toolkit.beep();
		    	 }
		     }
	
		     // count can be 0 here, and an empty string is then inserted.
		     super.insertString(offset, new String(resultCharacters, 0, count), attributeSet);
		}
	}
}
