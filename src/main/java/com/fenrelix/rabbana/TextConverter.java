/*
 * Transliterates only the runs of characters found in Transliterator's letter and mark tables.
 * convert splits the text on newlines and convertLine splits each line on single whitespace
 * characters. A word made wholly of table characters is transliterated whole. A mixed word is cut
 * into alternating runs, and each run goes through Transliterator. Words with no table characters
 * pass unchanged.
 */
package com.fenrelix.rabbana;

import java.util.ArrayList;
import java.util.List;

public final class TextConverter
{
	public static String convert(String source)
	{	
		if(source != null )
		{
			StringBuffer sb = new StringBuffer();
			// String.split drops trailing empty pieces, so trailing newlines are lost: "a\n\n"
			// comes back as "a". Null input returns null.
			String temp[] = source.split("\n");
			 for(int i=0; i<temp.length; i++)
			{
				sb.append(convertLine(temp[i]));
				if(i < temp.length-1)
				sb.append("\n");
			}
			 return sb.toString();
		}
		return null;
	}
	
	private static boolean isTableChar(char c)
	{
		int i;
		for(i=0;i<Transliterator.letters.length;i++)
			if(Transliterator.letters[i][0] == c)return true;
		for(i=0;i<Transliterator.marks.length;i++)
			if(Transliterator.marks[i] == c)return true;
		return false;
	}
	
	private static boolean containsTableChar(String s)
	{
		int i;
		for(i=0; i<s.length(); i++)
			if(isTableChar(s.charAt(i))) return true;
		return false;
	}
	
	private static boolean consistsOfTableChars(String s)
	{
		int i;
		for(i=0; i<s.length(); i++)
			if(!isTableChar(s.charAt(i)))return false;
		return true;
	}
	
	private static String[] splitByTableChars(String s)
	{
		int i;
		List<String> list = new ArrayList<String>();
		String temp = "";
		for(i=0; i<s.length(); i++)
		{
			if(isTableChar(s.charAt(i)))
			{
				// With T a table character and x any other, "TTxT" yields ["TT","x","T"]: a new
				// run starts whenever a character's kind differs from the run built so far.
				if( !temp.equals("") && !consistsOfTableChars(temp))
				{
					list.add(temp);
					temp = ""+s.charAt(i);	
				}
				else
				{
					temp += s.charAt(i);
				}
			}
			
			else
			{
				if( !temp.equals("") && consistsOfTableChars(temp))
				{
					list.add(temp);
					temp = ""+s.charAt(i);	
				}
				else
				{
					temp += s.charAt(i);
				}
			}

		}
		if(!temp.equals(""))
			list.add(temp);
		return list.toArray(new String[list.size()]);
	}
	
	private static String convertLine(String source)
	{
		String [] words = null ;
		
		if(source != null )
		words = source.split("\\s");
		
		else words  = new String[0];
		
		StringBuffer sb = new StringBuffer("");
				
		for(int i = 0; i<words.length;i++)
		{
				if(containsTableChar(words[i]))
				{
					if(consistsOfTableChars(words[i]))
					sb.append(new Transliterator(words[i]).transliterate());
					else
					{
						String parts[] = splitByTableChars(words[i]);
						for(int j = 0; j<parts.length; j++)
						sb.append(new Transliterator(parts[j]).transliterate());
					}	
				}
				else sb.append(words[i]);
				
				if(i < words.length-1)
				sb.append(" ");
		}
		return sb.toString();
	}
}
