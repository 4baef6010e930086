/*
 * Holds the settings of one form editor control (key, control type, default value and text, and a
 * required flag with its message, script and level) and renders them through toString as a
 * script-style object literal. When a required script is set and ECR.hasCondition accepts it,
 * toString writes that script into the output as a function body.
 */
package ixmelor.ecp.carry.em;

import java.util.regex.Matcher;

import ixmelor.ecp.common.ECR;
import ixmelor.json.common.JSONSwitcher;
import ixmelor.txt.sc.RK;

public class EditerController
{
	/**
	 * Inner Types
	 */
	public enum Type
	{
		/**
		 * Each label comes from a private constant declared below; those are compile-time constant
		 * strings, so they already hold their values when the enum constants are built.
		 */
		Input(EditerController.Type_Input), Select(EditerController.Type_Select), Browser(
				EditerController.Type_Browser), TimePicker(
				EditerController.Type_TimePicker);
		private final String s;

		private Type( String label )
		{
			this.s = label;
		}

		@Override
		public String toString( )
		{
			return s;
		}
	}
	private final static String Type_Input = "input";
	private final static String Type_Select = "select";
	private final static String Type_Browser = "browser";
	private final static String Type_TimePicker = "timePicker";

	private String key;
	private Type type;
	private String defaultValue;
	private String defaultText;
	private boolean isRequird;
	private String requirdString;
	private String requirdStringScript;
	private int requirdStringLevel;

	/**
	 * Leaves requirdStringScript null; set it with setRequirdStringScript to get the function
	 * output from toString.
	 */
	public EditerController( String key, Type type, String defaultValue,
			String defaultText, boolean isRequird, String requirdString,
			int requirdStringLevel )
	{
		super( );
		this.key = key;
		this.type = type;
		this.defaultValue = defaultValue;
		this.defaultText = defaultText;
		this.isRequird = isRequird;
		this.requirdString = requirdString;
		this.requirdStringLevel = requirdStringLevel;
	}

	public EditerController( )
	{
		super( );
	}

	public String getKey( )
	{
		return key;
	}

	public void setKey( String key )
	{
		this.key = key;
	}

	public Type getType( )
	{
		return type;
	}

	public void setType( Type type )
	{
		this.type = type;
	}

	public String getDefaultValue( )
	{
		return defaultValue;
	}

	public void setDefaultValue( String defaultValue )
	{
		this.defaultValue = defaultValue;
	}

	public String getDefaultText( )
	{
		return defaultText;
	}

	public void setDefaultText( String defaultText )
	{
		this.defaultText = defaultText;
	}

	public boolean isRequird( )
	{
		return isRequird;
	}

	public void setRequird( boolean isRequird )
	{
		this.isRequird = isRequird;
	}

	public String getRequirdString( )
	{
		return requirdString;
	}

	public void setRequirdString( String requirdString )
	{
		this.requirdString = requirdString;
	}

	/**
	 * Script body that toString puts in place of the required string,
	 * wrapped as a function.
	 * @return
	 * the script body
	 */
	public String getRequirdStringScript( )
	{
		return requirdStringScript;
	}

	/**
	 * Returns this for chaining.
	 * @param requirdStringScript
	 * the script body
	 */
	public EditerController setRequirdStringScript( String requirdStringScript )
	{
		this.requirdStringScript = requirdStringScript;
		return this;
	}

	public int getRequirdStringLevel( )
	{
		return requirdStringLevel;
	}

	public void setRequirdStringLevel( int requirdStringLevel )
	{
		this.requirdStringLevel = requirdStringLevel;
	}

	@Override
	public String toString( )
	{
		// The JSON is built from this object, with requirdStringScript passed to JSONSwitcher, and
		// the replaceAll chain strips the quotes around keys: "{ 'key' : 'a' , 'type' : 'x'}"
		// becomes "{ key : 'a' , type : 'x'}".
		if ( ECR.hasCondition( requirdStringScript ) )
		{
			// The string from RK.rk(23) is stored as requirdString so it appears quoted in the
			// JSON, and the last replacement swaps that quoted marker for function(){script}; this
			// overwrites any earlier requirdString on the object.
			String script = RK.rk( 23 );
			this.setRequirdString( script );
			return JSONSwitcher.toJSON( this ,
					"requirdStringScript" ).replaceAll( "[{] '" , "{ " )
					.replaceAll( "' : " , " : " )
					.replaceAll( " , '" , " , " )
					.replaceAll( "'" + script + "'" ,
							Matcher.quoteReplacement( "function(){" + requirdStringScript + "}" ) );
		}
		return JSONSwitcher.toJSON( this ,
				"requirdStringScript" ).replaceAll( "[{] '" , "{ " )
				.replaceAll( "' : " , " : " )
				.replaceAll( " , '" , " , " );
	}
}
