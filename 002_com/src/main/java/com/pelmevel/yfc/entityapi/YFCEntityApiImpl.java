package com.pelmevel.yfc.entityapi;

import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dblayer.page.YFCDBPageManager;
import com.pelmevel.yfc.dblayer.page.YFCPageData;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic reflective implementation of get, list, create, modify, delete and manage for one entity
 * type. Subclasses customise behaviour through the empty protected hooks and getTemplate rather
 * than by overriding the main operations.
 */
public class YFCEntityApiImpl implements YFCEntityApi{

    private static YFCLogCategory cat=YFCLogCategory.instance(YFCEntityApiImpl.class);

    private YFCEntityDBHome dbHome;
    private Class entityClass;
    private Class actualClass;

    private Method deleteMethod = null;
    private Method selectWithKeyMethod = null;
    private Method selectWithPKUpdWaitMethod = null;
    private Method readXMLMethod = null;
    private Method updateRecursiveMethod = null;


    /**
     * aClass is the concrete entity class. Its superclass is kept as entityClass, and newInstance
     * goes one level higher still, so the hierarchy must have at least two superclasses above
     * aClass.
     */
    public YFCEntityApiImpl(YFCEntityDBHome aDBHome, Class aClass) throws NoSuchMethodException {
        dbHome = aDBHome;
        actualClass = aClass;
        entityClass = aClass.getSuperclass();
    }

    /**
     * Each reflective Method is looked up on first use and cached in its field. A missing method
     * surfaces as a YFCException at call time, not at construction.
     */
    private Method getReadXMLMethod()
    {
        if(readXMLMethod == null)
		{
			try {
                // Looked up on actualClass, so readXML must be public on the concrete class or
                // inherited by it.
                readXMLMethod = actualClass.getMethod("readXML", YFCElement.class);
            } catch (NoSuchMethodException e) {
                throw new YFCException(e);
            }
		}
        return readXMLMethod;
    }


    private Method getSelectWithKeyMethod()
    {
        if(selectWithKeyMethod == null)
        {
			try {
                // Resolved on the runtime class of dbHome, so a subclass home's public
                // selectWithKey is the one invoked.
                selectWithKeyMethod = dbHome.getClass().getMethod("selectWithKey", YFCDBContext.class, YFCElement.class);
            } catch (NoSuchMethodException e) {
                throw new YFCException(e);
            }
		}
        return selectWithKeyMethod;
    }

    private Method getSelectWithPKUpdWaitMethod() {
        if(selectWithPKUpdWaitMethod == null)
		{
			try {
                // The second argument is a single String. For compound keys,
                // getEntityWaitForUpdate encodes all key parts into this one string.
                selectWithPKUpdWaitMethod = dbHome.getClass().getMethod("selectWithPKForUpdWait", YFCDBContext.class, String.class);
            } catch (NoSuchMethodException e) {
                throw new YFCException(e);
            }
		}
        return selectWithPKUpdWaitMethod;
    }

    private Method getDeleteMethod()
    {
        if(deleteMethod == null)
		{
			try {
				// The null Class array means the no-argument overload.
				deleteMethod = actualClass.getMethod("deleteRecursive", (Class[]) null);
			} catch (NoSuchMethodException e) {
                throw new YFCException(e);
            }
		}
        return deleteMethod;
    }

    private Method getUpdateRecursiveMethod()
    {
        if(updateRecursiveMethod == null)
		{
			try {
                updateRecursiveMethod = actualClass.getMethod("updateRecursive", (Class[]) null);
            } catch (NoSuchMethodException e) {
                throw new YFCException(e);
            }
		}
        return updateRecursiveMethod;
    }

    public YFCEntityDBHome getDBHome() {
        return dbHome;
    }


    /**
     * Gets a persistent object from underlying data store
     * @param ctx - contains transaction specific information
     * @param input - Contains the attributes with which the record can be found
     * @param template - Optional template to be used for preparation of return XML
     * @param outDoc Document in which the output is stored
     * @return The XML representation of the persistent object. If no object was found <code>null</code> is returned.
     * @throws YFCException if the record could not be fetched
     */
    @Override
    public YFCElement get(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
        // Facts are resolved on the input before any pre-process hook runs, so hooks see the
        // resolved input.
        FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
        getPreProcess(input, template);
        YFCEntity entity = null;

        try
        {
            try
			{
                // A missing record gives null here, and get then returns null rather than
                // throwing.
                entity = (YFCEntity) getSelectWithKeyMethod().invoke(getDBHome(), ctx, input);
            }
            catch (InvocationTargetException itex) {
                // Rethrowing the target exception lets callers see the entity layer's own
                // exception instead of the reflection wrapper.
                throw itex.getTargetException();
            }
        } catch (YFCException yex) {
            // A YFCException passes through unchanged. Other checked or runtime exceptions are
            // wrapped, and any remaining Throwable, such as an Error, is printed and replaced by a
            // YFCException built from its class name and message.
            throw yex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new YFCException(t.getClass().getName(), t.getMessage());
        }

        YFCElement retVal = null;
        if(entity != null)
        {
            retVal = entity.getXML(outDoc, getTemplate(template, "get"));
            getPostProcess(entity, retVal);
        }
        return retVal;
    }


    @Override
    public YFCElement list(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
		// An empty extra clause is skipped by the isVoid check in the full list method.
		return list(ctx,input,template,outDoc,"");
	}


    @Override
    public YFCElement list(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc, String additionalWhereClause)
    {

		FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);

		if( YFCLogManager.verboseEnabled )
            cat.verbose("Input Element passed to list: " +YFCLogUtil.toString(input));

		listPreProcess(input, template);

		if( YFCLogManager.verboseEnabled )
            cat.verbose("Input element after listPreProcess: " +YFCLogUtil.toString(input));


		String listXMLName = getDBHome().getListXMLName();

        // The list root is created only when the caller's document is empty. Otherwise rows are
        // appended to whatever root element is already there.
        if (outDoc.getDocumentElement() == null)
        {
            outDoc.appendChild(outDoc.createElement(listXMLName));
        }

        YFCElement retVal = outDoc.getDocumentElement();

        int maxRecords = Integer.MAX_VALUE;
        boolean getTotalRecords = false;

        String xmlName = getDBHome().getXMLName();
        YFCElement listTemplate = null;
        YFCElement savedElement = null;
        String savedValue = null;

        // An absent or blank MaximumRecords means no limit (Integer.MAX_VALUE).
        if (input.hasAttribute("MaximumRecords") && !"".equals(input.getAttribute("MaximumRecords").trim()))
            maxRecords = input.getIntAttribute("MaximumRecords");

        // If the attribute is present in either the input doc or the template doc, then we must count records.
        if (input.hasAttribute("TotalNumberOfRecords") || (template != null && template.hasAttribute("TotalNumberOfRecords"))) {
            // The attribute is removed from the template so that the entity XML does not produce
            // it per row. savedElement and savedValue restore it after counting, so the caller's
            // template is left as it was given.
            getTotalRecords = true;
            if (template != null) {
                if (template.hasAttribute("TotalNumberOfRecords")) {
                    savedElement = template;
                    savedValue = template.getAttribute("TotalNumberOfRecords");
                }
                template.removeAttribute("TotalNumberOfRecords");
            }
        }

        // If the jsp passes in a "list" template instead of an entitylist, extract the entity only
        // so subsequent templates will be of the "Agent" form.

        if (template != null && template.getTagName().equals(listXMLName)) {
            // A template rooted at the list element is unwrapped to its entity child. If that
            // child is absent, template becomes null and the non-paged branch fetches no rows.
            listTemplate = template;
            template = listTemplate.getChildElement(xmlName);
        }
        // else it would be template on the <Agent> element, that gets passed directly down to entity.getXML()

        StringBuffer whereClause = null;
        PLTQueryBuilder qryBuilder = null;

        List l = new ArrayList();


        // Step 1 - Create a select query and call the DBHome's listWithWhere method

        YFCPageData page = null;
        if( input.getChildElement("Paginate") != null ) {
    		if( YFCLogManager.verboseEnabled )
                cat.verbose("Found Paginate Element in input : " + YFCLogUtil.toString(input) );
            // getPage fills l itself. qryBuilder stays null on this path, so a requested total is
            // counted with a freshly built query.
            page = YFCDBPageManager.getPage(ctx, getDBHome(), input, l, additionalWhereClause);
            Iterator i = l.iterator();
            while( i.hasNext() ) {
                YFCEntity entity = (YFCEntity) i.next();
                YFCElement el = entity.getXML(outDoc, getTemplate(template, "list"));
                retVal.appendChild(el);
            }
        }
        else {
			// Build the Where Clause
			YFCQueryBuilder.EntityNode newNode = getDBHome().getWhereClauseNodePS(ctx, input);
			String orderBy = getDBHome().getOrderByClause(ctx, input);

			cat.verbose("list WhereClause is " + whereClause);

			YFCQueryBuilder qb = new YFCQueryBuilder();
			if( input.hasAttribute("DuplicateChildElementSupport") &&
				input.getBooleanAttribute("DuplicateChildElementSupport")) {
				// Enabled only when the attribute is present and true. The count query below
				// applies the same setting so both queries match the same rows.
				qb.setDuplicateChildElementSupport(true);
			}

			qryBuilder = qb.getWhereClausePS(newNode);

			if (!YFCObject.isVoid(additionalWhereClause)) {
				// The extra clause is appended as given after the generated conditions.
				qryBuilder.append(additionalWhereClause);
			}

			// This is true unless a list template was supplied without an entity child.
			if ((listTemplate == null && template == null) || (template != null)) {
				// A missing IgnoreOrdering attribute is treated as false here, so ordering applies
				// by default.
				if (input.getBooleanAttribute("IgnoreOrdering")) {
					getDBHome().listWithWhere(ctx, qryBuilder, l, maxRecords);
				}
				else {
					getDBHome().listWithWhere(ctx, qryBuilder, orderBy, l, maxRecords);
				}
				// Step 2 - Now we have the list back, all this needs to be done is walk thru and
				// generate the values

				Iterator i = l.iterator();
				while( i.hasNext() ) {
					YFCEntity entity = (YFCEntity) i.next();

					YFCElement el = entity.getXML(outDoc, getTemplate(template, "list"));

					retVal.appendChild(el);
				}
			}
		}

        if (getTotalRecords)
        {

            // qryBuilder is null when paginating or when no rows were fetched, so the where clause
            // is rebuilt from the input. appendWhereByDefault is called only on this rebuilt
            // query.
            if( qryBuilder == null) {
				YFCQueryBuilder.EntityNode newNode = getDBHome().getWhereClauseNodePS(ctx, input);

				YFCQueryBuilder qb = new YFCQueryBuilder();
				if( input.hasAttribute("DuplicateChildElementSupport") &&
					input.getBooleanAttribute("DuplicateChildElementSupport")) {
					qb.setDuplicateChildElementSupport(true);
				}

				qryBuilder = qb.getWhereClausePS(newNode);
				if (!YFCObject.isVoid(additionalWhereClause)) {
					qryBuilder.append(additionalWhereClause);
				}
				qryBuilder.appendWhereByDefault();
			}
            // The count ignores maxRecords, so it can exceed the number of rows returned.
            int totalCount = getDBHome().countWithWhere(ctx, qryBuilder);
            retVal.setAttribute("TotalNumberOfRecords", totalCount);
        }

        if (savedElement != null)
        {
            savedElement.setAttribute("TotalNumberOfRecords", savedValue);
        }

		listPostProcess(l, retVal);

		// In paged mode the page wrapper built by the page manager is returned instead of the list
		// root.
		if(page != null) {
			return YFCDBPageManager.formPageOutput(ctx, page, retVal.getOwnerDocument(), retVal );
		}
		else {
			return retVal;
		}
	}



    /**
     * Deletes a persistent object from underlying data store
     * @throws YFCException if delete fails
     */
    @Override
    public void delete(YFCDBContext ctx, YFCElement input) {
        FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
        deletePreProcess(input);
        YFCEntity entity = null;
        try
		{
			try
			{
				// Not finding the record is passed to deleteRecordNotFound, which does nothing by
				// default, so deleting a missing record is a silent no-op unless a subclass
				// throws.
				entity = (YFCEntity) getSelectWithKeyMethod().invoke(getDBHome(), ctx, input);
				// if the record being referred to does not exist, then it is a no-op
				if (entity == null) {
					deleteRecordNotFound(input);
					return;
				}
                // With WaitForUpdate the record is re-read under a lock and may have vanished
                // meanwhile, hence the second null check.
                entity = getEntityWaitForUpdate(ctx, input, entity);
                if(entity == null) {
					deleteRecordNotFound(input);
					return;
                }

				deleteCheck(entity);

				getDeleteMethod().invoke(entity, (Object[]) null);
			}
			catch (InvocationTargetException itex) {
				throw itex.getTargetException();
			}
			finally {
				// This runs on success, failure and not-found alike. entity may be null, or the
				// first selected instance if the locked re-read threw.
				deletePostCheck(entity);
			}
		}
        catch (YFCException yex) {
            throw yex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new YFCException(t.getClass().getName(),
                      t.getMessage());
        }

    }

    /**
     * Re-selects the record through selectWithPKForUpdWait only when WaitForUpdate is true and an
     * entity was found. Otherwise the entity is returned untouched. A single primary key takes
     * precedence over a compound key.
     */
    private YFCEntity getEntityWaitForUpdate(YFCDBContext ctx, YFCElement input, YFCEntity newEntity) throws
        Exception {
        if(input.hasAttribute("WaitForUpdate") && input.getBooleanAttribute(
            "WaitForUpdate") && newEntity != null) {

            cat.debug("Calling getEntityWaitForUpdate()" +
                                  input.getBooleanAttribute("WaitForUpdate"));
            if(!YFCCommon.isVoid(newEntity.getPrimaryKey())) {

                newEntity = (YFCEntity) getSelectWithPKUpdWaitMethod().invoke(
                        getDBHome(), ctx, newEntity.getPrimaryKey());
            }
            else if(!YFCCommon.isVoid(newEntity.getCompoundPrimaryKey())) {
                //Build the call parameter
                StringBuffer callParams = new StringBuffer();
                Object[] compoundKey = newEntity.getCompoundPrimaryKey();
                String[] compoundKeyType = newEntity.getCompoundPrimaryKeyType();
                // Each part is written as "(type)value" and joined with commas. For example, keys
                // {"A1", 5} with types {"String", "Integer"} become "(String)A1,(Integer)5".
                for (int i = 0; i < compoundKey.length; i++) {
                    callParams.append(
                            ((i == 0) ? "" : ",") + "(" + compoundKeyType[i] +
                            ")" + compoundKey[i]);
                }

                newEntity = (YFCEntity) getSelectWithPKUpdWaitMethod().invoke(
                        getDBHome(), ctx, callParams.toString());
            }
        }
        return newEntity;
    }


    /**
     * Updates a persistent object
     * @param input - Input data containing all of the records to be updated
     * @param template - Template to be used to prepare the output XML
     * @throws YFCException if modify fails
     */
    @Override
    public YFCElement modify(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
        FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
        modifyPreProcess(input);
        YFCElement retVal = null;
        try
		{
			try
			{
				// Unlike get, modify treats a missing record as error YFC0002.
				YFCEntity newEntity = (YFCEntity) getSelectWithKeyMethod().invoke(getDBHome(), ctx, input);
				if (newEntity == null) {
					throw new YFCException("YFC0002", input.getString()); // Record not found
				}
				newEntity = getEntityWaitForUpdate(ctx, input, newEntity);
                if(newEntity == null) {
					throw new YFCException("YFC0002", input.getString()); // Record not found
                }

				// readXML applies the input onto newEntity, and its return value is handed to
				// modifyCheck as the old state.
				YFCEntity oldEntity = (YFCEntity) getReadXMLMethod().invoke(newEntity, input);

				modifyCheck(oldEntity, newEntity);

				// The entity must carry either a primary key or a compound key before it can be
				// updated. The two checks raise different error codes depending on which one is
				// void.
				if (YFCCommon.isVoid(newEntity.getPrimaryKey()) && newEntity.getCompoundPrimaryKey() == null)
				{
					throw new YFCException("YFC0013");
				}

				if (YFCCommon.isVoid(newEntity.getCompoundPrimaryKey()) && newEntity.getPrimaryKey() == null )
				{
					throw new YFCException("PLT0525");
				}

				getUpdateRecursiveMethod().invoke(newEntity, (Object[]) null);

				retVal = newEntity.getXML(outDoc, getTemplate(template, "get"));
			}
            catch (InvocationTargetException itex) {
                throw itex.getTargetException();
            }
			finally {
				// On failure retVal is still null, so modifyPostCheck receives null.
				modifyPostCheck(retVal);
			}
		}
        catch (YFCException yex) {
            throw yex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new YFCException(t.getClass().getName(), t.getMessage());
        }
        return retVal;
    }


    /**
     * Creates a persistent object in the underlying data store
     * @param ctx - contains transaction specific information
     * @param input - Contains the attributes with which the record needs to be created
     * @param template - Optional template to be used for preparation of return XML
     * @param outDoc Document in which the output is stored
     * @return The XML representation of the persistent object.
     * @throws YFCException if create fails
     */
    @Override
    public YFCElement create(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
        FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
        createPreProcess(input);
        try
		{
			// The entity is created outside the inner try. If instantiation fails, createPostCheck
			// is not called.
			YFCEntity newEntity = newInstance(ctx);
			try
			{
				getReadXMLMethod().invoke(newEntity, input);

				createCheck(newEntity);

				getUpdateRecursiveMethod().invoke(newEntity, (Object[]) null);
			}
            catch (InvocationTargetException itex) {
                throw itex.getTargetException();
            }
			finally {
				// This runs even when readXML, createCheck or the update throws.
				createPostCheck(newEntity);
			}

            YFCElement retVal = newEntity.getXML(outDoc, getTemplate(template, "get"));

            return retVal;
		}
        catch (YFCException yex) {
            throw yex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new YFCException(t.getClass().getName(), t.getMessage());
        }
    }



      /**
       * Hook for choosing a template per operation type ("get" or "list"). By default the caller's
       * template is used unchanged.
       */
      protected YFCElement getTemplate(YFCElement template, String type)
      {
        return template;
    }


    /**
     * Creates, modifies or deletes a persistent object depending on the "Operation" or
     * "Action" attribute of the input. Without a recognised operation, the record is
     * modified if it exists and created otherwise.
     * @param ctx Transaction context
     * @param input Input XML that contains the attributes of the record
     * @param template Template to be used to generate the output
     * @param outDoc Output document
     * @return The XML representation of the created, modified or deleted object.
     */
    @Override
    public YFCElement manage(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc) {
        FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
        managePreProcess(ctx, input);
        String operation = null;
        try
		{
			YFCElement retVal = null;
			YFCEntity newEntity = null;
            boolean isCreate = false;
            boolean isManage = false;
            boolean isModify = false;
            boolean isDelete = false;
            String op="";
			if( input!=null) {
				// Action, when present, overrides Operation. An empty, missing or unrecognised
				// value falls back to manage.
				op = input.getAttribute("Operation","");
                if( input.hasAttribute("Action")){
                    op = input.getAttribute("Action","");
                }
			}
			if( YFCCommon.equals("Create",op)){
				isCreate=true;
            }
            else if( YFCCommon.equals("Modify",op)) {
				isModify=true;
            }
            else if( YFCCommon.equals("Delete",op)) {
				isDelete=true;
            }
            else if( YFCCommon.equals("Manage",op)) {
                isManage=true;
            }
			else{
				isManage=true;
			}

            try
			{
				{
					// The record is always looked up first, even for Create and Delete. With
					// WaitForUpdate this takes the lock before the operation is chosen.
					newEntity = (YFCEntity) getSelectWithKeyMethod().invoke(getDBHome(), ctx, input);
					newEntity = getEntityWaitForUpdate(ctx,input,newEntity);
					if( isDelete){
						operation="Delete";
						retVal  = manageDelete(ctx,input,template,outDoc,newEntity);
					}
					else if( isCreate || (isManage && newEntity==null) ){
						operation = "Create";
						newEntity = newInstance(ctx);
						retVal = manageCreate(ctx,input,template,outDoc,newEntity);
					}
					else {
						operation="Modify";
						retVal = manageModify(ctx,input,template,outDoc,newEntity);
					}
				}
			}
            catch (InvocationTargetException itex) {
                throw itex.getTargetException();
            }
			finally {
				// operation is still null if the lookup itself failed. newEntity is the fresh
				// instance on the create path.
				managePostCheck(ctx, newEntity, retVal, operation);
			}
            return retVal;

		} catch (YFCException yex) {
            throw yex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new YFCException(t.getClass().getName(),
                                      t.getMessage());
        }
    }

	private YFCElement manageCreate(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc, YFCEntity newEntity) throws Exception
	{
		// manageCheck is called twice: first with the raw input before it is applied, then with a
		// null old entity and the populated new entity.
		manageCheck( ctx, input, newEntity,  "Create" );
		getReadXMLMethod().invoke(newEntity, input);
		manageCheck( ctx, (YFCEntity)null , newEntity,  "Create");
		getUpdateRecursiveMethod().invoke(newEntity, (Object[]) null);
		return newEntity.getXML(outDoc, getTemplate(template, "get"));
	}

	private YFCElement manageDelete(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc, YFCEntity entity) throws Exception
	{
		if( entity == null) {
			throw new YFCException("YFC0002", input.getString()); // Record not found
		}
		manageCheck( ctx, input, entity,  "Delete" );
		// The second check passes the existing entity as old and null as new, mirroring the create
		// call.
		manageCheck( ctx, entity, (YFCEntity) null ,  "Delete");
		getDeleteMethod().invoke(entity, (Object[]) null);
		// The XML is produced after deleteRecursive, from the in-memory entity.
		return entity.getXML(outDoc, getTemplate(template, "get"));
	}

	private YFCElement manageModify(YFCDBContext ctx, YFCElement input, YFCElement template, YFCDocument outDoc, YFCEntity newEntity) throws Exception
	{
		if (newEntity == null) {
			throw new YFCException("YFC0002", input.getString()); // Record not found
		}
		manageCheck( ctx, input, newEntity, "Modify" );
		// readXML's return value serves as the old state for the second manageCheck, as in modify.
		YFCEntity oldEntity = (YFCEntity) getReadXMLMethod().invoke(newEntity, input);
		manageCheck(ctx, oldEntity, newEntity, "Modify");
		if (YFCCommon.isVoid(newEntity.getPrimaryKey()) && newEntity.getCompoundPrimaryKey() == null)
		{
			throw new YFCException("YFC0013");
		}

		if (YFCCommon.isVoid(newEntity.getCompoundPrimaryKey()) && newEntity.getPrimaryKey() == null )
		{
			throw new YFCException("PLT0525");
		}

		getUpdateRecursiveMethod().invoke(newEntity, (Object[]) null);
		return newEntity.getXML(outDoc, getTemplate(template, "get"));
	}

	private YFCEntity newInstance(YFCDBContext ctx) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
		// newInstance is a static factory on the grandparent of the concrete class. It is invoked
		// with the class object as target, and the result is marked as a new record so the update
		// inserts it.
		Class baseClass = entityClass.getSuperclass();

		Method newInstance = baseClass.getMethod("newInstance", new Class[]{YFCDBContext.class});

		YFCEntity entity =  (YFCEntity) newInstance.invoke(baseClass, new Object[]{ctx});
		entity.setNewRecord(true);
		return entity ;
	}

    /**
     * This method allows an API implementation class to perform additional pre-processing
     * before the API is invoked
     * @param element Input XML document
     * @param out Output template
     */
    protected void getPreProcess(YFCElement element, YFCElement out) {
    }

    /**
     * This method allows an API implementation to perform additional post processing
     * after the default processing is completed
     * @param entity The Persistent object
     * @param element The output XML
     */
    protected void getPostProcess(YFCEntity entity, YFCElement element) {
    }



    /**
     * This method allows an API implementation class to perform additional pre-processing
     * before the API is invoked
     * @param element Input XML document
     * @param out Output template
     */
    protected void listPreProcess(YFCElement element, YFCElement out) {
    }

    /**
     * This method allows an API implementation to perform additional post processing
     * after the default processing is completed
     * @param list The list of objects that are being returned
     * @param element The output XML
     */
    protected void listPostProcess(List list, YFCElement element) {
    }


    /**
     * This method allows an API implementation class to perform additional pre-processing
     * before the API is invoked
     * @param element Input XML document
     */
    protected void modifyPreProcess(YFCElement element) {
    }

    /**
     * This method allows an API implementation to perform additional checking of the
     * data being modified
     * @param oldEntity Original entity
     * @param newEntity New entity with modified data
     */
    protected void modifyCheck(YFCEntity oldEntity, YFCEntity newEntity) {
    }


    /**
     * This method allows an API implementation class to perform additional pre-processing
     * before the API is invoked
     * @param input Input XML document
     */
    protected void createPreProcess(YFCElement input) {
    }

    /**
     * This method allows an API implementation to perform additional checking of the
     * entity that is being created
     * @param entity Entity that is being created
     */
    protected void createCheck(YFCEntity entity) {
    }

    /**
     * This method allows an API implementation class to perform additional pre-processing
     * before the API is invoked
     * @param input Input XML document
     */
    protected void deletePreProcess(YFCElement input) {
    }

    /**
     * This method allows an API implementation to handle the cases in which the
     * record needs to be deleted is not found.
     * @param input Input xml representing the record to be deleted
     * @throws YFCException if so desired
     */
    protected void deleteRecordNotFound(YFCElement input) {
    }

    /**
     * This method allows an API implementation to do some checking of the entity
     * that is being deleted
     * @param entity Entity that is being deleted
     */
    protected void deleteCheck(YFCEntity entity) {
    }

    /**
     * This method allows an API implementation a chance to view the output of
     * modify operation
     * @param modifyOutput The output of modify operation
     */
    protected void modifyPostCheck(YFCElement modifyOutput) {
    }


    /**
     * This method allows an API implementation a chance to view the result of
     * create operation
     * @param entity The entity of the create operation
     */
    protected void createPostCheck(YFCEntity entity) {
    }

    /**
     * This method allows an API implementation a chance to view the result of
     * delete operation
     * @param entity The entity of the delete operation, possibly null
     */
    protected void deletePostCheck(YFCEntity entity) {
    }

    protected void managePreProcess( YFCDBContext ctx, YFCElement input ) {
    }

    protected void manageCheck( YFCDBContext ctx, YFCEntity oldEntity, YFCEntity newEntity, String action ) {
    }

	protected void manageCheck( YFCDBContext ctx, YFCElement input, YFCEntity entity, String action ) {
    }

	protected void managePostCheck( YFCDBContext ctx, YFCEntity entity, YFCElement output, String action ) {
	}

}
