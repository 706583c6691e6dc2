package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The behavior of a process-model transaction's detail form. Modules add master data to the
 * transaction it edits through extenders (registered once, by the configurator's initializers);
 * each is given the frame and the transaction element before the form shows it.
 */
public class YCPWFTransactionBehavior extends YCPDetailsBehavior {

	public interface TransactionExtender {
		void addMasterData(YFCFrame frame, YFCElement tran);
	}

	/**
	 * The list is shared by all forms. Extenders run in the order they were added, and one added
	 * twice runs twice.
	 */
	private static final List extenders = new ArrayList();

	public static synchronized void addExtender(TransactionExtender extender) {
		extenders.add(extender);
	}

	/** Runs the registered extenders on the transaction element. */
	public static synchronized void addMasterData(YFCFrame frame, YFCElement tran) {
		for (Iterator i = extenders.iterator(); i.hasNext();)
			((TransactionExtender) i.next()).addMasterData(frame, tran);
	}

	@Override
	protected void getData(YFCDocument inDoc) {
		super.getData(inDoc);
		// super.getData comes first so the detail model element holds the loaded transaction
		// before the extenders add to it.
		addMasterData(getForm().getFrame(), getDetailModelElement());
	}
}
