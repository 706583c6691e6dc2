/*
 * Decides, for one monitor rule and one monitored entity at a given evaluation time, whether an
 * alert should be raised and when the rule should next be checked. All the work happens in the
 * constructor: it stores the rule, data provider, time and user exit, runs evaluateRule, and lets
 * the user exit adjust the result when an alert is due. evaluateRule checks the rule's optional
 * condition, then dispatches on the monitor type to a handler. Each handler reads dates,
 * milestones or statuses from the data provider, shifts them by the rule's age in business or
 * elapsed hours through getCalendarAdjustedDate, and sets the shared raiseAlert and nextAlertTs
 * fields that callers read afterwards.
 */
package com.pelmevel.ycp.monitor;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_CalendarDBHome;
import com.pelmevel.shared.dbi.YFS_Calendar;
import com.pelmevel.shared.dbi.YFS_Monitor_Rule;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDateUtils;

public class YCPMonitorRuleEvaluator implements YCPMonitorCalendarConsts {
	
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPMonitorRuleEvaluator.class.getName());
	/**
	 * Source of every date, milestone, status match and calendar key used by the handlers; it is
	 * also exposed to the user exit through getDataProvider.
	 */
	YCPMonitorDataProvider oEntityDataProvider;
	private YFS_Monitor_Rule oMonitorRule = null;
	private YTimestamp tNow = null;
	/**
	 * Starts equal to the evaluation time. A handler moves it to a future adjusted date when the
	 * alert is not yet due, or to the high timestamp when this rule should not be checked again; a
	 * handler that touches neither keeps it at the evaluation time.
	 */
	private YTimestamp nextAlertTs = null;
	private boolean ruleApplicable = true;
	private boolean raiseAlert = false;
	/**
	 * Set by getCalendarAdjustedDate when no calendar could be resolved for an age type other than
	 * "00", so elapsed time was used instead.
	 */
	public boolean calendarException = false;
	/**
	 * Called for two things: overriding the outcome of a raised alert, and supplying the calendar
	 * when the age type is "09". It must be non-null whenever either path is taken.
	 */
	YCPMonitorUserExitI oUe = null;

	public boolean  isRuleApplicable() {
		return ruleApplicable;
	}
	
	public boolean shouldAlertBeRaised() {
		return raiseAlert;
	}
	
	public YTimestamp getEvaluationTime() {
		return tNow;
	}
	
	/**
	 * The rule and provider are stored before evaluateRule runs because getCalendarAdjustedDate
	 * reads the oMonitorRule and oEntityDataProvider fields, not the handler parameters.
	 */
	public YCPMonitorRuleEvaluator(YFSContext ctx, YFS_Monitor_Rule oInRule, YCPMonitorDataProvider oDataProvider, YTimestamp tCurr, YCPMonitorUserExitI oInUe) {
		tNow = tCurr;
		nextAlertTs = tCurr;
		
		oUe = oInUe;
		
		setMonitorRule(oInRule);
		setDataProvider(oDataProvider);
		
		evaluateRule(ctx);
		
		// The user exit is consulted only when an alert is due; it receives this evaluator so it
		// can read the rule and provider, and it may cancel the alert or move the next check. A
		// null return keeps the computed values.
		if(raiseAlert) {
			//USER EXIT
			YCPMonitorUEParams oAp = new YCPMonitorUEParams();
			oAp.setNextAlertTs(nextAlertTs);
			oAp.setRaiseAlert(raiseAlert);
			oAp = oUe.invokeUserExit(ctx, this, oAp);
			if(oAp != null) {
				nextAlertTs = oAp.getNextAlertTs();
				raiseAlert = oAp.getRaiseAlert();
			}
		}
		
	}
	
	private void setMonitorRule(YFS_Monitor_Rule oInRule) {
		oMonitorRule = oInRule;
	}
	
	public YFS_Monitor_Rule getMonitorRule() {
		return oMonitorRule;
	}
	
	private void setDataProvider(YCPMonitorDataProvider oDataProvider) {
		oEntityDataProvider = oDataProvider;
	}
	
	public YCPMonitorDataProvider getDataProvider() {
		return oEntityDataProvider;
	}
	
	public YTimestamp getNextAlertTs() {
		return nextAlertTs;
	}
	
	/**
	 * Not read during evaluation; callers attach and read these keys and the expired flag after
	 * construction.
	 */
	private String sAssociatedAlertKey = null;
	public void setAssociatedAlertKey(String sAlertKey) {
		sAssociatedAlertKey = sAlertKey;
	}
	public String getAssociatedAlertKey() {
		return sAssociatedAlertKey;
	}
	
	
	private String sAssociatedAlertMappingKey = null;
	public void setAssociatedAlertMappingKey(String sAlertMappingKey) {
		sAssociatedAlertMappingKey = sAlertMappingKey;
	}
	public String getAssociatedAlertMappingKey() {
		return sAssociatedAlertMappingKey;
	}
	
	
	boolean bAlertExpired = false;
	public void setAlertExpired(boolean bExp) {
		bAlertExpired = bExp;
	}
	public boolean getAlertExpired() {
		return bAlertExpired;
	}
	
	
	private void evaluateRule(YFSContext ctx) {
		cat.debug(" Monitor Rule Key " + oMonitorRule.getMonitor_Rule_Key());
		cat.debug(" Monitor Rule Age " + oMonitorRule.getAge());
		cat.debug(" Monitor Rule Type " + oMonitorRule.getMonitor_Type());
		
		//check the rule condition, if any
		if(!YFCCommon.isVoid(oMonitorRule.getCondition_Key()) ) {
			ruleApplicable = oEntityDataProvider.conditionMatch(ctx, oMonitorRule.getCondition_Key(), oMonitorRule);
			if(ruleApplicable == false) {
				// optionally stop further monitoring of this rule when its condition does not match
				if(Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.monitor.stopprocessing.ifcondition.eval.false")))
					nextAlertTs = YTimestamp.getHighTimestamp();
				return;
			}
			
		}
		
		// dispatch on the monitor type; each C-prefixed type is handled like its base type
		if("MNRBD".equals(oMonitorRule.getMonitor_Type()) 
				|| "CMNRBD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeMilestoneAndDate(ctx, oEntityDataProvider, oMonitorRule, tNow, true, false);
		}
		else if("MNRWD".equals(oMonitorRule.getMonitor_Type())
				 || "CMNRWD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeMilestoneAndDate(ctx, oEntityDataProvider, oMonitorRule, tNow, false, false);
		}
		else if("MRBD".equals(oMonitorRule.getMonitor_Type())
				 || "CMRBD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeMilestoneAndDate(ctx, oEntityDataProvider, oMonitorRule, tNow, true, true);
		}
		else if("MRAD".equals(oMonitorRule.getMonitor_Type())
				 || "CMRAD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeMilestoneAndDate(ctx, oEntityDataProvider, oMonitorRule, tNow, false, true);
		}
		else if("MRWD".equals(oMonitorRule.getMonitor_Type())
				 || "CMRWD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeMilestoneAndDate(ctx, oEntityDataProvider, oMonitorRule, tNow, false, true);
		}
		else if("MNRWM".equals(oMonitorRule.getMonitor_Type())
				 || "CMNRWM".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeMilestoneAndMilestone(ctx, oEntityDataProvider, oMonitorRule, tNow, false);
		}
		else if("MRWM".equals(oMonitorRule.getMonitor_Type())
				 || "CMRWM".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeMilestoneAndMilestone(ctx, oEntityDataProvider, oMonitorRule, tNow, true);
		}
		else if("HBS".equals(oMonitorRule.getMonitor_Type())
				 || "CHBS".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeHasBeenInStatus(ctx, oEntityDataProvider, oMonitorRule, tNow);
		}
		else if("HBHT".equals(oMonitorRule.getMonitor_Type())
				 || "CHBHT".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeHoldHasBeenInStatus(ctx, oEntityDataProvider, oMonitorRule, tNow);
		}
		else if("HBHTBD".equals(oMonitorRule.getMonitor_Type())
				 || "CHBHTBD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeHoldStatusAndDate(ctx, oEntityDataProvider, oMonitorRule, tNow, true);
		}
		else if("BD".equals(oMonitorRule.getMonitor_Type())
				 || "CBD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeOnlyDate(ctx, oEntityDataProvider, oMonitorRule, tNow, true);
		}
		else if("AD".equals(oMonitorRule.getMonitor_Type())
				 || "CAD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeOnlyDate(ctx, oEntityDataProvider, oMonitorRule, tNow, false);
		}
		else if("AM".equals(oMonitorRule.getMonitor_Type())
				 || "CAM".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeOnlyMilestone(ctx, oEntityDataProvider, oMonitorRule, tNow);
		}
		else if("DBD".equals(oMonitorRule.getMonitor_Type())
				 || "CDBD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeDateAndDate(ctx, oEntityDataProvider, oMonitorRule, tNow, true, false);
		}
		else if("DAD".equals(oMonitorRule.getMonitor_Type())
				 || "CDAD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeDateAndDate(ctx, oEntityDataProvider, oMonitorRule, tNow, false, false);
		}
		else if("DWD".equals(oMonitorRule.getMonitor_Type())
				 || "CDWD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeDateWithinDate(ctx, oEntityDataProvider, oMonitorRule, tNow, false);
		}
		else if("DNWD".equals(oMonitorRule.getMonitor_Type())
				 || "CDNWD".equals(oMonitorRule.getMonitor_Type())
		)
		{
			handleRuleTypeDateWithinDate(ctx, oEntityDataProvider, oMonitorRule, tNow, true);
		}
		
		cat.debug("raiseAlert for monitorRuleKey [" + oMonitorRule.getMonitor_Rule_Key() + "] is [" + raiseAlert + "]");
		cat.debug("nextalertts for monitorRuleKey [" + oMonitorRule.getMonitor_Rule_Key() + "] is [" + nextAlertTs + "]");
	}
	
	/**
	 * typeHasReached selects whether the rule concerns a milestone that has been reached (true) or
	 * one not yet reached (false). before chooses whether the rule age is subtracted from or added
	 * to the comparison date.
	 */
	private void handleRuleTypeMilestoneAndDate(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oRule, YTimestamp tNow, boolean before, boolean typeHasReached) {//milestone after/before date
		
		YTimestamp oCompDate = null;

		YTimestamp oMilestoneDate = oDataProvider.getMilestone(ctx, oRule.getDate_Type_To_Monitor());
		cat.debug("Milestone date:"+oMilestoneDate);
		YTimestamp oComparativeDate = oDataProvider.getDate(ctx, oRule.getComparison_Date_Type(), oRule.getComparison_Date_Sub_Type());
		cat.debug("Comparative date:"+oComparativeDate);
		long dateDiff = 0L;
		
		// Without a comparison date there is nothing to measure against, so no alert is raised and
		// checking stops.
		if(oComparativeDate == null) { 
			nextAlertTs = YTimestamp.getHighTimestamp();
			raiseAlert = false;
			return;
		}
		
		// These two guards stop checking whenever the milestone's state does not fit the variant,
		// so only the two matching cases below do any date arithmetic.
		if((oMilestoneDate == null) && (typeHasReached == true) ) {
			nextAlertTs = YTimestamp.getHighTimestamp();
			raiseAlert = false;
			return;
			
		}
		if((oMilestoneDate != null) && (typeHasReached == false) ) {
			nextAlertTs = YTimestamp.getHighTimestamp();
			raiseAlert = false;
			return;
			
		}
		
		 // The milestone is already fixed, so the answer cannot change later. nextAlertTs is moved
		 // to the high timestamp so the rule is not checked again.
		 if( (oMilestoneDate != null) && typeHasReached) {
			if(before) {
				//get calendar adjusted time...go back
				oCompDate = getCalendarAdjustedDate(ctx, oComparativeDate, oRule.getAge(), false);
			}
			else {
				//calendar adjusted time ..go forward
				oCompDate = getCalendarAdjustedDate(ctx, oComparativeDate, oRule.getAge(), true);
			}
			
			// Example without a calendar: comparison date 10:00, age 2, before false gives 12:00;
			// a milestone reached at 11:30 is not later than that, so the alert is raised.
			if(oMilestoneDate.lte(oCompDate, false) ) {
				raiseAlert = true;
			}
			else {
				raiseAlert = false;
			}
			nextAlertTs = YTimestamp.getHighTimestamp();
			
        }
		else if( (oMilestoneDate == null) && !typeHasReached) {
			if(before) {
				//get calendar adjusted time...go back
				oCompDate = getCalendarAdjustedDate(ctx, oComparativeDate, oRule.getAge(), false);
			}
			else {
				//calendar adjusted time ..go forward
				oCompDate = getCalendarAdjustedDate(ctx, oComparativeDate, oRule.getAge(), true);
			}
			
			if(tNow.gte(oCompDate, false)) {
				raiseAlert = true;
			}
			else {
				raiseAlert = false;
				nextAlertTs = oCompDate;
			}
		}
		
	}
	
	/**
	 * hours is the rule age. When a calendar is found, business hours are added or subtracted
	 * through it; otherwise the age is applied as plain elapsed seconds.
	 */
	private YTimestamp getCalendarAdjustedDate(YFSContext ctx, YTimestamp fromDate, double hours, boolean forwards) {
		YFS_Calendar oCalendar = null;
		// Age type "09" asks the user exit for a calendar element and looks it up by key. Any
		// other age type is mapped to a calendar key by the data provider; an empty key means no
		// calendar.
		if(YFCCommon.equals("09", oMonitorRule.getAge_Type())) {
			cat.debug("Using Dynamic Calendar..  Calling the user exit.");
			YFCElement ele = oUe.getMonitoringCalendar(ctx, this);
			oCalendar = YFS_CalendarDBHome.getInstance().selectWithKey(ctx, ele);
		}
		else {
			String sCalendarKey = oEntityDataProvider.getCalendarKey(oMonitorRule.getAge_Type());
			if(!YFCCommon.isVoid(sCalendarKey)) {
				cat.debug("Using Calendar: CalendarKey="+sCalendarKey);
				oCalendar = YFS_CalendarDBHome.getInstance().selectWithPK(ctx, sCalendarKey);
			}
		}
		if(oCalendar != null) {
			if(forwards) 
				return oCalendar.getTSAddingBusinessHours(fromDate, hours,false);
			else
				return oCalendar.getTSSubtractingBusinessHours(fromDate, hours);
		}
		else {
			// no calendar found: fall back to elapsed time
				if(!YFCCommon.equals("00", oMonitorRule.getAge_Type())){
					cat.debug("Use no Calendar");
					calendarException = true;
				}
			
			cat.debug("Using elapsed time = "+hours+" hr.");
			if(forwards)
				return YTimestamp.newTimestamp(fromDate, (int)(hours *60*60) ) ;
			else {
				return YTimestamp.newTimestamp(fromDate, (int)(-1 *hours *60*60) ) ;
			}
		}		
	}
	
	/**
	 * Reads the date through getDate with type and subtype, not getMilestone. A missing date stops
	 * checking without an alert. Otherwise the alert is due at the date plus the age, and the next
	 * check is set to that moment if it is still ahead.
	 */
	private void handleRuleTypeOnlyMilestone(YFSContext ctx, YCPMonitorDataProvider oDataProvider,YFS_Monitor_Rule oRule, YTimestamp tNow) {//any milestone after
		YTimestamp oMonitorDate = oDataProvider.getDate(ctx, oRule.getDate_Type_To_Monitor(),oRule.getDate_Sub_Type_To_Monitor());
		if(oMonitorDate == null) {
			nextAlertTs = YTimestamp.getHighTimestamp();
			return;
		}
		if(oMonitorDate != null) {
			oMonitorDate = getCalendarAdjustedDate(ctx, oMonitorDate, oMonitorRule.getAge(), true);
		}
			
		if(tNow.gte(oMonitorDate, false)) {
			raiseAlert = true;
		}
		else {
			nextAlertTs = oMonitorDate;
		}
	}
	
	/**
	 * An entity not in the monitored status stops checking. Otherwise the alert is due once the
	 * age has elapsed since the last entry into that status; the status date is passed on without
	 * a null check.
	 */
	private void handleRuleTypeHasBeenInStatus(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oMonitorRule, YTimestamp tNow) { 
		
		if(!oDataProvider.isStatusMatched(ctx, oMonitorRule.getStatus_To_Monitor())) {
			raiseAlert = false;
			nextAlertTs = YTimestamp.getHighTimestamp();
			return;
		}
		
		YTimestamp oMonitorDate = oDataProvider.getLastStatusDate(ctx, oMonitorRule.getStatus_To_Monitor());
		oMonitorDate = getCalendarAdjustedDate(ctx, oMonitorDate, oMonitorRule.getAge(), true);
		if(tNow.gte(oMonitorDate, false)) {
			raiseAlert = true;
		}
		else {
			nextAlertTs = oMonitorDate;
		}
	}
	
	/**
	 * Needs both dates, otherwise checking stops. With before, the alert is due when the monitored
	 * date is earlier than the comparison date minus the age; otherwise when it is later than the
	 * comparison date plus the age. negation true also raises in the opposite case. raiseAlert is
	 * only ever set true here, and nextAlertTs is left at the evaluation time when both dates
	 * exist.
	 */
	private void handleRuleTypeDateAndDate(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oRule, YTimestamp tNow, boolean before, boolean negation) {
		
		YTimestamp oComparisonDate = null;
		YTimestamp oComparativeDate = oDataProvider.getDate(ctx, oRule.getComparison_Date_Type(), oRule.getComparison_Date_Sub_Type());
		YTimestamp oMonitorDate = oDataProvider.getDate(ctx, oRule.getDate_Type_To_Monitor(),oRule.getDate_Sub_Type_To_Monitor());
		if( (oComparativeDate != null) && (oMonitorDate != null)) {
			if(before) {
				//get calendar adjusted time...go back
				oComparisonDate = getCalendarAdjustedDate(ctx, oComparativeDate, oRule.getAge(), false);
			}
			else {
				//calendar adjusted time ..go forward
				oComparisonDate = getCalendarAdjustedDate(ctx, oComparativeDate, oRule.getAge(), true);
			}

			if(before) {
				if (oMonitorDate.lt(oComparisonDate, false)) {
					raiseAlert = true;
				}
				else if (negation)
					raiseAlert = true;
			}
			else {
				if (oMonitorDate.gt(oComparisonDate, false)) {
					raiseAlert = true;
				}
				else if (negation)
					raiseAlert = true;
			}
		}
		else {
			nextAlertTs = YTimestamp.getHighTimestamp();
		}
		
		
	}
	
	/**
	 * The window lies strictly between the comparison date and that date plus the age. Example:
	 * comparison 08:00, age 4, no calendar gives (08:00, 12:00); a monitored date of 09:00 raises
	 * for DWD and not for DNWD, and a date exactly at 08:00 or 12:00 counts as outside.
	 */
	private void handleRuleTypeDateWithinDate(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oRule, YTimestamp tNow, boolean negation) {
		
		YTimestamp oComparisonDate = null;
		YTimestamp oComparativeDate = oDataProvider.getDate(ctx, oRule.getComparison_Date_Type(), oRule.getComparison_Date_Sub_Type());
		YTimestamp oMonitorDate = oDataProvider.getDate(ctx, oRule.getDate_Type_To_Monitor(),oRule.getDate_Sub_Type_To_Monitor());
		if( (oComparativeDate != null) && (oMonitorDate != null)) {
			oComparisonDate = getCalendarAdjustedDate(ctx, oComparativeDate, oRule.getAge(), true);

			if (oMonitorDate.gt(oComparativeDate, false) && oMonitorDate.lt(oComparisonDate, false)) {
				if(negation) {
					raiseAlert = false;
				}
				else
					raiseAlert = true;					
			}
			else if(negation)
				raiseAlert = true; 
			else
				raiseAlert = false;
		}
		else {
			nextAlertTs = YTimestamp.getHighTimestamp();
		}
	}
	
	/**
	 * With before, the alert holds while the evaluation time is at or before the monitored date
	 * minus the age; once past, checking stops for good. Example: date 18:00, age 6 gives 12:00;
	 * at 11:00 the alert is raised, at 13:00 it is not. Without before, the alert is due once the
	 * date plus the age is reached.
	 */
	private void handleRuleTypeOnlyDate(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oRule, YTimestamp tNow, boolean before) {

		YTimestamp oMonitorDate = oDataProvider.getDate(ctx, oRule.getDate_Type_To_Monitor(),oRule.getDate_Sub_Type_To_Monitor());

		if(oMonitorDate == null) { 
			nextAlertTs = YTimestamp.getHighTimestamp();
			return;
		}
		if(oMonitorDate != null) {
			if(before) {
				//go back
				oMonitorDate = getCalendarAdjustedDate(ctx, oMonitorDate, oMonitorRule.getAge(), false);

				if(tNow.lte(oMonitorDate, false)) {
					raiseAlert = true;
				}
				else {
					raiseAlert = false;
					nextAlertTs = YTimestamp.getHighTimestamp();
				}
				

			}
			else {
				//go forward
				oMonitorDate = getCalendarAdjustedDate(ctx, oMonitorDate, oMonitorRule.getAge(), true);

				if(tNow.gte(oMonitorDate, false)) {
					raiseAlert = true;
				}
				else {
					raiseAlert = false;
					nextAlertTs = oMonitorDate;
				}
				
			}
		}
		
	}
	
	/**
	 * Both dates come from getMilestone. A reached milestone is compared with plain elapsed hours
	 * after the comparison milestone, with no calendar, and the rule is then closed; a pending
	 * milestone uses the calendar-adjusted date and waits until it.
	 */
	private void handleRuleTypeMilestoneAndMilestone(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oRule, YTimestamp tNow, boolean typeHasReached) {
		YTimestamp oMilestoneDate = oDataProvider.getMilestone(ctx, oRule.getDate_Type_To_Monitor());
		YTimestamp oComparativeDate = oDataProvider.getMilestone(ctx, oRule.getComparison_Date_Type());
		long dateDiff = 0L;
		if(oComparativeDate == null) { //milestone not reached
			nextAlertTs = YTimestamp.getHighTimestamp();
			raiseAlert = false;
			return;
		}
		
		if((oMilestoneDate == null) && (typeHasReached == true) ) {
			nextAlertTs = YTimestamp.getHighTimestamp();
			raiseAlert = false;
			return;
			
		}
		if((oMilestoneDate != null) && (typeHasReached == false) ) {
			//milestone is reached but we don't care..
			nextAlertTs = YTimestamp.getHighTimestamp();
			raiseAlert = false;
			return;
			
		}
		
		 if( (oMilestoneDate != null) && typeHasReached) {
			 // plain elapsed hours, no calendar
			 if(oMilestoneDate.lte(
					 YFCDateUtils.incrementSeconds(oComparativeDate, oRule.getAge()*60*60)
					 , false)) {
					raiseAlert = true;
			 }
			 nextAlertTs = YTimestamp.getHighTimestamp();
	     
	     }
		 else if( (oMilestoneDate == null) && !typeHasReached) {
			 YTimestamp oCompDate = getCalendarAdjustedDate(ctx, oComparativeDate, oMonitorRule.getAge(), true);
			 if(tNow.gte(oCompDate, false)) {
					raiseAlert = true;
				}
				else {
					raiseAlert = false;
					nextAlertTs = oCompDate;
				}
			}
		
	}
	
	/**
	 * Same flow as handleRuleTypeHasBeenInStatus, but the match uses the rule's hold type and hold
	 * status, and the start time is the provider's last hold type date.
	 */
	private void handleRuleTypeHoldHasBeenInStatus(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oMonitorRule, YTimestamp tNow) { 
		if(!oDataProvider.isHoldTypeStatusMatched(oMonitorRule.getHold_Type_Key(), oMonitorRule.getHold_Type_Status())) {
			raiseAlert = false;
			nextAlertTs = YTimestamp.getHighTimestamp();
			return;
		}
		YTimestamp oMonitorDate = oDataProvider.getLastHoldTypeDate();
		oMonitorDate = getCalendarAdjustedDate(ctx, oMonitorDate, oMonitorRule.getAge(), true);
		
		if(tNow.gte(oMonitorDate, false)) {
			raiseAlert = true;
		}
		else {
			nextAlertTs = oMonitorDate;
		}
	}
	
	/**
	 * When the hold status does not match, only raiseAlert is reset; nextAlertTs stays at the
	 * evaluation time rather than moving to the high timestamp.
	 */
	private void handleRuleTypeHoldStatusAndDate(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oMonitorRule, YTimestamp tNow, boolean before) {
		
		if(!oDataProvider.isHoldTypeStatusMatched(oMonitorRule.getHold_Type_Key(), oMonitorRule.getHold_Type_Status())) {
			raiseAlert = false;
			return;
		}
		 handleRuleTypeUntilADate(ctx, oDataProvider, oMonitorRule, tNow, before);
	}

	
	/**
	 * With before, the alert holds from the monitored date minus the age up to, but not including,
	 * the date itself. Example: date 12:00, age 2: at 10:30 the alert is raised; at 09:00 it is
	 * not, and nextAlertTs stays at the evaluation time. Without before, the alert holds from just
	 * after the date until the date plus the age; before the date, the next check is set to the
	 * date itself.
	 */
	private void handleRuleTypeUntilADate(YFSContext ctx, YCPMonitorDataProvider oDataProvider, YFS_Monitor_Rule oRule, YTimestamp tNow, boolean before) {
		
		YTimestamp oMonitorDate = oDataProvider.getDate(ctx, oRule.getDate_Type_To_Monitor(),oRule.getDate_Sub_Type_To_Monitor());

		if(oMonitorDate == null) {
			//data not aware of the date to monitor, hence return
			nextAlertTs = YTimestamp.getHighTimestamp();
			return;
		}
		if(oMonitorDate != null) {
			if(before) {
				if(tNow.lt(oMonitorDate)) {
					oMonitorDate = getCalendarAdjustedDate(ctx, oMonitorDate, oMonitorRule.getAge(), false);

					if(tNow.gte(oMonitorDate, false)) {
						raiseAlert = true;
					}
					else {
						raiseAlert = false;
					}
				}
				else
					raiseAlert = false;
			}
			else {
				if(tNow.gt(oMonitorDate)) {
					oMonitorDate = getCalendarAdjustedDate(ctx, oMonitorDate, oMonitorRule.getAge(), true);
	
					if(tNow.lte(oMonitorDate, false)) {
						raiseAlert = true;
					}
					else {
						raiseAlert = false;
						// Here the adjusted date is already behind the evaluation time, so the
						// next check is set to a past moment.
						nextAlertTs = oMonitorDate;
					}
				}
				else {
					raiseAlert = false;
					nextAlertTs = oMonitorDate;
				}
				
			}	
		}
	}
	
	
	
	/**
	 * Delegated entirely to the data provider.
	 */
	public boolean ifMonitoringSubAlive() {
		return getDataProvider().ifMonitoringSubAlive();
	}
	
}
