/*
 * Checks or deletes database records described by factory-configuration XML files, driven by a
 * descriptor XML document. main reads the XML, DIR and MODE options and chooses delete mode only
 * for MODE "DELETE". For each Validation element, runValidations loads the named file and, for
 * each listed entity, finds its DBHome class through reflection. It then builds a where clause
 * from every record in the file and the entity's Keys, and either counts matches against the
 * expected result or deletes the matching rows. Validation errors end the process with exit code
 * 1, and delete mode commits only when no error was counted.
 */
package com.pelmevel.tools.install;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FCValidator {
	private static YFCLogCategory cat = YFCLogCategory.instance(FCValidator.class);

	/**
	 * The constructor sets exactly one of these two flags.
	 */
	private boolean mode_validate = false;
	private boolean mode_delete = false;

	/**
	 * A Validation attribute that is empty defaults to NotExists, and both values are compared
	 * ignoring case.
	 */
	public static final String VALID_TYPE_EXISTS = "Exists";
	public static final String VALID_TYPE_NOT_EXISTS = "NotExists";

	// Enumeration for the validator mode
	public static final int VALIDATOR_MODE_VALIDATE = 0;
	public static final int VALIDATOR_MODE_DELETE = 1;

	public static void main(String[] args) throws Exception {
		
		ArgumentParser parser = new ArgumentParser(args);
		Map options = parser.getOptions();
		String sDescriptorFile = (String) options.get("XML");
		String sXMLDirectory = (String) options.get("DIR");

		int mode = VALIDATOR_MODE_VALIDATE;
		String sMode = (String) options.get("MODE");
		if (!YFCUtils.isVoid(sMode) && "DELETE".equals(sMode)) {
			mode = VALIDATOR_MODE_DELETE;
		}

		YFCDocument doc = YFCDocument.getDocumentForXMLFile(sDescriptorFile);

		YCPContext ctx = new YCPContext("validator", "validator");
		int errors = runValidator(ctx, doc, sXMLDirectory, mode);

		// Validate mode never commits, and delete mode does not commit when a class lookup failed.
		if (mode == VALIDATOR_MODE_VALIDATE) {
			if (errors == 0) {
				cat.info(G11N.getString("resources/afc", "Validation successful."));
			} else {
				cat.info(G11N.getString("resources/afc", "Validation failed."));
				System.exit(1);
			}
		} else if (mode == VALIDATOR_MODE_DELETE) {
			if (errors == 0) {
				ctx.commit();
			}
		}
	}
	/**
	 * Any mode other than VALIDATOR_MODE_DELETE produces a validating instance.
	 */
	public static int runValidator(YFCContext ctx, YFCDocument doc, String sDir, int mode) {
		FCValidator pcav = new FCValidator(mode);
		return pcav.runValidations(ctx, doc, sDir);
	}
	public FCValidator(int mode) {
		if (mode == VALIDATOR_MODE_DELETE) {
			mode_delete = true;
		} else {
			mode_validate = true;
		}
	}
	/**
	 * Runs through list of validations and validates each file and hits the database for each entry..
	 *
	 * @return Number of errors during validation
	 */
	public int runValidations(YFCContext ctx, YFCDocument doc, String sDir) {
		// Counts each failing record, even when its log message is suppressed as a duplicate.
		int errorcount = 0;
		YFCElement root = doc.getDocumentElement();
		// A descriptor with no root element returns 0, so it counts as a success.
		if (root == null) {
			return 0;
		}

		for (Iterator i = root.getChildren(); i.hasNext();) {
			YFCElement validation = (YFCElement) i.next();
			// NeedToValidate="N" skips the element only in validate mode, and NeedToDelete="N"
			// only in delete mode; any other value, or no value, runs it.
			if (( mode_validate && "N".equals(validation.getAttribute("NeedToValidate"))) || (mode_delete && "N".equals(validation.getAttribute("NeedToDelete")))) {
				//skip this validator for this install process
				continue;
			}
			// Holds the error keys already logged, reset for each Validation element so duplicates
			// are suppressed only within it.
			Set lErrors = new HashSet();
			
			YFCDocument fcxml = YFCDocument.getDocumentForXMLFile(sDir + File.separator + validation.getAttribute("File"));
			YFCElement entities = validation.getChildElement("Entities");
			if (mode_validate){
				cat.info(G11N.getString("resources/afc", "Validating {1}", new String[] { validation.getAttribute("Entity") }));
			}

			for (Iterator itrValidate = entities.getChildren(); itrValidate.hasNext();) {
				YFCElement validate = (YFCElement) itrValidate.next();
				if (( mode_validate && "N".equals(validate.getAttribute("NeedToValidate"))) || (mode_delete && "N".equals(validate.getAttribute("NeedToDelete")))) {
					//skip this entity validations for this install now
					continue;
				}
				String sValidationType = validate.getAttribute("Validation");
				if (YFCUtils.isVoid(sValidationType)) {
					sValidationType = VALID_TYPE_NOT_EXISTS;
				}

				YFCEntityDBHome entdbh;
				try {
					// The class name is built from the Entity attribute, so an entity named X
					// resolves to com.pelmevel.shared.dbclasses.XDBHome.
					Class cedbh = Class.forName("com.pelmevel.shared.dbclasses." + validate.getAttribute("Entity") + "DBHome");
					entdbh = (YFCEntityDBHome) cedbh.getMethod("getInstance", (Class[]) null).invoke(null, (Object[]) null);
				} catch (Exception e) {
					YFCException yfsex = new YFCException(e);
					cat.error(yfsex);
					errorcount++;
					return errorcount;
				}

				for (Iterator itrFc = fcxml.getDocumentElement().getChildren(); itrFc.hasNext();) {
					YFCElement currentFc = (YFCElement) itrFc.next();
					String sWhere = getWhereClause(currentFc, validate.getAttribute("Entity"), validate.getChildElement("Keys"));
					PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
					builder.append(sWhere);

					if (mode_validate) {
						cat.debug("Count with where: " + builder.getReadableWhereClause());
						int recs = entdbh.countWithWhere(ctx, builder);
						// NotExists fails when any row matches, and Exists fails when none does;
						// any other validation type never counts an error.
						if (VALID_TYPE_NOT_EXISTS.equalsIgnoreCase(sValidationType) && recs > 0) {
							errorcount++;

							displayError(validation.getChildElement("Error"), currentFc, lErrors);
						} else if (VALID_TYPE_EXISTS.equalsIgnoreCase(sValidationType) && recs <= 0) {
							errorcount++;
							displayError(validation.getChildElement("Error"), currentFc, lErrors);
						}
					} else if (mode_delete) {
						// Every matching row is deleted, and no error is counted here, so main
						// commits the deletions.
						List l = entdbh.listWithWhere(ctx, builder, Integer.MAX_VALUE);
						Iterator itrDel = l.iterator();
						while (itrDel.hasNext()) {
							YFCEntity ent = (YFCEntity) itrDel.next();
							ent.delete();
						}
					}
				}
			}
		}
		return errorcount;
	}
	/**
	 * Displays the error based on the FC xml entry.
	 */
	private void displayError(YFCElement errdesc, YFCElement rec, Set ErrorConsolidation) {
		// Without an Error element the failure is still counted by the caller but is not logged.
		if (errdesc == null) {
			return;
		}

		StringBuffer sbuf = new StringBuffer(errdesc.getAttribute("Description"));
		StringBuffer sbConsld = new StringBuffer();
		sbuf.append(" -- ");
		boolean first = true;
		for (Iterator refs = errdesc.getChildElement("ErrorRefs").getChildren(); refs.hasNext();) {
			YFCElement ref = (YFCElement) refs.next();
			if (!first) {
				sbuf.append(", ");
				sbConsld.append("|");
			} else {
				first = false;
			}
			sbuf.append(ref.getAttribute("Name"));
			sbuf.append(":");
			sbuf.append(rec.getAttribute(ref.getAttribute("Value")));
			sbConsld.append(rec.getAttribute(ref.getAttribute("Value")));
		}
		String sConsld = sbConsld.toString();
		if (!ErrorConsolidation.contains(sConsld)) {
			cat.error(sbuf.toString());
			ErrorConsolidation.add(sConsld);
		}
	}
	/**
	 * Returns the where clause for a validator using the record and entity name
	 */
	private String getWhereClause(YFCElement rec, String sEntity, YFCElement keys) {
		String sComp;
		StringBuffer sWhere = null;
		for (Iterator i = keys.getChildren(); i.hasNext();) {
			YFCElement key = (YFCElement) i.next();
			sComp = null;
			String sType = key.getAttribute("Type");
			String sOp;
			if (YFCUtils.isVoid(sType)) {
				sOp = " =";
			} else if ("NOT".equals(sType)) {
				sOp = " !=";
			} else {
				sOp = " =";
			}

			if (key.hasAttribute("Value")) {
				String sValue;
				if (!YFCUtils.isVoid(sValue = rec.getAttribute(key.getAttribute("Value")))) {

					sComp = key.getAttribute("Name") + sOp + " '" + YFCEntityDBHome.fixDBString(sValue) + "'";
				}
			} else if (key.hasAttribute("StaticValue")) {
				sComp = key.getAttribute("Name") + sOp + " '" + YFCEntityDBHome.fixDBString(key.getAttribute("StaticValue")) + "'";
			}
			if (sComp != null) {
				if (sWhere != null) {
					sWhere.append(" AND " + sComp);
				} else {
					sWhere = new StringBuffer(sComp);
				}
			}
		}
		// Returns null, not an empty clause, when no key produced a comparison.
		if (sWhere == null) {
			return null;
		}

		return "WHERE " + sWhere.toString();

	}
}
