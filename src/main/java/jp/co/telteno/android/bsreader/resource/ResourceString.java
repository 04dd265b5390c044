/*
 * Picks Japanese or English display text from the JVM default locale, checked again on every call.
 * Japanese texts come straight from ResString. English ones are found by constant name in
 * ResStringEN, with ResString as the fallback.
 */
package jp.co.telteno.android.bsreader.resource;

import java.util.Locale;

public class ResourceString {
	
	public static String getResString( ResString res ) {
		// Only an exact ja_JP default matches Locale.JAPAN; a plain ja default, or ja_JP with a
		// variant, takes the English path.
		if ( Locale.JAPAN.equals( Locale.getDefault() ) ) {
			return getStringJP( res );
		} else {
			return getStringEN( res );
		}
	}
	
	public static String[] getResStringList( ResString res ) {
		if ( Locale.JAPAN.equals( Locale.getDefault() ) ) {
			return getStringListJP( res );
		} else {
			return getStringListEN( res );
		}
	}

	public static String getOptionMenuString( ResOptionMenu menu ) {
		if ( Locale.JAPAN.equals( Locale.getDefault() ) ) {
			return getStringJP( menu );
		} else {
			return getStringEN( menu );
		}		
	}
	
	
	private static String getStringJP( ResString res ) {
		return getString( res );
	}
	private static String getStringEN( ResString res ) {
		String value;
		try{
			// ResString does not override toString, so it yields the constant name. valueOf throws
			// IllegalArgumentException for names ResStringEN lacks, which is caught below.
			value = ResStringEN.valueOf(res.toString()).getString();
		} catch (Exception e) {
			value = getString( res );
		}
		return value;
	}
	private static String getString( ResString res ) {
		return res.getString();
	}
	
	private static String[] getStringListJP( ResString res ) {
		return getStringList( res );
	}
	private static String[] getStringListEN( ResString res ) {
		String[] value;
		try{
			value = ResStringEN.valueOf(res.toString()).getStringList();
		} catch (Exception e) {
			value = getStringList( res );
		}
		return value;
	}
	private static String[] getStringList( ResString res ) {
		return res.getStringList();
	}
	
	private static String getStringJP( ResOptionMenu res ) {
		return res.getStringJP();
	}
	private static String getStringEN( ResOptionMenu res ) {
		return res.getStringEN();
	}
	
}
