/*
 * Checked exception that holds an invalid text part and an optional position, and builds a
 * localized message from them.
 */
package com.cyrovel.plot;

import com.cyrovel.R;
import com.cyrovel.language.StringResources;

public class InvalidPartException extends Exception
{
	private String part;
	private int position;
	
	public InvalidPartException(String part)
	{
		// The value -1 means no position is known.
		position = -1;
		this.part = part;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}
		
	public void setPart(String part)
	{
		this.part = part;
	}
	
	public boolean isPartEmpty()
	{
		return part == null || part.length() == 0;
	}
	
	@Override
	public String getMessage()
	{
		String msg = StringResources.getString(R.string.invalidPart)
				+ " \"" + part + "\"";
    	// Position 3 gives the equation-error text, " 3: ", then the invalid-part text; 0 or -1
    	// adds no prefix.
    	if(position > 0)
    		msg = StringResources.getString(R.string.errorEqn) + " " + position + ": " + msg;
    	return msg;
	}
}
