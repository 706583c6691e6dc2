package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.tools.ydk.config.ConfigSynchEntityManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Replays the audits of a version export file through an analyzer, in place of reading them from
 * the source database: the file's root holds Audit elements as the analyzer records them
 * (AuditKey, Operation, TableName, TableKey and the audit's own XML as a child; a Conflict child
 * found at export is left out, since conflicts are worked out again against the target).
 */
public class AuditImporter {

	public static void importAudits(AuditAnalyzer analyzer, File inputFile) {
		YFCDocument doc = YFCDocument.getDocumentForXMLFile(inputFile.getPath());
		List<YFCElement> audits = new ArrayList<YFCElement>();
		// All audits are collected first, so that analyzer.start gets their count.
		for (YFCElement audit : doc.getDocumentElement().getChildren("Audit")) {
			audits.add(audit);
		}
		ConfigSynchEntityManager.initialize();
		analyzer.start(audits.size());
		for (YFCElement audit : audits) {
			YFCElement detail = null;
			// The detail is the first child that is not a Conflict; an audit with no such child is
			// passed with a null detail.
			for (YFCElement child : audit.getChildren()) {
				if (!"Conflict".equals(child.getTagName())) {
					detail = child;
					break;
				}
			}
			analyzer.handleAudit(audit.getAttribute("Operation"), audit.getAttribute("TableName"),
					audit.getAttribute("TableKey"), detail, audit.getAttribute("AuditKey"));
		}
		analyzer.finished();
	}
}
