package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ant.TestingContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Ant task that loads an XML file of records for one entity and, per child element, updates,
 * inserts or deletes the matching database row.
 */
public class Install extends Task
{	
	/**
	 * Specifies whether to fail when an error is encountered
	 * or not.
	 */
	private boolean failonerror = false;
	/**
	 * To delete or to insert.
	 */
	private boolean delete = false;
	/**
	 * The entity for which the records will be inserted/deleted
	 */
	private String entity;

	/**
	 * Setter for failonerror attribute.
	 * @param value
	 */
	public void setFailonerror(boolean value)
	{
		this.failonerror = value;
	}
	/**
	 * Setter for delete attribute.
	 * @param value
	 */
	public void setDelete(boolean value)
	{
		this.delete = value;
	}
	/**
	 * Setter for entity attribute.
	 * @param value
	 */
	public void setEntity(String value)
	{
		this.entity = value;
	}
	/**
	 * The file name containing all records
	 * that need to be inserted/deleted.
	 */
	private File file ;
	/**
	 * Setter method for <b>file</b>
	 * @param value
	 */
	public void setFile(File value)
	{
		this.file = value;
	}
    /**
    * If set to true, generate keys for inserted records
    */
    private boolean keyGen = true;
    /**
    * Setter method for keyGen attribute
    * @param value
    */
    public void setKeygen(boolean value)
    {
       this.keyGen = value;
    }
    
    private boolean loadVersionProps = true;
    /**
     * Setter method for <b> loadVersionProps </b> attribute. 
     * @param value
     */
    public void setLoadVersionProps(boolean value){
    	this.loadVersionProps = value;
    }
	/**
	 * Method to get the entity class using the 
	 * Base class of the entity. 
	 * @param dbHome the Base class of the entity
	 * @return
	 * @throws Exception
	 */
    private Class getEntityClass(Class dbHome) throws Exception
    {
        // Calls the static newInstance of the given class only to learn the concrete class it
        // returns; the entity's methods are then looked up on that class.
        Method newInstanceMethod = dbHome.getMethod("newInstance",new Class[]{});
        Object obj = newInstanceMethod.invoke(dbHome,new Object[]{});
        return obj.getClass();
    }
    /**
     * Properties read from the version.properties file
     * when "loadVersionProps" is true.
     */
    Properties properties = new Properties();
    /**
     * Static, so the value loaded by one task instance stays visible to later instances in the
     * same JVM.
     */
    private static String pipeline_version = " ";
    
   /**
    * Executes this task.
    */
	public void execute() throws BuildException
	{
		try
		{
			
			String msg = "Installing ";
			msg = G11N.getString("resources/afc","Installing"); 
			
			// The first assignment of msg in each pair is replaced by the localized text at once.
			if(delete)
			{
				msg = "Deleting ";
				msg = G11N.getString("resources/afc","Deleting"); 
				
			}
			
			if(entity == null)
			{
				throw new BuildException(G11N.getString("resources/afc","entity attribute missing in element"),this.getLocation());
			}
			if(file == null)
			{
				throw new BuildException(G11N.getString("resources/afc","file attribute missing in element"),
				this.getLocation());
			}

			log(msg +entity +" " +G11N.getString("resources/afc","based on") +" " + file.getAbsolutePath(),Project.MSG_VERBOSE);  
			
			YFCDocument inDoc =
				YFCDocument.getDocumentForXMLFile(file.getAbsolutePath());
			
			// The context is named after the entity; its commit is passed in as the callback, so
			// each record is committed on its own.
			final TestingContext testingContext = TestingContext.getInstance("system", entity);
			final YFSContext oEnv = testingContext.getYCPContext();
			
			installFile(oEnv, inDoc, new Runnable() {
				public void run() {
					try {
						testingContext.commit();
					} catch (SQLException e) {
						throw new YFCException(e);
					}
				}
			});
		}
		catch(Exception e)
		{
			// Any failure, including the missing-attribute checks above, is rewrapped so Ant gets
			// one BuildException carrying the task location.
			YFCException yfce = new YFCException(e);
			throw new BuildException(yfce.getMessage(),yfce,this.getLocation());
		}
	}
	/**
	 * @param oEnv
	 * @param inDoc
	 * @param postRecordCallback run after each record is processed
	 * @throws Exception
	 */
	public void installFile(YFSContext oEnv, YFCDocument inDoc, Runnable postRecordCallback) throws Exception {
		// Reflection relies on the dbclasses naming pattern: entity "X" needs classes XDBHome and
		// XBase.
		Class aDBHome =
				Class.forName("com.pelmevel.shared.dbclasses."+entity+"DBHome");
			Class aEntityBase =
				Class.forName("com.pelmevel.shared.dbclasses."+entity+"Base");
			
			Class aEntity = getEntityClass(aEntityBase);

			log(G11N.getString("resources/afc","Using DB connection:") +" " + oEnv.getConnection(),Project.MSG_VERBOSE);
			Method readXMLMethod =
				aEntity.getMethod("readXML", new Class[]{YFCElement.class});
			Method insert=null;
			log("KeyGen:"+keyGen,Project.MSG_VERBOSE);
            // With keyGen the record goes through updateRecursive; without it insertNoKeyGen keeps
            // the keys given in the XML.
            if (keyGen)
                insert = aEntity.getMethod("updateRecursive",new Class[]{});
            else
				insert = aEntity.getMethod("insertNoKeyGen",new Class[]{});
			Method deleteRecursive = 
				aEntity.getMethod("deleteRecursive", new Class[]{});
			Method selectWithKeyMethod =
				aDBHome.getMethod(
					"selectWithKey",new Class[]{YFCDBContext.class,YFCElement.class});
			Method getInstance =
				aDBHome.getMethod("getInstance",new Class[0]);
			
			YFCEntityDBHome oEntityDBHome =
				(YFCEntityDBHome) getInstance.invoke(aDBHome,new Object[0]);
			YFCElement inRoot = inDoc.getDocumentElement();
			
			if(loadVersionProps){
				try {
					// A missing file is only logged; pipeline_version then becomes whatever the
					// properties hold, null if the key was never loaded.
					properties.load(new FileInputStream("version.properties"));
				} catch (IOException e) {
					log(G11N.getString("resources/afc","Failed to load file:version.properties"));
				}    		
				pipeline_version=properties.getProperty("pipeline.version");
			}
			
			// The pattern is a regex, so the brace is escaped; "{pipeline.version}" in a
			// PipelineKey is replaced by the version.
			setPipelineAttribute(inRoot, "\\{pipeline.version}", pipeline_version);
			
			for (Iterator i = inRoot.getChildren(); i.hasNext();)
			{
				YFCElement e = (YFCElement) i.next();
				try
				{
					YFCEntity oEntity =
						(YFCEntity) selectWithKeyMethod.invoke(oEntityDBHome, new Object[]{oEnv,e});
					// A record found by key is deleted or overwritten from the XML; a record not
					// found is inserted, or skipped when deleting.
					if (oEntity != null)
					{
						if (delete)
							deleteRecursive.invoke(oEntity,new Object[]{});
						else
						{
							readXMLMethod.invoke(oEntity, new Object[]{e});
							insert.invoke(oEntity,new Object[]{});
						}
					}
					else
					{
						if (!delete)
						{
							Method newInstance =
								aEntity.getMethod("newInstance", new Class[]{});
							oEntity = (YFCEntity) newInstance.invoke(aEntity,new Object[]{});
							oEntity.setDBContext(oEnv);
							readXMLMethod.invoke(oEntity, new Object[]{e});
							insert.invoke(oEntity,new Object[]{});
						}
					}
					// Runs only after a record succeeds, so a failed record is not committed.
					if (postRecordCallback != null) {
						postRecordCallback.run();
					}
				}
				catch (Exception ex)
				{
					// Without failonerror a bad record is logged with its XML and the loop goes on
					// to the next child.
					if (failonerror)
						throw ex;
					else
						log(G11N.getString("resources/afc","Failed to insert into entity")+" " + entity + "\n" + e.getString(),Project.MSG_INFO);  
				}
			}
	}

	/**
	 * Method to change the pipeline.version value.
	 * @param inputElem
	 * @param attr pattern to replace in the PipelineKey attribute
	 * @param value
	 */
	private void setPipelineAttribute(YFCElement inputElem, String attr, String value){	
		// Only direct children of the root are changed, matching the records the install loop
		// walks.
		Iterator itr = inputElem.getChildren();
		while(itr.hasNext()){ 
			YFCElement child = (YFCElement)itr.next();
			if (child.hasAttribute("PipelineKey")) {
				String val = child.getAttribute("PipelineKey");
				if ((val != null) && (value != null)){
					String changed = val.replaceAll(attr, value);
					child.setAttribute("PipelineKey", changed);
				}
			}					
		}
		
	}
	/**
     * Overrides the version in Task to handle the case of a null project.
     */
    public void log( String msg, int msgLevel)
    {
        // Without a project, messages at INFO or more urgent levels go to standard output with no
        // newline; verbose ones are dropped.
        if (getProject() != null)
        {
            super.log( msg, msgLevel);
        }
        else
        {
            if( msgLevel <= Project.MSG_INFO ) System.out.print(msg);
        }
    }
}
