package com.pelmevel.tools.ydk.config;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Calls all the filters for the YDK
 */
public class YDKFilterSet implements YDKCompareValueFilter {
	private final List filterList = new ArrayList(5);
	private ConfigRuntimeParameters runParams;
	/**
	 * A snapshot of the call stack at construction time.
	 */
	private final Exception st = new Exception();

	/**
	 * This initializes the filter.  This should initialize any state the is dependent on the runParams 
	 * @param runParams
	 */
	public void initComparison(ConfigRuntimeParameters runParams, YFCElement driverElem, String tableName) {
		this.runParams = runParams;
		addFilters(driverElem);
		// loop thru filters and initialize
		for (Iterator itor = filterList.iterator(); itor.hasNext();) {
			YDKCompareValueFilter aNextFilter = (YDKCompareValueFilter) itor.next();
			aNextFilter.initComparison(runParams, driverElem, tableName);
		}
	}
	
	/**
	 * True when at least one filter is enabled; an empty list gives false.
	 */
	public boolean isEnabled() {
		for (Iterator itor = filterList.iterator(); itor.hasNext();) {
			YDKCompareValueFilter aNextFilter = (YDKCompareValueFilter) itor.next();
			if (aNextFilter.isEnabled()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Filters run in list order and the first rejection stops the rest. A rejected record also
	 * turns off complete synch and the abandoned record check, because the comparison no longer
	 * covers every record.
	 */
	public boolean processRecord(YFSContext ctx, String parentPath, YFCEntity aNextDestEnt) {
		// loop thru filters and process
		for (Iterator itor = filterList.iterator(); itor.hasNext();) {
			YDKCompareValueFilter aNextFilter = (YDKCompareValueFilter) itor.next();
			if (aNextFilter.isEnabled()) {
				if (! aNextFilter.processRecord(ctx, parentPath, aNextDestEnt)) {
					runParams.setCompleteSynch(false);
					runParams.setAbandonedRecordCheckEnabled(false);
					return false;
				}
			}
		}
		return true;
	}

	public boolean processRecord(String recordKey) {
		// loop thru filters and process
		for (Iterator itor = filterList.iterator(); itor.hasNext();) {
			YDKCompareValueFilter aNextFilter = (YDKCompareValueFilter) itor.next();
			if (aNextFilter.isEnabled()) {
				if (! aNextFilter.processRecord(recordKey)) {
					runParams.setCompleteSynch(false);
					runParams.setAbandonedRecordCheckEnabled(false);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Rebuilds the filters from the template element; the first filter that returns false stops
	 * the comparison.
	 */
	public boolean preComparison(ConfigRuntimeParameters params, YFCPanel panel, YFCElement templateElem) {
		addFilters(templateElem);// loop thru filters and process
		for (Iterator itor = filterList.iterator(); itor.hasNext();) {
			YDKCompareValueFilter aNextFilter = (YDKCompareValueFilter) itor.next();
			if (! aNextFilter.preComparison(params, panel, templateElem)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rebuilds the list of filters; the custom filter is built from the given element
	 * @param elem
	 */
	private void addFilters(YFCElement elem) {
		filterList.clear();  
		filterList.add(new ColonyIdFilter());
		filterList.add(new PrimaryKeyFilter());
		filterList.add(new FilterElemFilter());
		filterList.add(new CustomFilter(elem));
	}
	
	public void validate(YFCElement elem) {
		addFilters(elem);// loop thru filters and process
		for (Iterator itor = filterList.iterator(); itor.hasNext();) {
			YDKCompareValueFilter aNextFilter = (YDKCompareValueFilter) itor.next();
			aNextFilter.validate(elem);  // should throw during validate but can do other things
		}

	}

	/**
	 * Saved responses are reused, so each question is asked only once per parameter set unless
	 * forceDisplay is set.
	 */
	public static String promptForValue(ConfigRuntimeParameters params, YFCPanel form, String question) {
		return promptForValue(params, form, question, false);
	} 
	public static String promptForValue(ConfigRuntimeParameters params, YFCPanel form, String question, boolean forceDisplay) {
		String response = params.getSavedResponse(question);
		if (response == null || forceDisplay) {
			response = JOptionPane.showInputDialog(form, // parent
					question, // label
					response);// initial value
			// A cancelled dialog returns null and saves nothing, so the question is asked again
			// next time.
			if (response == null)
				return null;
			params.setSavedResponse(question, response);
		}
		return response;
	}


}
