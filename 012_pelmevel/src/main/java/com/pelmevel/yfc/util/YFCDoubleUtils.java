/*
 * Compares and rounds doubles by turning each into a BigDecimal and rounding it to SCALE decimal
 * places with ROUNDING, so values that differ only past the eighth decimal count as equal.
 * Infinite or NaN inputs skip that path, because the BigDecimal constructor rejects them, and fall
 * back to Double comparison. The roundOff methods round twice: first to SCALE, then to the
 * requested precision.
 */
package com.pelmevel.yfc.util;

import java.math.BigDecimal;

public class YFCDoubleUtils {

 /**
  * Decimal places both operands are rounded to before comparing; it is package-visible and not
  * final, so changing it changes every method here.
  */
 static int SCALE = 8;
 /**
  * With scale 8, 1.000000004 and 1.000000001 both become 1.00000000, so equals returns true and
  * lessThan returns false.
  */
 static int ROUNDING = BigDecimal.ROUND_HALF_UP;
 
 
 
 public static boolean equal(double d1, double d2) {
     return equals(d1, d2);
 }
 
 /**
  * Returns true if two doubles are equal as per the precision set for
  * equality (SCALE). If either number is infinite or NaN
  * it uses Double.equals(double) method.
  * @param d1 first double to compare
  * @param d2 second double to compare
  * @return true if two doubles are equal else it returns false
  */
 public static boolean equals(double d1, double d2) {
	 if(    Double.isInfinite(Double.valueOf(d1)) 
	     || Double.isInfinite(Double.valueOf(d2)) 
	     || Double.isNaN(Double.valueOf(d1)) 
	     || Double.isNaN(Double.valueOf(d2))  ) {
	     // Double.equals treats NaN as equal to NaN and same-signed infinities as equal, which ==
	     // would not do for NaN.
	     return Double.valueOf(d1).equals(d2);
	 }
	 
	 BigDecimal B1 = null;
	 BigDecimal B2 = null;
  
	try {
		B1 = new BigDecimal(d1);
		B2 = new BigDecimal(d2);
	} catch (NumberFormatException e) {
		return false;
	}
	B1 	= B1.setScale (SCALE, ROUNDING);
	B2 	= B2.setScale (SCALE, ROUNDING);
  return YFCCommon.equals(B1,B2);
 }

 /**
  * The scale of the exact binary value: 0.5 gives 1, but 0.1 gives 55 because new BigDecimal(0.1)
  * keeps every binary digit.
  */
 public static int getScale(double d1) {
  BigDecimal B1 = new BigDecimal(d1);
  
  return B1.scale();
 }
 
 public static double min(double d1, double d2) {
     if(    Double.isInfinite(Double.valueOf(d1)) 
             || Double.isInfinite(Double.valueOf(d2)) 
             || Double.isNaN(Double.valueOf(d1)) 
             || Double.isNaN(Double.valueOf(d2))  ) {
            // Double.compareTo orders NaN above positive infinity, so min returns the non-NaN
            // operand when only one is NaN.
            if(Double.valueOf(d1).compareTo(Double.valueOf(d2)) > 0 ){
               return d2;
            } else {
                return d1;
            }
        }
  BigDecimal B1 = new BigDecimal(d1);
  BigDecimal B2 = new BigDecimal(d2);

  
  B1 = B1.setScale (SCALE, ROUNDING);
  B2 = B2.setScale (SCALE, ROUNDING);
  
  // On a tie at scale 8, d2 is returned even if d1 differs in later digits; max at its own
  // comparison does the same.
  if( B1.compareTo(B2)  <0 )
   return d1;
  else
   return d2;
 }

 
 
 public static double max(double d1, double d2) {
     if(   Double.isInfinite(Double.valueOf(d1)) 
             || Double.isInfinite(Double.valueOf(d2)) 
             || Double.isNaN(Double.valueOf(d1)) 
             || Double.isNaN(Double.valueOf(d2))  ) {
           if(Double.valueOf(d1).compareTo(Double.valueOf(d2)) > 0 ){
              return d1;
           } else {
               return d2;
           }
        }
  
  BigDecimal B1 = new BigDecimal(d1);
  BigDecimal B2 = new BigDecimal(d2);

  
  B1 = B1.setScale (SCALE, ROUNDING);
  B2 = B2.setScale (SCALE, ROUNDING);
  
  if( B1.compareTo(B2)  > 0 )
   return d1;
  else
   return d2;
 }
 
 public static boolean lessThan(double d1, double d2) {
  
     // This check and the similar ones below apply the same infinite and NaN fallback as equals,
     // using Double.compareTo ordering.
     if(  Double.isInfinite(Double.valueOf(d1)) 
             || Double.isInfinite(Double.valueOf(d2)) 
             || Double.isNaN(Double.valueOf(d1)) 
             || Double.isNaN(Double.valueOf(d2))  ) {
          return Double.valueOf(d1).compareTo(Double.valueOf(d2)) < 0;   
        }
        
    BigDecimal B1 = new BigDecimal(d1);
    BigDecimal B2 = new BigDecimal(d2);

    
    B1 = B1.setScale (SCALE, ROUNDING);
    B2 = B2.setScale (SCALE, ROUNDING);
    
    return B1.compareTo(B2) < 0;
 }
 
 public static boolean greaterThan(double d1, double d2) {
  
     if(  Double.isInfinite(Double.valueOf(d1)) 
             || Double.isInfinite(Double.valueOf(d2)) 
             || Double.isNaN(Double.valueOf(d1)) 
             || Double.isNaN(Double.valueOf(d2))  ) {
          return Double.valueOf(d1).compareTo(Double.valueOf(d2)) > 0;   
        }
        
  BigDecimal B1 = new BigDecimal(d1);
  BigDecimal B2 = new BigDecimal(d2);

  
  B1 = B1.setScale (SCALE, ROUNDING);
  B2 = B2.setScale (SCALE, ROUNDING);
  
  return B1.compareTo(B2) > 0;
 }
 
 public static boolean greaterThanEqualTo(double d1, double d2) {
  
     if(  Double.isInfinite(Double.valueOf(d1)) 
             || Double.isInfinite(Double.valueOf(d2)) 
             || Double.isNaN(Double.valueOf(d1)) 
             || Double.isNaN(Double.valueOf(d2))  ) {
          return Double.valueOf(d1).compareTo(Double.valueOf(d2)) >= 0;   
        }
        
  BigDecimal B1 = new BigDecimal(d1);
  BigDecimal B2 = new BigDecimal(d2);

  
  B1 = B1.setScale (SCALE, ROUNDING);
  B2 = B2.setScale (SCALE, ROUNDING);
  
  return B1.compareTo(B2) >= 0;
 }

 public static boolean lessThanEqualTo(double d1, double d2) {
  
     if(  Double.isInfinite(Double.valueOf(d1)) 
             || Double.isInfinite(Double.valueOf(d2)) 
             || Double.isNaN(Double.valueOf(d1)) 
             || Double.isNaN(Double.valueOf(d2))  ) {
          return Double.valueOf(d1).compareTo(Double.valueOf(d2)) <= 0;   
        }
        
  BigDecimal B1 = new BigDecimal(d1);
  BigDecimal B2 = new BigDecimal(d2);

  
  B1 = B1.setScale (SCALE, ROUNDING);
  B2 = B2.setScale (SCALE, ROUNDING);
  
  return B1.compareTo(B2) <= 0;
 }
 
 public static double roundOff(double d1, int precision) {
  // Double.toString gives the shortest decimal form, so 2.675 rounds to 2.68 here, whereas the
  // exact binary value 2.67499999... would give 2.67.
  BigDecimal B1 = new BigDecimal(new Double(d1).toString());
  
  B1 = B1.setScale (SCALE, ROUNDING);
  // Rounding twice can carry upward: 1.004999999 becomes 1.00500000 at scale 8, then 1.01 at
  // precision 2.
  B1 = B1.setScale (precision, ROUNDING);
  
  return B1.doubleValue();
 }

 public static double roundOff(double d1) {
  BigDecimal B1 = new BigDecimal(new Double(d1).toString());
  
  B1 = B1.setScale (SCALE, ROUNDING);
  // Same two-step rounding with a fixed precision of 2.
  B1 = B1.setScale (2, ROUNDING);
  
  return B1.doubleValue();
 }
 /** Rounds a price to 6 decimal places. */
 public static double roundOffPrice(double d1) {
      BigDecimal B1 = new BigDecimal(new Double(d1).toString());
      
      B1 = B1.setScale (SCALE, ROUNDING);
      // Same two-step rounding with a fixed precision of 6.
      B1 = B1.setScale (6, ROUNDING);
      
      return B1.doubleValue();
 }
 
}
