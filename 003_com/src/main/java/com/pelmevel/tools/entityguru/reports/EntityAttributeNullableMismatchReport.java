/*
 * Compares a new and an old entity repository and prints an error line for every attribute whose
 * nullable flag differs between them. Only entities and attributes present in both are checked:
 * names are taken from the new side and looked up on the old. main loads the new data types, from
 * -DT or from the YFCDataTypeManager default, and builds the new repository from -ED. It then
 * parses the -ODT data types, if given, into the same singleton before building the old repository
 * from -OED.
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

public class EntityAttributeNullableMismatchReport {

	/**
	 * Entities found only in the new repository are skipped, and entities found only in the old
	 * one are never visited, so neither added nor removed entities are reported.
	 */
	public void generateDifferences(EntityRepository newRepos,
			EntityRepository oldRepos) {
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

	/**
	 * Attributes are matched by name, but the message uses the table and column names, e.g.
	 * "Error: T.C - Nullable attr has changed from true to false" when the old column was nullable
	 * and the new one is not.
	 */
	private void compareAttributes(Entity newEntity, Entity oldEntity) {

		String newDataType = null;
		String oldDataType = null;

		Iterator i = newEntity.attributeIterator();

		while (i.hasNext()) {

			Attribute newAttr = (Attribute) i.next();
			Attribute oldAttr = oldEntity.getAttribute(newAttr.getName());

			// An attribute that is new, with no old counterpart, has no previous nullability to
			// compare against.
			if (oldAttr == null)
				continue;

			if (newAttr.isNullable() != oldAttr.isNullable()) {

				System.out.println("Error: " + newEntity.getTableName() + "."
						+ newAttr.getColumnName()
						+ " - Nullable attr has changed from "
						+ oldAttr.isNullable() + " to " + newAttr.isNullable());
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

			String entitiesDir = (String) options.get("ED");

			String dataTypeFile = (String) options.get("DT");

			YFCDataTypeManager oMgr = new YFCDataTypeManager();

			// The -DT path is handed to getDataTypeXML, whereas CanTranslatableReport parses its
			// file directly.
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

			// Both data type sets go into one singleton repository, so the new repository is built
			// before the old types are parsed over it. When -ODT is absent, the old repository is
			// built with the new data types still loaded.
			if (oldDataTypeFile != null) {

				YFCDataTypeRepository.getInstance().parse(
						new YFCDataTypeManager().getDataTypeXML(
								oldDataTypeFile).getDocumentElement());
			}

			// Only the old repository is built with the extra true argument.
			EntityRepository oldRepos = EntityRepository
					.getEntityRepositoryFor(oldDir, true);

			EntityAttributeNullableMismatchReport oReport = new EntityAttributeNullableMismatchReport();
			oReport.generateDifferences(newRepos, oldRepos);

		} catch (YFCException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}
}
