/*
 * Holds one line of an ident file and splits it into a numeric ident id, a line number, a name and
 * a value. parseIdent does the splitting and reports whether the line is an ident record or the
 * banner that opens the rate-identifier section; the getters return the parsed fields afterwards.
 */
package cims.load;

import cims.util.FieldTokenizer;
import cims.util.FieldTokenizerException;

//-----------------------------------------------------------------------|
// IdentRecord Class                                                     |
//                                                                       |
// Object representation of an Ident record                              |
//-----------------------------------------------------------------------|
public class IdentRecord {
         

    private String                   identRec;
    private int                      identLoadId;
    private int                      identUID;
    private int                      identLine;
    private String                   identValue;
    private String                   identName;
    
    public IdentRecord(String identrec) {
        
        identRec  = identrec;
    identUID = 0;
    identLoadId = 0;
    identLine = 0;
    identValue = null;
    identName = null;

    }
    
    
    public int getIdentUID(){
        
        return identUID;
    }
    
     public String getIdentValue(){
        
        return identValue;
    }
     
     public int getIdentLine(){
        
        return identLine;
    }
     
     public String getIdentName(){
        
        return identName;
    }
    
    /**
     * Splits identRec on tab, newline, carriage return, form feed, comma or NUL, and returns the
     * record type. For example, a line such as 12,3,Account,ABC gives identUID 12, identLine 3,
     * identName Account and identValue ABC.
     */
    public int parseIdent() throws LoadException, FieldTokenizerException {
        
        String                tokenDelimiter  = "\t\n\r\f,\0";
        FieldTokenizer       Tokens           = null;
        String                nextToken       = null;
        try {
               
               Tokens      = new FieldTokenizer(tokenDelimiter, identRec, ",");
               nextToken =   Tokens.getNextString();
               
               // banner line that starts the rate identifier section
               if (nextToken != null && nextToken.equalsIgnoreCase("# CIMSServer Rate Identifiers #") == true) {
                   // The banner line leaves every field at its constructor default; the caller
                   // uses only the returned type to leave the ident loop.
                   return LoadType.RATEIDENT;
               }
               // An empty or missing first token still counts as an ident record, but its fields
               // stay at 0 and null.
               if( (nextToken== null) || (nextToken.length() == 0))return LoadType.IDENT;
               identUID = Integer.parseInt(nextToken);
               identLine   =  Tokens.getNextInteger();
               identName = Tokens.getNextString();
               identValue = Tokens.getNextString();
               
        }
        catch (NumberFormatException ne){
            
            // A non-numeric id is rethrown as LoadException, so Execute's LoadException handler
            // rolls back the ident load and exits with the error code.
            throw new LoadException(" " + ne);
        }
        
        return LoadType.IDENT;
    }
}
