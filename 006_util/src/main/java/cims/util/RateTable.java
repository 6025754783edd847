/*
 * Holds one rate entry keyed by rate table and rate code, and fills its value, factor and eleven
 * flags from the prefixed CIMSRate table. A caller sets the table with setRateTable and the code
 * with setRateCode, then calls findRateCode and reads the results. Every flag defaults to a single
 * space, and the setters that findRateCode uses turn null into a space.
 */
package cims.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 RateTable contains data within the database and allows retrieval
 of the information
 **/

public class RateTable
{
   /**
    * The constructor leaves this null, so setRateTable must run before findRateCode; a null bound
    * into RateTable = ? matches no row under SQL comparison rules, so the lookup returns false.
    */
   private String rateTable = null;
   private String rateCode;
   private double rateValue;
   private double factor;
   private String flag1 = " ";
   private String flag2 = " ";
   private String flag3 = " ";
   private String flag4 = " ";
   private String flag5 = " ";
   private String flag6 = " ";
   private String flag7 = " ";
   private String flag8 = " ";
   private String flag9 = " ";
   private String flag10 = " ";
   private String flag11 = " ";
	private java.sql.Timestamp effDate;
	private java.sql.Timestamp termDate;
	
	/**
	 * Rate value and factor start at 0.0, and the getters return these until a lookup finds a row.
	 */
	public RateTable(){
      rateCode = " ";
      rateValue = 0.0;
      factor = 0.0;
	}
	
   /**
    * A null flag, as read from a NULL column, is stored as a single space; flag2 to flag11 follow
    * the same rule.
    */
   public void setFlag1(String flag){
   	if (flag == null) 
   	   flag1 = " ";
   	else	
         flag1 = flag;
   }
   public void setFlag2(String flag){
   	if (flag == null) 
         flag2 = " ";
      else	
         flag2 = flag;
   }
   public void setFlag3(String flag){
   	if (flag == null) 
         flag3 = " ";
      else	
         flag3 = flag;
   }
   public void setFlag4(String flag){
   	if (flag == null) 
         flag4 = " ";
      else	
         flag4 = flag;
   }
   public void setFlag5(String flag){
   	if (flag == null) 
         flag5 = " ";
      else	
         flag5 = flag;
   }
   public void setFlag6(String flag){
   	if (flag == null) 
         flag6 = " ";
      else	
         flag6 = flag;
   }
   public void setFlag7(String flag){
   	if (flag == null) 
         flag7 = " ";
      else	
         flag7 = flag;
   }
   public void setFlag8(String flag){
   	if (flag == null) 
         flag8 = " ";
      else	
         flag8 = flag;
   }
   public void setFlag9(String flag){
   	if (flag == null) 
         flag9 = " ";
      else	
         flag9 = flag;
   }
   public void setFlag10(String flag){
   	if (flag == null) 
         flag10 = " ";
      else	
         flag10 = flag;
   }
   public void setFlag11(String flag){
   	if (flag == null) 
         flag11 = " ";
      else	
         flag11 = flag;
   }
               
   public void setRateTable(String table){
      rateTable = table;
   }
   
   public void setRateCode(String code){
      rateCode = code;
   }
   
   public String getRateCode(){
      return rateCode;
   }
   
   public String getRateTable(){
      return rateTable;
   }

   public double getRateValue() {
      return rateValue;	
   }
   
   public double getFactor() {
      return factor;
   }
   
   public String getRateFlag1(){
      return flag1;
   }
   
   public String getRateFlag2(){
      return flag2;
   }
   
   public String getRateFlag3(){
      return flag3;
   }
   
   public String getRateFlag4(){
      return flag4;
   }
   
   public String getRateFlag5(){
      return flag5;
   }
   public String getRateFlag6(){
      return flag6;
   }
   public String getRateFlag7(){
      return flag7;
   }
   public String getRateFlag8(){
      return flag8;
   }
   public String getRateFlag9(){
      return flag9;
   }
   public String getRateFlag10(){
      return flag10;
   }
   public String getRateFlag11(){
      return flag11;
   }
   /**
    * True only when flag11 is Y or y.
    */
   public boolean getCPUFlag(){
      if (flag11.equalsIgnoreCase("Y"))
         return true;
      else
         return false;
   }
   
   // Returns all eleven flags concatenated in order.
   public String getAllFlags(){
      // Default flags give eleven spaces; a flag of more than one character shifts the position of
      // every later flag in the result.
      return new StringBuffer().append(flag1).append(flag2).append(flag3)
         .append(flag4).append(flag5).append(flag6).append(flag7).append(flag8)
         .append(flag9).append(flag10).append(flag11).toString();
   }

	/**
	 * Reads only the first matching row; with no match it returns false and every field keeps its
	 * value, including the 0.0 defaults. On a match, rateTable and rateCode are replaced by the
	 * row's values, and factor comes from the Factor column along with the value and flags.
	 */
	public boolean findRateCode(CimsDB db)
      throws SQLException {
		
      String preparedSelectSQL = null; 		
      boolean found = false;
		
      preparedSelectSQL = new StringBuffer()
         .append("Select * From ")
         .append(db.getLopts().getDBPrefix())		
         .append("CIMSRate Where RateTable = ?")
         .append(" and ")
         .append(" RateCode = ?")
         .toString();
		
      PreparedStatement pstmt = db.getConnection().prepareStatement(preparedSelectSQL);
      pstmt.setString(1, rateTable);
      pstmt.setString(2, rateCode);
      ResultSet rs = pstmt.executeQuery();
		
      if (rs.next()) {
         found = true;
         rateTable = rs.getString("RateTable");
         rateCode = rs.getString("RateCode");
         rateValue = rs.getDouble("RateValue");
         factor = rs.getDouble("Factor");
         setFlag1(rs.getString("RateValue1"));
         setFlag2(rs.getString("RateValue2"));
         setFlag3(rs.getString("RateValue3"));
         setFlag4(rs.getString("RateValue4"));
         setFlag5(rs.getString("RateValue5"));
         setFlag6(rs.getString("RateValue6"));
         setFlag7(rs.getString("RateValue7"));
         setFlag8(rs.getString("RateValue8"));
         setFlag9(rs.getString("RateValue9"));
         setFlag10(rs.getString("RateValue10"));
         setFlag11(rs.getString("RateValue11"));
         effDate = rs.getTimestamp("EffDate");
         termDate = rs.getTimestamp("TermDate");
	   }
		
      rs.close();
      pstmt.close();
		
      return found;
   }	
	
}
