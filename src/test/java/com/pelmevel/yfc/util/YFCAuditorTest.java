/*
 * Tests YFCAuditor as a property change listener that keeps one record per source entity. Within a
 * record it holds the first old value and the last new value of each property. cutAudits empties
 * the auditor and returns the records. pasteAudits merges them back, folding into any record made
 * for the same entity after the cut.
 */
package com.pelmevel.yfc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class YFCAuditorTest {

	@Test
	void keepsFirstOldAndLastNewValuePerEntityAcrossCutAndPaste() {
		Object order = new Object();
		Object line = new Object();
		YFCAuditor auditor = new YFCAuditor();
		YFCPropertyChangeSupport orderSupport = new YFCPropertyChangeSupport(order);
		orderSupport.addPropertyChangeListener(auditor);
		// The auditor is registered on the order's support, so the events fired below reach it.
		assertTrue(orderSupport.hasPropertyChangeListener(auditor));

		orderSupport.firePropertyChange("Status", "1100", "1200");
		// A second change to the same entity merges into its existing record: old 1100, new 1300.
		orderSupport.firePropertyChange("Status", "1200", "1300");
		// This event goes straight to the auditor; the INSERTED event for the line gives it a
		// record of its own.
		auditor.propertyChange(new PropertyChangeEvent(line, "INSERTED", null, line));

		Collection<YFCAuditor.AuditRecord> cut = auditor.cutAudits();
		// Two records, one per entity, not one per event.
		assertEquals(2, cut.size());
		assertTrue(auditor.getAudits().isEmpty());
		auditor.pasteAudits(cut);

		Iterator<YFCAuditor.AuditRecord> records = auditor.getAudits().iterator();
		YFCAuditor.AuditRecord orderRecord = records.next();
		assertEquals("1100", orderRecord.getOldValue("Status"));
		assertEquals("1300", orderRecord.getNewValue("Status"));
		// the inserted line has a record without changed properties
		assertFalse(records.next().getChangedPropertyNames().hasNext());
	}

	@Test
	void pastedRecordKeepsItsOldValueWhenTheEntityChangedAgainAfterTheCut() {
		Object order = new Object();
		YFCAuditor auditor = new YFCAuditor();
		// Sent directly, without a YFCPropertyChangeSupport.
		auditor.propertyChange(new PropertyChangeEvent(order, "Status", "1100", "1200"));
		Collection<YFCAuditor.AuditRecord> cut = auditor.cutAudits();
		// After the cut this change starts a new record for order, with old value 1200.
		auditor.propertyChange(new PropertyChangeEvent(order, "Status", "1200", "1300"));
		auditor.pasteAudits(cut);

		// The pasted record merges with that new one: old 1100 from the earlier record, new 1300
		// from the later.
		assertEquals(1, auditor.getAudits().size());
		YFCAuditor.AuditRecord record = auditor.getAudits().iterator().next();
		assertEquals("1100", record.getOldValue("Status"));
		assertEquals("1300", record.getNewValue("Status"));
	}
}
