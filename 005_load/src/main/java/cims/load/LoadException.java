package cims.load;

/**
 * Exception class that controls the load of system staging files
 * into the server database.
 */

 public class LoadException extends java.lang.Exception {
   /**
   * constructor
   */
    public LoadException(){
    } // end constructor

    /**
     * constructor
     * @param msg String message 
     */
    public LoadException(String msg) {
      // The message becomes the text returned by getMessage.
      super(msg);
    } // end constructor
 } // end LoadException
