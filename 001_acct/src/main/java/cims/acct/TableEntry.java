/*
 * Turns an account code table line into regex-style low and high qualifier patterns plus a new
 * account code. Without define fields the entry itself becomes the low pattern, dots escaped and
 * blanks turned into single-character wildcards. With define fields, each colon-separated level is
 * laid into its field's slot of an all-asterisk buffer, cut to the field length, and the buffer
 * cut to the total define length; dots are then escaped and '*' and '?' become '.'. compareTo
 * orders entries by low pattern, null patterns first.
 */
package cims.acct;

import java.util.StringTokenizer;
import java.util.Vector;

/*
* Contains the Table Entry / Matching Qualifier fields
*/	

public class TableEntry implements Comparable {
	
	private String lowQualifier = null;
	private String highQualifier = null;
	private String newAccountCode;
	private boolean specialChars = false;

	public TableEntry(String entry, Vector defines) throws AcctException {
		if(defines == null) {
			lowQualifier = entry;
			if (lowQualifier.indexOf('\\') != -1 || lowQualifier.indexOf('.') != -1) {
				lowQualifier = lowQualifier.replaceAll("\\.","\\\\.");
			}
			lowQualifier = lowQualifier.replace(' ', '.');
			highQualifier = null;
			newAccountCode = null;
		} else {
			parseTableEntry(entry, defines);
		}
	}

	public String getLowQualifier(){return lowQualifier;}
	public String getHighQualifier(){return highQualifier;}
	public String getNewAccount(){return newAccountCode;}
	public boolean getSpecialChars(){return specialChars;}
	
	private void parseTableEntry(String entry, Vector defineFields)  
									throws AcctException { 

		StringTokenizer tok = null;
		StringTokenizer tok1 = null;
		String tokenDelimiter = "\t\n\r\f,\0";
		String tokenDelimiter1 = "\t\n\r\f:\0";
		String qualifier = null;
		String level = null;
		// Room for the offsets and lengths of ten define fields.
		int defOff[] =      {0,0,0,0,0,0,0,0,0,0};
		int defLen[] =      {0,0,0,0,0,0,0,0,0,0};
		int maxLen = 0;
		int len = 0;
		String wildCard = "******************************************************************************************************************************"; 
		// Positions no level fills stay '*', so they become wildcards.
		StringBuffer buffer = new StringBuffer(wildCard);
		
		// maxLen is the pattern width; defines of lengths 3 and 4 give 7.
		int numOfDefines = defineFields.size();		
		for(int i=0; i< numOfDefines; i++) {
			DefineField define = (DefineField)defineFields.get(i);
			defOff[i] = define.getOffset() - 1;
			defLen[i] = define.getLength();
			maxLen += defLen[i];
			
		}
		try {
			// Commas come back as tokens, so an empty low qualifier shows up as a leading ","
			// token.
			tok = new StringTokenizer(entry,tokenDelimiter,true);
			int i = 0;
			int offset = 0;	
			if (tok.hasMoreElements()) {
				qualifier = tok.nextToken();
				if(!qualifier.equalsIgnoreCase(",")) {
					tok1 = new StringTokenizer(qualifier, tokenDelimiter1);
					// With lengths 3 and 4, "AB:CDEFG" fills "AB*" then "CDEF", giving "AB*CDEF",
					// later "AB.CDEF".
					while(tok1.hasMoreElements() && i < numOfDefines) {
						level = tok1.nextToken();
						if(level.length() < defLen[i]) {
							len = level.length();
						} else { 
							len = defLen[i];
						}
						buffer.replace(offset,offset+len,level.substring(0,len));
						offset += defLen[i];
						i++;
					}
				}
				lowQualifier = buffer.toString().substring(0, maxLen);
				if (lowQualifier.indexOf('\\') != -1 || lowQualifier.indexOf('.') != -1) {
					// Set from literal dots or backslashes before escaping adds any.
					specialChars = true;
				}
				lowQualifier = lowQualifier.replaceAll("\\.","\\\\.");
				// Dots are escaped first; otherwise the '.' wildcards made here would be escaped
				// too.
				lowQualifier = lowQualifier.replace('*', '.');
				lowQualifier = lowQualifier.replace('?', '.');
				if(tok.hasMoreElements()) {
					buffer = new StringBuffer(wildCard);
					// When the low qualifier was empty, its comma already served as the separator,
					// so no second comma is read.
					if (!qualifier.equalsIgnoreCase(",") && !tok.nextToken().equalsIgnoreCase(",")) {
						throw new AcctException
						("Invalid Account Code Table Entry - Expecting comma afer Low Qualifier: " + entry);
					}
					qualifier = tok.nextToken();
					// An empty high qualifier reuses the low pattern.
					if(qualifier.equalsIgnoreCase(",")) {
						highQualifier = lowQualifier;
					} else {
						i = 0;
						offset = 0;
						if (tok.hasMoreElements()) {
							tok1 = new StringTokenizer(qualifier, tokenDelimiter1);
							// More levels than defines raises IndexOutOfBoundsException, reported
							// below.
							while(tok1.hasMoreElements()) {
								level = tok1.nextToken();
								if(level.length() < defLen[i]) {
									len = level.length();
								} else {
									len = defLen[i];
								}
								buffer.replace(offset,offset+len,level.substring(0,len));
								offset += defLen[i];
								i++;
							}
						}
						highQualifier = buffer.toString().substring(0, maxLen);
						highQualifier = highQualifier.replaceAll("\\.","\\\\.");
						//note the direction of the backslashes
						highQualifier = highQualifier.replace('*', '.');
						highQualifier = highQualifier.replace('?', '.');
					}
					// A high qualifier must be followed by its comma and the account code.
					if(!tok.hasMoreElements()) {
						throw new AcctException
							("Invalid Account Code Table Entry - Missing High Level Qualifier: " + entry);
					}
					if (!qualifier.equalsIgnoreCase(",") && !tok.nextToken().equalsIgnoreCase(",")) {
						throw new AcctException
						("Invalid Account Code Table Entry - Expecting comma afer High Qualifier: " + entry);
					}
					// The account code is taken as the raw next token.
					newAccountCode = tok.nextToken();
				} else {
					// An entry holding only a low qualifier ends with no low pattern.
					lowQualifier = null;
				}
			}
			// ",," means neither qualifier is given, so both patterns are cleared.
			if (entry.startsWith(",,")) {
				lowQualifier = null;
				highQualifier = null;
			}
		} 
		catch(IndexOutOfBoundsException ib) {
			throw new AcctException("Invalid Define Field Statement: "+ib.toString());
		}
		catch(NumberFormatException ne) {
			throw new AcctException("Invalid Define Field Statement: "+ne.toString());
		}
		
	}
	
	/**
	 * Entries sort by their low qualifier string; those without one sort first.
	 */
	public int compareTo(Object o) {
		TableEntry tb = (TableEntry)o;
		if (lowQualifier != null && tb.getLowQualifier() != null) {
			return lowQualifier.compareTo(tb.getLowQualifier());
		}
		else {
			// One null gives -1 or 1 so nulls sort first; two nulls compare equal.
			return (lowQualifier == null ? 0 : 1) - (tb.getLowQualifier() == null ? 0 : 1);
		}
	}
}
