/*
 * Compares a new entity repository against an old one and prints to standard output each attribute
 * whose data type name differs and whose size, decimal digits, type or Java type also differ. main
 * reads the command-line options and parses the new data type definitions into the shared
 * YFCDataTypeRepository singleton. It then builds the new repository, parses the old data types if
 * -ODT is given, and builds the old repository. It hands both repositories to generateDifferences,
 * which walks entities by name and calls compareAttributes for each pair found on both sides.
 */
package com.pelmevel.tools.entityguru.reports;

import com.ibm.sterling.Utils;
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
import java.util.Objects;

public class EntityDataTypeMismatchReport {


  public EntityDataTypeMismatchReport() {
    super();
  }


  /**
   * Set on every generateDifferences call and read by compareAttributes, so it only reflects the
   * most recent run.
   */
  private boolean bDetailedDisplay ;

  /**
   * Iterates the new repository's entity names, so an entity that exists only in the old
   * repository is never looked at.
   */
  public void generateDifferences(EntityRepository newRepos,  EntityRepository oldRepos, boolean detailed) {
    bDetailedDisplay  = detailed ;
    Iterator i = newRepos.getEntityNames() ;
    while(i.hasNext()) {
        String entityName = (String) i.next() ;
        Entity newEntity = newRepos.getEntity(entityName) ;
        Entity   oldEntity = oldRepos.getEntity(entityName) ;
        if(oldEntity == null)
            continue ;//new entity table
       compareAttributes(newEntity,oldEntity);
    }
  }

  /**
   * Iterates the old entity's attributes, so an attribute that exists only in the new entity is
   * never reported.
   */
  private void compareAttributes(Entity newEntity, Entity oldEntity) {
    String  newDataType = null;
    String  oldDataType = null;

    Iterator i = oldEntity.attributeIterator() ;
    while(i.hasNext()) {
       Attribute oldAttr = (Attribute) i.next() ;
       Attribute newAttr = newEntity.getAttribute(oldAttr.getName()) ;
       if(newAttr == null)
           continue ;//column removed from entity
       oldDataType = oldAttr.getDataType();
       newDataType = newAttr.getDataType();
       // Only a differing data type name opens the check, compared case-insensitively, so "Key"
       // against "KEY" is not a change. Even with differing names, nothing prints unless the
       // resolved definition differs too.
       if(!newDataType.equalsIgnoreCase(oldDataType)) { //check if datatype has really changed
         if( ( oldAttr.getSize() !=  newAttr.getSize()) ||
             ( oldAttr.getDecimalDigits() !=  newAttr.getDecimalDigits()) ||
             !Objects.equals(oldAttr.getType(), newAttr.getType()) ||
             !Objects.equals(oldAttr.getJavaType(), newAttr.getJavaType()) ) {
             System.out.println("In '" + newEntity.getName() + "' entity, attribute '" + oldAttr.getName() + "' has changed.");
             if(bDetailedDisplay)  {
               System.out.println(" Old Size: " + oldAttr.getSize() + " "   +  " New Size: " + newAttr.getSize()) ;
               System.out.println(" Old Decimal Digits: " + oldAttr.getDecimalDigits() + " "   +  " New Decimal Digits: " + newAttr.getDecimalDigits() ) ;
               System.out.println(" Old Type: "           + oldAttr.getType() + " "   +  " New Type: "           + newAttr.getType()) ;
               System.out.println(" Old JavaType: "           + oldAttr.getJavaType() + " "   +  " New JavaType: "           + newAttr.getJavaType()) ;
             }
         }
       }
   }
 }

  public static void main(String args[]) throws Exception {
    try {
       if(args.length == 0) {
         System.out.println("Options :  -ED <NewDirectory> -DT <new DataTypes.xml> -OED <Old Directory>" +
                            " -ODT <old datatypes.xml> -D Y|N") ;
         return ;
       }
       ArgumentParser parser = new ArgumentParser(args) ;
       Map options = parser.getOptions() ;
       // Detail is on only when -D is present and Utils.isTrue accepts its value. A missing -D
       // turns detail off.
       boolean bDetailed = true ;
       String detailed = (String) options.get("D") ;
       if(detailed == null || !Utils.isTrue(detailed))
            bDetailed = false ;

       String entitiesDir  = (String) options.get("ED") ;
       String dataTypeFile = (String) options.get("DT") ;
       YFCDataTypeManager oMgr = new YFCDataTypeManager();
       // Without -DT, the default data type definitions are parsed into the singleton instead.
       if(dataTypeFile != null) {
           YFCDocument oDoc = oMgr.getDataTypeXML(dataTypeFile);
           com.pelmevel.yfc.util.YFCDataTypeRepository.getInstance().parse(oDoc.getDocumentElement());
         }
         else{ /* parse the default data types */
           YFCDocument aDoc = oMgr.getDataTypeXML();
           com.pelmevel.yfc.util.YFCDataTypeRepository.getInstance().parse(aDoc.getDocumentElement());
         }
       EntityRepository newRepos = EntityRepository.getEntityRepositoryFor(entitiesDir) ;

       String oldDir = (String) options.get("OED") ;

	   String oOldDir = (String) options.get("OED") ;
       String oldDataTypeFile = (String) options.get("ODT") ;
       // When -ODT is absent, no further parse happens before the old repository is built.
       if( oldDataTypeFile != null ) {
       YFCDocument oDoc = new YFCDataTypeManager().getDataTypeXML(oldDataTypeFile);
       com.pelmevel.yfc.util.YFCDataTypeRepository.getInstance().parse(oDoc.getDocumentElement());
     }

       EntityRepository oldRepos = EntityRepository.getEntityRepositoryFor(oldDir,true) ;


       EntityDataTypeMismatchReport oReport = new EntityDataTypeMismatchReport() ;
       oReport.generateDifferences(newRepos, oldRepos,bDetailed);
    }
    catch(YFCException ex) {
      // YFCException is rethrown as is. Other exceptions have their stack trace printed first.
      throw ex ;
    }
    catch(Exception ex) {
      ex.printStackTrace() ;
      throw ex ;
    }

  }


}
