package com.obbenor.woodstock.entity;

import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dblayer.page.YFCDBPageManager;
import com.pelmevel.yfc.dblayer.page.YFCPageData;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.InvocationTargetException;

/**
 * Generic entity CRUD over a YFCEntityDBHome. Entities are converted to and from beans by an
 * SCIEntityBeanMapper. Every operation offers protected hook methods that subclasses override, and
 * every failure surfaces as a YFCException.
 */
public class SCIEntityBeanApiImpl implements ISCIEntityBeanApi {
  private static YFCLogCategory cat = YFCLogCategory.instance(SCIEntityBeanApiImpl.class);

  private final SCIEntityBeanMapper beanMapper;
  private YFCEntityDBHome dbHome;

  /**
   * By default, bean mapping comes from SCIDefaultEntityBeanMapper for the given entity class.
   */
  public SCIEntityBeanApiImpl(YFCEntityDBHome aDBHome, Class<? extends YFCEntity> aClass) {
    dbHome = aDBHome;
    beanMapper = new SCIDefaultEntityBeanMapper(aDBHome, aClass);
  }

  public SCIEntityBeanApiImpl(YFCEntityDBHome aDBHome, SCIEntityBeanMapper mapper) {
    dbHome = aDBHome;
    beanMapper = mapper;
  }
  /**
   * get dbHome
   * @return YFCEntityDBHome  The data access object.
   */
  public YFCEntityDBHome getDBHome() {
    return dbHome;
  }
  /**
   * get a row
   * @param ctx the dbContext
   * @param keyBean The keys bean
   * @return The value bean
   */
  @Override
  public Object get(YFCDBContext ctx, Object keyBean, YFCElement template) {
    // Facts are resolved against the key bean before any pre-process hook or database access, so
    // hooks see the resolved input.
    FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), keyBean);
    getPreProcess(keyBean, template);
    YFCEntity entity = null;
    try {
      try {
        entity = beanMapper.selectWithKey(ctx, keyBean);
      } catch (InvocationTargetException itex) {
        // Reflection failures are unwrapped so that the real cause is rethrown. A YFCException
        // passes through unchanged, other Exceptions are wrapped, and any other Throwable becomes
        // a YFCException carrying only its class name and message.
        throw itex.getTargetException();
      }
    } catch (YFCException yex) {
      throw yex;
    } catch (Exception ex) {
      throw new YFCException(ex);
    } catch (Throwable t) {
      t.printStackTrace();
      throw new YFCException(t.getClass().getName(), t.getMessage());
    }
    Object retVal = null;
    if (entity != null) {
      // No bean is built and getPostProcess is skipped when no row matches, so callers receive
      // null.
      retVal = beanMapper.getBean(entity, getTemplate(template, "get"));
      getPostProcess(entity, retVal);
    }
    return retVal;
  }
  /**
   * list rows
   * @param ctx the dbContext
   * @param input list template bean
   * @return List list of Beans
   */
  @Override
  public java.util.List list(YFCDBContext ctx, YFCElement input, YFCElement template) {
    FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
    listPreProcess(input, template);

    String listXMLName = getDBHome().getListXMLName();
    int maxRecords = Integer.MAX_VALUE;
    boolean getTotalRecords = false;
    String xmlName = getDBHome().getXMLName();
    YFCElement listTemplate = null;
    YFCElement savedElement = null;
    String savedValue = null;

    // A blank or missing MaximumRecords leaves the limit at Integer.MAX_VALUE, which means no
    // limit.
    if (input.hasAttribute("MaximumRecords") && !"".equals(input.getAttribute("MaximumRecords").trim())) {
      maxRecords = input.getIntAttribute("MaximumRecords");
    }
    if (input.hasAttribute("TotalNumberOfRecords") || (template != null && template.hasAttribute("TotalNumberOfRecords"))) {
      getTotalRecords = true;
      if (template != null) {
        if (template.hasAttribute("TotalNumberOfRecords")) {
          savedElement = template;
          savedValue = template.getAttribute("TotalNumberOfRecords");
        }
        // removed while listing; restored on the saved element afterwards
        template.removeAttribute("TotalNumberOfRecords");
      }
    }
    // When a list-level template is passed, it is unwrapped to its child entity element, which
    // then serves as the per-row template. If that child is missing, template becomes null.
    if (template != null && template.getTagName().equals(listXMLName)) {
      listTemplate = template;
      template = listTemplate.getChildElement(xmlName);
    }
    java.util.List<Object> retVal = beanMapper.newBeanList();
    StringBuffer whereClause = null;

    PLTQueryBuilder qryBuilder = null;

    java.util.List<YFCEntity> l = new java.util.ArrayList<YFCEntity>();

    YFCPageData page = null;
    // A Paginate child switches to page-based reading. The page manager fills l directly, and
    // MaximumRecords and IgnoreOrdering are not applied on this path.
    if (input.getChildElement("Paginate") != null) {
      page = YFCDBPageManager.getPage(ctx, getDBHome(), input, l, "");
      for (YFCEntity entity : l) {
        Object bean = beanMapper.getBean(entity, getTemplate(template, "list"));
        retVal.add(bean);
      }
    } else {
      // return value is not used
      getDBHome().getWhereClauseNode(ctx, input);

      YFCQueryBuilder.EntityNode newNode = getDBHome().getWhereClauseNodePS(ctx, input);

      String orderBy = getDBHome().getOrderByClause(ctx, input);

      cat.verbose("list WhereClause is " + whereClause);

      YFCQueryBuilder qb = new YFCQueryBuilder();
      qryBuilder = qb.getWhereClausePS(newNode);
      if (PLTQueryBuilderHelper.isDebugEnabled()) {
        PLTQueryBuilderHelper.log(" WhereClausePS NODE PLTQueryBuilder " + qryBuilder.getWhereClause());
        PLTQueryBuilderHelper.log(" WhereClausePS NODE PLTQueryBuilder " + qryBuilder.getReadableWhereClause());
      }

      // This reduces to template == null with a non-null listTemplate. That happens when a
      // list-element template has no child entity element. Rows are then not fetched, and only the
      // total count, if requested, is produced.
      if ((listTemplate != null || template != null) && template == null) {
        // if empty template then return only the TotalNumberOfRecords
      } else {
        // IgnoreOrdering skips the ORDER BY clause built above, but the row limit still applies.
        if (input.getBooleanAttribute("IgnoreOrdering")) {
          getDBHome().listWithWhere(ctx, qryBuilder, l, maxRecords);
        } else {
          getDBHome().listWithWhere(ctx, qryBuilder, orderBy, l, maxRecords);
        }

        for (YFCEntity entity : l) {
          Object bean = beanMapper.getBean(entity, getTemplate(template, "list"));
          retVal.add(bean);
        }
      }
    }

    if (getTotalRecords) {
      // whereClause is never assigned in this method, so this branch always runs when a count is
      // wanted. The count query is rebuilt with a default WHERE even after a paginated or normal
      // list.
      if (qryBuilder == null || whereClause == null) {
        getDBHome().getWhereClauseNode(ctx, input);

        YFCQueryBuilder.EntityNode newNode = getDBHome().getWhereClauseNodePS(ctx, input);

        // prepare the query builder for the count
        YFCQueryBuilder qb = new YFCQueryBuilder();
        qryBuilder = qb.getWhereClausePS(newNode);
        qryBuilder.appendWhereByDefault();
      }
      int totalCount = getDBHome().countWithWhere(ctx, qryBuilder);
      beanMapper.setTotalNumberOfRecords(retVal, totalCount);
    }

    // The attribute is restored only on the normal path. If an exception is thrown earlier, the
    // caller's template keeps the attribute removed.
    if (savedElement != null) {
      savedElement.setAttribute("TotalNumberOfRecords", savedValue);
    }

    listPostProcess(l, retVal);

    return retVal;
  }
  /**
   * delete a row
   * @param ctx the dbContext
   * @param keyBean The keys bean
   * @exception YFCException thrown unreliable condition.
   */
  @Override
  public void delete(YFCDBContext ctx, Object keyBean) {
    FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), keyBean);
    deletePreProcess(keyBean);
    YFCEntity entity = null;
    try {
      try {
        entity = beanMapper.selectWithKey(ctx, keyBean);
        if (entity == null) {
          // A missing row is not an error here. The hook decides, and if it does not throw, delete
          // returns normally.
          deleteRecordNotFound(keyBean);
        } else {
          // The entity is re-read for update, and this hook can yield null. That case is reported
          // the same way as a missing row.
          entity = getEntityWaitForUpdate(ctx, keyBean, entity);
          if (entity == null) {
            deleteRecordNotFound(keyBean);
          } else {
            deleteCheck(entity);
            beanMapper.delete(entity);
          }
        }
      } catch (InvocationTargetException itex) {
        throw itex.getTargetException();
      } finally {
        // runs whether or not the entity was found (entity may be null)
        deletePostCheck(entity);
      }
    } catch (YFCException yex) {
      throw yex;
    } catch (Exception ex) {
      throw new YFCException(ex);
    } catch (Throwable t) {
      t.printStackTrace();
      throw new YFCException(t.getClass().getName(), t.getMessage());
    }
  }
  /**
   * Get the entity for an update.
   *
   * @param ctx the dbContext
   * @param input The input
   * @param newEntity The entity
   * @return the entity
   */
  private YFCEntity getEntityWaitForUpdate(YFCDBContext ctx, Object input, YFCEntity newEntity) throws Exception {

    // Right now this returns the entity it was given, unchanged. Callers still treat a null return
    // as "not found".
    return newEntity;
  }
  /**
   * Modifies an existing row
   * @param ctx the dbContext
   * @param input The input
   * @return output The output
   * @exception YFCException thrown unreliable condition.
   */
  @Override
  public Object modify(YFCDBContext ctx, Object input, YFCElement template) {
    FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
    modifyPreProcess(input);
    Object retVal = null;
    try {
      try {
        YFCEntity newEntity = beanMapper.selectWithKey(ctx, input);
        if (newEntity == null) {
          // Unlike delete, a missing row is an error for modify.
          throw new YFCException("YFC0002");
        }
        newEntity = getEntityWaitForUpdate(ctx, input, newEntity);
        if(newEntity==null) {
          throw new YFCException("YFC0002");
        }
        beanMapper.setBean(newEntity, input);
        // The primary key is checked after the input fields are applied, so an input that blanks
        // the key is rejected with YFC0013 before any update runs.
        if (YFCCommon.isVoid(newEntity.getPrimaryKey())) {
          throw new YFCException("YFC0013");
        }
        beanMapper.updateRecursive(newEntity);
        retVal = beanMapper.getBean(newEntity, getTemplate(template, "get"));
      } catch (InvocationTargetException itex) {
        throw itex.getTargetException();
      } finally {
        // This hook also runs on failure, with retVal still null.
        modifyPostCheck(retVal);
      }
    } catch (YFCException yex) {
      throw yex;
    } catch (Exception ex) {
      throw new YFCException(ex);
    } catch (Throwable t) {
      t.printStackTrace();
      throw new YFCException(t.getClass().getName(), t.getMessage());
    }
    return retVal;
  }
  /**
   * create
   * @param ctx the dbContext
   * @param input The input
   * @return output The output
   * @exception YFCException thrown unreliable condition.
   */
  @Override
  public Object create(YFCDBContext ctx, Object input, YFCElement template) {
    FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
    createPreProcess(input);
    try {
      // Create the new entity
      YFCEntity newEntity = beanMapper.newInstance(ctx);
      try {
        beanMapper.setBean(newEntity, input);
        createCheck(newEntity);
        beanMapper.updateRecursive(newEntity);
      } catch (InvocationTargetException itex) {
        throw itex.getTargetException();
      } finally {
        // This hook runs even if setBean, createCheck or the save throws, so it may see a partly
        // populated entity.
        createPostCheck(newEntity);
      }
      return beanMapper.getBean(newEntity, getTemplate(template, "get"));
    } catch (YFCException yex) {
      throw yex;
    } catch (Exception ex) {
      throw new YFCException(ex);
    } catch (Throwable t) {
      t.printStackTrace();
      throw new YFCException(t.getClass().getName(), t.getMessage());
    }
  }
  /**
   * Important to note that whereas this may look just like "return template;"
   * it allows subclasses to intercept and supply a different template
   * for the given operation type.
   */
  protected YFCElement getTemplate(YFCElement template, String type) {
    // The type passed in is "get" for single-row results and "list" for per-row list beans.
    return template;
  }
  /**
   *
   * manage (create, modify or delete)
   * @param ctx database context
   * @param input manage XML (or template)
   * @param template (OOB) template to return
   * @return output Object containing data read or modified
   * @exception YFCException thrown unreliable condition
   */
  @Override
  public Object manage(YFCDBContext ctx, Object input, YFCElement template) {
    FactResolverFactory.getInstance().getFactResolver().resolveFactsForEntity(ctx.getPoolResolver(), dbHome.getEntityName(), input);
    managePreProcess(ctx, input);
    String operation = null;
    try {
      Object retVal = null;
      YFCEntity newEntity = null;

      boolean isCreate = false;
      boolean isManage = false;
      boolean isModify = false;
      boolean isDelete = false;

      String op = beanMapper.getManageOperation(input);
      if (YFCCommon.equals("Create", op)) {
        isCreate = true;
      } else if (YFCCommon.equals("Modify", op)) {
        isModify = true;
      } else if (YFCCommon.equals("Delete", op)) {
        isDelete = true;
      } else if (YFCCommon.equals("Manage", op)) {
        isManage = true;
      } else {
        // An unrecognised or absent operation is treated as Manage, so it upserts rather than
        // failing.
        isManage = true;
      }

      try {
        newEntity = beanMapper.selectWithKey(ctx, input);
        // The select result may be null here. Which branch follows depends on that result.
        newEntity = getEntityWaitForUpdate(ctx, input, newEntity);

        if (isDelete) {
          operation = "Delete";
          retVal = manageDelete(ctx, input, template, newEntity);
        }
        else { // Manage or Update or Create
          // Delete never reaches here. Create always creates. Modify and Delete go by the select
          // result, so a missing row fails with YFC0002. Manage, including any unknown or null op,
          // modifies an existing row and creates a new one only when the select found nothing.
          if ((!isCreate) && ((!isManage) || (newEntity != null))) {
            operation = "Modify";
            retVal = manageModify(ctx, input, template, newEntity);
          }
          else { // not Delete and Create and if Manage than Not Exist in DB
            operation = "Create";
            newEntity = beanMapper.newInstance(ctx);
            retVal = manageCreate(ctx, input, template, newEntity);
          }
        }
      } catch (InvocationTargetException itex) {
        throw itex.getTargetException();
      } finally {
        // The post check runs on success and on failure. The operation stays null if the failure
        // happens before a branch is chosen, and newEntity may be null for a missing row.
        managePostCheck(ctx, newEntity, retVal, operation);
      }
      return retVal;
    } catch (YFCException yex) {
      throw yex;
    } catch (Exception ex) {
      throw new YFCException(ex);
    } catch (Throwable t) {
      t.printStackTrace();
      throw new YFCException(t.getClass().getName(), t.getMessage());
    }
  }
  /**
   * Manage Create
   * @param ctx the dbContext
   * @param input The input
   * @return output The bean output
   */
  private Object manageCreate(YFCDBContext ctx, Object input, YFCElement template, YFCEntity newEntity) throws Exception {
    manageCheck(ctx, input, newEntity, "Create");
    beanMapper.setBean(newEntity, input);
    // This is the second manageCheck overload, called with a null old entity to mark a create. The
    // cast picks that overload, since a bare null would match both signatures.
    manageCheck(ctx, (YFCEntity) null, newEntity, "Create");
    beanMapper.updateRecursive(newEntity);
    return beanMapper.getBean(newEntity, getTemplate(template, "get"));
  }
  /**
   * Manage Delete
   * @param ctx the dbContext
   * @param input The input
   * @return output The bean representing the deleted entity
   */
  private Object manageDelete(YFCDBContext ctx, Object input, YFCElement template, YFCEntity entity) throws Exception {
    if (entity == null) {
      throw new YFCException("YFC0002");
    }
    manageCheck(ctx, input, entity, "Delete");
    // This is the entity-pair overload, with the new entity null to mark a delete. It runs after
    // the input-level check and before the row is removed.
    manageCheck(ctx, entity, null, "Delete");
    beanMapper.delete(entity);

    // The bean is built from the in-memory entity after the delete, so the caller gets back the
    // values the deleted row held.
    return beanMapper.getBean(entity, getTemplate(template, "get"));
  }
  /**
   * Manage Modify
   * @param ctx the dbContext
   * @param input The input
   * @return output The bean represent updated entity
   */
  private Object manageModify(YFCDBContext ctx, Object input, YFCElement template, YFCEntity newEntity) throws Exception {
    if (newEntity == null) {
      throw new YFCException("YFC0002");
    }
    manageCheck(ctx, input, newEntity, "Modify");
    YFCEntity oldEntity = (YFCEntity) newEntity.clone();
    beanMapper.setBean(newEntity, input);
    if (YFCCommon.isVoid(newEntity.getPrimaryKey())) {
      throw new YFCException("YFC0013");
    }
    manageCheck(ctx, oldEntity, newEntity, "Modify");
    beanMapper.updateRecursive(newEntity);
    return beanMapper.getBean(newEntity, getTemplate(template, "get"));
  }

  //**********************************************************************
  // Stub methods with no implementation
  // to be extended.
  //**********************************************************************

  /**
   * Callout before the get operation is processed.
   *
   * @param aInput            template input (as bean)
   * @param template          template input to be returned
   */
  protected void getPreProcess(Object aInput, YFCElement template) {
    //implement in an extended class
  }

  /**
   * Callout after the get operation is processed.
   *
   * @param entityInput       the entity read
   * @param aInput          the generated bean
   */
  protected void getPostProcess(YFCEntity entityInput, Object aInput) {
    //implement in an extended class
  }

  /**
   * Callout before the list operation is processed.
   * @param aInput            template input (as bean)
   * @param template          template input to be returned
   */
  protected void listPreProcess(YFCElement aInput, YFCElement template) {
    //implement in an extended class
  }

  /**
   * Callout after the list operation is processed.
   * @param entityList        list of entities
   * @param aBeanList         list of generated beans
   */
  protected void listPostProcess(java.util.List<YFCEntity> entityList, java.util.List<Object> aBeanList) {
    //implement in an extended class
  }

  /**
   * Callout before the modify operation is processed.
   *
   * @param aInOut            template input (as bean)
   */
  protected void modifyPreProcess(Object aInOut) {
    //implement in an extended class
  }

  /**
   * Callout for modify checks; not invoked by this class.
   *
   * @param oldEntity the current entity
   * @param newEntity the modified entity
   */
  protected void modifyCheck(YFCEntity oldEntity, YFCEntity newEntity) {
    //implement in an extended class
  }

  /**
   * Callout before the create operation is processed.
   *
   * @param aInput          template input (as bean)
   */
  protected void createPreProcess(Object aInput) {
    //implement in an extended class
  }

  /**
   * Callout after the fields are set in the create operation and before the entity is saved.
   *
   * @param newEntity   The new entity created
   */
  protected void createCheck(YFCEntity newEntity) {
    //implement in an extended class
  }

  /**
   * Callout before the delete operation is processed.
   *
   * @param aInput          template input (as bean)
   */
  protected void deletePreProcess(Object aInput) {
    //implement in an extended class
  }

  /**
   * Callout if the delete operation is called and no record was found.
   *
   * @param aInput          template input (as bean)
   */
  protected void deleteRecordNotFound(Object aInput) {
    //implement in an extended class
  }

  /**
   * Callout after the delete record is found and before record is deleted.
   *
   * @param delEntity   The entity to be deleted
   */
  protected void deleteCheck(YFCEntity delEntity) {
    //implement in an extended class
  }

  /**
   * Callout after the modify operation is processed.
   *
   * @param output	output record (bean), null if the modify failed
   */
  protected void modifyPostCheck(Object output) {
    //implement in an extended class
  }

  /**
   * Callout after the create record.
   *
   * @param newEntity   The new entity created
   */
  protected void createPostCheck(YFCEntity newEntity) {
    //implement in an extended class
  }

  /**
   * Callout after delete operation.
   *
   * @param deletedEntity   The deleted entity (null if not found)
   */
  protected void deletePostCheck(YFCEntity deletedEntity) {
    //implement in an extended class
  }

  /**
   * Callout before the manage operation is processed.
   *
   * @param ctx dbContext
   * @param aInput          template input (as bean)
   */
  protected void managePreProcess(YFCDBContext ctx, Object aInput) {
    //implement in an extended class
  }

  /**
   * Callout before the entity is saved or deleted in the manage operation.
   *
   * @param ctx dbContext
   * @param oldEntity the current entity in the database (null if creating)
   * @param newEntity the new entity to be saved in the database (null if deleting)
   * @param operation Create, Modify or Delete
   */
  protected void manageCheck(YFCDBContext ctx, YFCEntity oldEntity, YFCEntity newEntity, String operation) {
    //implement in an extended class
  }

  /**
   * Callout before any of the fields are set in the manage operation.
   *
   * @param ctx dbContext
   * @param input  user input bean
   * @param newEntity the new (or existing) entity from database
   * @param operation Create, Modify or Delete
   */
  protected void manageCheck(YFCDBContext ctx, Object input, YFCEntity newEntity, String operation) {
    //implement in an extended class
  }

  /**
   * Callout after the manage operation is processed.
   *
   * @param ctx dbContext
   * @param entity the newly created, updated or deleted entity
   * @param outputBean the generated output bean
   * @param operation Create, Modify or Delete
   */
  protected void managePostCheck(YFCDBContext ctx, YFCEntity entity, Object outputBean, String operation) {
    //implement in an extended class
  }

}
