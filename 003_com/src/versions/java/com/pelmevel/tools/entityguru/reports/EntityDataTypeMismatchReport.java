/*
 * Reports attributes of entities present in both a new and an old repository whose data type name
 * changed and whose size, decimal digits, type or Java type also changed. Entity names come from
 * the new repository, while attributes are walked from the old entity and looked up by name in the
 * new one. main reads -D to choose summary or detailed output, then loads data types and
 * repositories in the same order as the nullable mismatch report. That order is new types, then
 * the new repository, then the optional old types into the same singleton, then the old
 * repository.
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

import java.util.Iterator;
import java.util.Map;

public class EntityDataTypeMismatchReport {

	/**
	 * Set on each generateDifferences call and read by compareAttributes, so a reused report
	 * object prints with the flag from its latest call.
	 */
	private boolean bDetailedDisplay;

	public void generateDifferences(EntityRepository newRepos,
			EntityRepository oldRepos, boolean detailed) {

		bDetailedDisplay = detailed;
		Iterator i = newRepos.getEntityNames();
		while (i.hasNext()) {
			String entityName = (String) i.next();

			Entity newEntity = newRepos.getEntity(entityName);
			Entity oldEntity = oldRepos.getEntity(entityName);

			if (oldEntity == null)
				continue;

			compareAttributes(newEntity, oldEntity);

		}
	}

	private void compareAttributes(Entity newEntity, Entity oldEntity) {

		String newDataType = null;
		String oldDataType = null;

		// Walking the old attributes means an attribute that exists only in the new entity is
		// never reported.
		Iterator i = oldEntity.attributeIterator();

		while (i.hasNext()) {

			Attribute oldAttr = (Attribute) i.next();
			Attribute newAttr = newEntity.getAttribute(oldAttr.getName());

			if (newAttr == null)
				continue;

			oldDataType = oldAttr.getDataType();
			newDataType = newAttr.getDataType();

			// The test has two levels. Data type names such as "Key" and "KEY" compare equal and
			// print nothing. Differing names whose size, decimal digits, type and Java type are
			// all identical also print nothing, so only a renamed type with a changed shape is
			// reported.
			if (!newDataType.equalsIgnoreCase(oldDataType)) {
				if ((oldAttr.getSize() != newAttr.getSize())
						|| (oldAttr.getDecimalDigits() != newAttr
								.getDecimalDigits())
						|| (oldAttr.getType() == null ? newAttr.getType() != null
								: !oldAttr.getType().equals(newAttr.getType()))
						|| (oldAttr.getJavaType() == null ? newAttr.getJavaType() != null
								: !oldAttr.getJavaType().equals(newAttr.getJavaType()))) {

					System.out.println("In '" + newEntity.getName()
							+ "' entity, attribute '" + oldAttr.getName()
							+ "' has changed.");
					// The detailed lines print old and new values for all four properties,
					// including the ones that did not change.
					if (bDetailedDisplay) {
						System.out.println(" Old Size: " + oldAttr.getSize()
								+ " " + " New Size: " + newAttr.getSize());
						System.out.println(" Old Decimal Digits: "
								+ oldAttr.getDecimalDigits() + " "
								+ " New Decimal Digits: "
								+ newAttr.getDecimalDigits());
						System.out.println(" Old Type: " + oldAttr.getType()
								+ " " + " New Type: " + newAttr.getType());
						System.out.println(" Old JavaType: "
								+ oldAttr.getJavaType() + " "
								+ " New JavaType: " + newAttr.getJavaType());
					}
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		try {
			if (args.length == 0) {
				System.out
						.println("Options :  -ED <NewDirectory> -DT <new DataTypes.xml> -OED <Old Directory> -ODT <old datatypes.xml> -D Y|N");
				return;
			}

			ArgumentParser parser = new ArgumentParser(args);
			Map options = parser.getOptions();
			// Only a -D value equal to "Y", ignoring case, turns on detailed output. A missing
			// option, "N" or any other value gives the one-line summary.
			boolean bDetailed = true;
			String detailed = (String) options.get("D");
			if ((detailed != null) && ("Y".equalsIgnoreCase(detailed))) {
				bDetailed = true;
			} else {
				bDetailed = false;
			}

			String entitiesDir = (String) options.get("ED");

			String dataTypeFile = (String) options.get("DT");

			YFCDataTypeManager oMgr = new YFCDataTypeManager();

			if (dataTypeFile != null) {

				YFCDataTypeRepository.getInstance().parse(
						oMgr.getDataTypeXML(dataTypeFile).getDocumentElement());

			} else {
				YFCDocument aDoc = oMgr.getDataTypeXML();
				YFCDataTypeRepository.getInstance().parse(
						aDoc.getDocumentElement());
			}

			EntityRepository newRepos = EntityRepository
					.getEntityRepositoryFor(entitiesDir);

			String oldDir = (String) options.get("OED");
			String oOldDir = (String) options.get("OED");

			String oldDataTypeFile = (String) options.get("ODT");

			// When -ODT is absent, the old repository is built with the new data types still
			// loaded in the singleton.
			if (oldDataTypeFile != null) {

				YFCDataTypeRepository.getInstance().parse(
						new YFCDataTypeManager().getDataTypeXML(
								oldDataTypeFile).getDocumentElement());
			}

			EntityRepository oldRepos = EntityRepository
					.getEntityRepositoryFor(oldDir, true);

			EntityDataTypeMismatchReport oReport = new EntityDataTypeMismatchReport();

			oReport.generateDifferences(newRepos, oldRepos, bDetailed);

		} catch (YFCException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}
}
