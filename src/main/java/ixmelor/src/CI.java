/*
 * Rewrites marked sections inside a carry class's own source file, and prints table-column code
 * for a carry. Each refresh method finds the .java file under user.dir/src through URLManager and
 * reads it. It then splices in the text from dbi or showFields and writes the file back in place.
 */
package ixmelor.src;

import ixmelor.c.CarryIO;
import ixmelor.c.a.AbstractCarry;
import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.i.Carry;
import ixmelor.txt.common.Text;

import java.io.File;

public abstract class CI extends AbstractCarry {

	public static void refreshDBI(Class<? extends AbstractCarry> clazz){
		String path = new File(URLManager.toURL(clazz.getPackage().getName())) + File.separator + clazz.getSimpleName() + ".java";
		String content = Text.get(path);
		Text.set(path, replaceSection("//XXX DBI Begin." , "//XXX DBI End." , content , dbi(clazz)));
	}

	public static void refreshFields(Class<? extends AbstractCarry> clazz)  {
		String path = new File(URLManager.toURL(clazz.getPackage().getName())) + File.separator + clazz.getSimpleName() + ".java";
		String content = Text.get(path);
		Text.set(path, replaceSection("// XXX Fields Begin." , "// XXX Fields End." , content , showFields(clazz)));
	}
	
	// Replaces the text between the markers; without markers, inserts before the last closing brace.
	private static String replaceSection(String beginMarker , String endMarker , String source , String insert){
		
		int begin = source.indexOf(beginMarker) ;
		int end = source.indexOf(endMarker);
		
		// The test is > 0, so a marker at offset 0 counts as absent. Both markers are cut out with
		// the old text, so they survive only if the insert carries them again. In the fallback,
		// everything after the last '}' is dropped. A source with no '}' gives lastIndexOf -1, and
		// substring then throws.
		if(begin > 0 && end > 0)
			return 	source.substring(0 , begin) +
					"\n" +
					insert +
					source.substring(end + endMarker.length());
		else
			return source.substring(0 , source.lastIndexOf("}")) +
					"\n" +
					insert +
					"\n\n" +
					"}";
	}

	public static void printTableColumns(Class<? extends Carry> clazz) {
		
		Carry carry = CarryIO.getInstance(clazz);
		
		// Prints one addTableColumn line per key link. The header is the tip text, or the key when
		// the tip is null, and it is cleaned by efomKeyWasher. Relation keys get .key() appended.
		for(KeyLink keyLink : carry.keyLinks())
			System.out.println("tableString.addTableColumn(\"" + efomKeyWasher(keyLink.getTipText() == null ? keyLink.getKey() : keyLink.getTipText()) + "\" , " + clazz.getSimpleName() + ".Keys." + keyLink.getKey() + (keyLink instanceof RelationKey ? ".key()" : "") + ");");
		
	}
	
	private static String efomKeyWasher(String str){
		
		// Cuts from the first " : {" onward, so "Name : {a}" becomes "Name". Text without it is
		// returned unchanged.
		int index = str.indexOf(" : {") ;
		if(index > -1)	return str.substring(0 , index) ;
		
		return str ;
		
	}
	
}
