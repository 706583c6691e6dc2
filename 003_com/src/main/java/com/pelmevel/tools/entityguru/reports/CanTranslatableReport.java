/*
 * Prints, for each entity in a repository loaded from a directory, the entity's table name and the
 * column names of its attributes flagged as translatable. main reads the -ED and -DT options and
 * fills the shared YFCDataTypeRepository singleton, either from the given file or from the default
 * XML of YFCDataTypeManager. Only after that does it build the entity repository and hand it to
 * generateReport.
 */
package com.pelmevel.tools.entityguru.reports;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CanTranslatableReport {

	/**
	 * Each entity gets a fresh list that checkAttributes fills, so an entity with no translatable
	 * attributes prints nothing at all. Each printed block ends with a dashed separator and a
	 * blank line.
	 */
	public void generateReport(EntityRepository newRepos) {

		Iterator i = newRepos.getEntityNames();
		while (i.hasNext()) {

			String entityName = (String) i.next();
			Entity newEntity = newRepos.getEntity(entityName);

			List oList = new ArrayList();
			checkAttributes(newEntity, oList);
			if (oList.size() > 0) {
				System.out.println("TableName :" + newEntity.getTableName());
				for (int k = 0; k < oList.size(); k++) {
					Attribute attr = (Attribute) oList.get(k);
					System.out.println("     " + attr.getColumnName());

				}
				System.out
						.println("-------------------------------------------------");
				System.out.println("");
			}
		}
	}

	/**
	 * Appends to the caller's list instead of returning a new one, keeping the order of the
	 * entity's attribute iterator.
	 */
	private void checkAttributes(Entity newEntity, List aList) {
		Iterator i = newEntity.attributeIterator();
		while (i.hasNext()) {
			Attribute attr = (Attribute) i.next();
			if (attr.isTranslatable()) {
				aList.add(attr);
			}

		}
	}

	public static void main(String[] args) throws Exception {
		try {
			// With no arguments only the usage line is printed, and no data types or entities are
			// loaded.
			if (args.length == 0) {
				System.out
						.println("Options :  -ED <NewDirectory> -DT <new DataTypes.xml>");
				return;
			}

			ArgumentParser parser = new ArgumentParser(args);
			Map options = parser.getOptions();

			String entitiesDir = (String) options.get("ED");

			String dataTypeFile = (String) options.get("DT");

			if (dataTypeFile != null) {
				YFCDocument dataTypesDoc = YFCDocument
						.parse(new FileInputStream(dataTypeFile));
				YFCDataTypeRepository.getInstance().parse(
						dataTypesDoc.getDocumentElement());
			} else {
				YFCDataTypeManager oMgr = new YFCDataTypeManager();
				YFCDocument aDoc = oMgr.getDataTypeXML();
				YFCDataTypeRepository.getInstance().parse(
						aDoc.getDocumentElement());
			}

			EntityRepository newRepos = EntityRepository
					.getEntityRepositoryFor(entitiesDir);

			CanTranslatableReport oReport = new CanTranslatableReport();
			oReport.generateReport(newRepos);

		} catch (YFCException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}
}
