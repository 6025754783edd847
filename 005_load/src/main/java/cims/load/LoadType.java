/*
 * Integer codes for load kinds; SUMMARY (3) is the type that summary lines are compared against
 * when testing for duplicates.
 */
package cims.load;

public final class LoadType {
         public static final int DETAIL          = 1;
         public static final int IDENT           = 2;
         public static final int SUMMARY         = 3;
         public static final int RATEIDENT       = 4;
         public static final int DETAILSUMMARY   = 5;
         public static final int ALL             = 6;
         public static final int RESOURCEUTIL    = 7;
}
