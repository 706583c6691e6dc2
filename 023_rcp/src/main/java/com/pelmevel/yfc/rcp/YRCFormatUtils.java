package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCDataFormatterManager;
import com.pelmevel.yfc.rcp.internal.YRCDataType;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;

/**
 * This class provides the utility functions associated with formatting an object.
 * 
 */
public class YRCFormatUtils {
	/**
	 * This method is used to return the formatted value of a given binding and data. It gets the custom data formatter for the relevant field and
	 * return the value as part of the custom data formatter. Otherwise returns formatted data as per relevant data type. In absence of custom 
	 * data formatter and data type it returns the same data.
	 * @param binding
	 * @param data
	 * @return data
	 */
	public static String getFormattedValue(String binding, String data ){
		// The data type is applied first on formatting and the custom formatter second.
		// Deformatting runs in reverse order, so the two stay inverse.
		YRCDataType dataType = YRCInternalUtils.getDataTypeFromBinding(binding);
		YRCDataFormatter dataFormatter = YRCDataFormatterManager.getDataFormatter(binding);
		if (dataType!=null && dataFormatter!=null)
			return dataFormatter.getFormattedValue(binding, dataType.formatDataForType(data)).getValue();
		else if (dataType!=null && dataFormatter==null)
			return dataType.formatDataForType(data);
		else if (dataType==null && dataFormatter!=null)
			return dataFormatter.getFormattedValue(binding, data).getValue();
		else 
			return data;
	}
	
	/**
	 * This method is used to return the drformatted value of a given binding and data. It gets the custom data formatter for the relevant field and
	 * return the value as part of the custom data formatter. Otherwise returns deformatted data as per relevant data type. In absence of custom 
	 * data formatter and data type it returns the same data.
	 * @param binding
	 * @param data
	 * @return data
	 */
	public static String getDeformattedValue(String binding, String data){
		YRCDataType dataType = YRCInternalUtils.getDataTypeFromBinding(binding);
		YRCDataFormatter dataFormatter = YRCDataFormatterManager.getDataFormatter(binding);
		// The custom formatter undoes its formatting before the data type deformats, mirroring
		// getFormattedValue.
		if (dataType!=null && dataFormatter!=null)
			return (dataType.deFormatDataForType(dataFormatter.getDeformattedValue(binding, data)));
		else if (dataType!=null && dataFormatter==null)
			return (dataType.deFormatDataForType(data));
		else if (dataType==null && dataFormatter!=null)
			return dataFormatter.getDeformattedValue(binding, data);
		else 
			return data;
	}
	
	/**
	 * This method is used to return the data for a given binding and the value of no. It returns a boolean value of 'true' if data is valid for
	 * that type and a boolean value of 'false' if data is not valid for that particular type.
	 * @param binding, no
	 * @return boolean
	 */
	public static boolean isValidDataForType(String binding, String no){
		YRCDataType dataType = YRCInternalUtils.getDataTypeFromBinding(binding);
		// Throws NullPointerException when the binding has no data type, unlike the format
		// methods, which fall back to the raw data.
		return dataType.isValidDataForType(no);
	}
	
	/**
	 * This method is used to calculate the time duration in days and hours. It returns the result as per the format specified in the bundle of the product.
	 * @param data
	 * @return value
	 */
	public static String getTimeInDaysAndHours(String data){
		// The input is a number of days; the fraction becomes rounded hours, e.g. "2.5" gives 2
		// days and 12 hours. A fraction such as .99 rounds up to 24 hours rather than carrying
		// into a day. Unparsable input throws NumberFormatException.
		double dblVal = Double.parseDouble(data);
		int days = (int) dblVal;
		int hours = (int) Math.round((dblVal - days) * 24);
		return YRCPlatformUI.getFormattedString("yrc_dayhoursformat",new String[] {""+days,""+hours});
		
    	}
    	
    /**
	* This method is used to calculate the time duration in hours and minutes. It returns the result as per the format specified in the bundle of the product.
	* @param data
	* @return value
	*/
	public static String getTimeInHoursAndMinutes(String data){
		// The input is a number of hours; e.g. "1.25" gives 1 hour and 15 minutes. A fraction near
		// 1 can give 60 minutes.
		int hours = (int) Double.parseDouble(data);
		int minutes = (int) Math.round((Double.parseDouble(data) - hours) * 60);
		return YRCPlatformUI.getFormattedString("yrc_hoursminutesformat", new String[] {""+hours,""+minutes});
	}
	
	/**
	 * This method is used to return the data type for a given binding. It returns the corresponding data type.
	 * @param binding
	 * @return data type
	 */
	public static YRCDataType getDataTypeFromBinding(String binding){
		
		return YRCInternalUtils.getDataTypeFromBinding(binding);
	
	}
	
	/**
         * This method is used to confirm the clock format is '12 hour' or not.
         * @param dformat
         * @return true if the format is in 12 hr format else false
         */
        public static boolean isIn12HourClockFormat(String dformat) {
            // Any "a" in the pattern counts as 12-hour, since "a" is the AM/PM marker in date
            // patterns; a null format throws.
            return dformat.contains("a");

        }
        
        /**
         * Returns the core error message related to the data type of the binding passed.
         * @param binding
         * @return Error messaage
         */
        public static String  getDataTypeErrorMessage(String binding)
        {
        	// Throws NullPointerException when the binding has no data type.
        	return YRCInternalUtils.getDataTypeFromBinding(binding).getDataTypeErrorMessage();
        }	
}
