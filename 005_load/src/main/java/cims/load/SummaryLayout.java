/*
 * Zero-based column offsets and widths for the fixed-width summary record, each field mostly
 * starting where the previous one ends. The _2001 constants describe a second layout whose
 * 9-column flags field moves the later fields two columns left.
 */
package cims.load;

public final class SummaryLayout
{
    public static final int IdOff         =   0;     // Int
    public static final int IdLen         =   8;

    public static final int Len1Off       =   8;     // Int
    public static final int Len1Len       =   3;

    public static final int Len2Off       =  11;     // Int
    public static final int Len2Len       =   3;

    public static final int Len3Off       =  14;     // Int
    public static final int Len3Len       =   3;

    public static final int Len4Off       =  17;     // Int
    public static final int Len4Len       =   3;

    public static final int AccOff        =  20;     // String Left
    public static final int AccLen        = 128;

    public static final int RtbOff        = 148;     // String Left
    public static final int RtbLen        =   8;

    /**
     * Column 156 lies between the rate table (148+8) and the rate code; no field covers it.
     */
    public static final int RcdOff        = 157;     // String Left
    public static final int RcdLen        =   8;

    public static final int ShfOff        = 165;     // String Left
    public static final int ShfLen        =   1;

    public static final int SdtOff        = 166;     // Date (8)  Left
    public static final int SdtLen        =   8;

    public static final int EdtOff        = 174;     // Date (8)  Left
    public static final int EdtLen        =   8;

    public static final int FlgOff        = 182;     // String Left
    public static final int FlgLen        =  11;

    /**
     * Each of the three 17-column numbers is followed by one column no field covers: 193+17 ends
     * at 210 and the next field starts at 211.
     */
    public static final int RtvOff        = 193;     // (1) String Left, (16) Double Right
    public static final int RtvLen        =  17;

    public static final int RsrOff        = 211;     // (1) String Left, (16) Double Right
    public static final int RsrLen        =  17;

    public static final int MnyOff        = 229;     // (1) String Left, (16) Double Right
    public static final int MnyLen        =  17;

    public static final int BrkOff        = 247;     // String Left
    public static final int BrkLen        =   1;

    public static final int CnvOff        = 248;     // String Left
    public static final int CnvLen        =  13;

    public static final int RidOff        = 261;     // String Left
    public static final int RidLen        =   6;

    /**
     * The run date spans 14 columns, 267 through 280, ending right before the period.
     */
    public static final int RndOff        = 267;
    public static final int RndLen        =  14;

    public static final int PerOff        = 281;     // Long Right
    public static final int PerLen        =   2;

    public static final int YerOff        = 283;     // Long Right
    public static final int YerLen        =   4;

    public static final int UsdOff        = 287;     // Date (8)  Left
    public static final int UsdLen        =   8;

    public static final int UseOff        = 295;     // Date (8)  Left
    public static final int UseLen        =   8;

    /**
     * In this layout the flags end at 182+9=191, where the rate value begins, and the period
     * follows the break column directly at 246.
     */
    public static final int FlgLen_2001   =   9;
    public static final int RtvOff_2001   =  191;
    public static final int RsrOff_2001   =  209;
    public static final int MnyOff_2001   =  227;
    public static final int BrkOff_2001   =  245;
    public static final int PerOff_2001   =  246;
}
