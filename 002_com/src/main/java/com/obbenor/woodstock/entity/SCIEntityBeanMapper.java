package com.obbenor.woodstock.entity;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;

/**
 * Converts between entities and the beans SCIEntityBeanApiImpl takes and returns, and runs the
 * entity operations it needs; the methods that throw may fail by reflection
 * (InvocationTargetException carries the entity's own exception).
 */
public interface SCIEntityBeanMapper {

  public YFCEntity newInstance(YFCDBContext ctx) throws Exception;

  /** The row whose key the bean holds, or null. */
  public YFCEntity selectWithKey(YFCDBContext ctx, Object keyBean) throws Exception;

  /** Copies the bean's values onto the entity. */
  public void setBean(YFCEntity entity, Object bean) throws Exception;

  /**
   * Declares no exception, unlike the reflective methods.
   */
  public Object getBean(YFCEntity entity, YFCElement template);

  /** Inserts a new entity, or updates an existing one, with its children. */
  public void updateRecursive(YFCEntity entity) throws Exception;

  public void delete(YFCEntity entity) throws Exception;

  /** Create, Modify, Delete or Manage, as the bean asks; null when it does not say. */
  public String getManageOperation(Object bean);

  /**
   * Pass this list, and only this, to setTotalNumberOfRecords, because the default mapper casts
   * it.
   */
  public List<Object> newBeanList();

  public void setTotalNumberOfRecords(List<Object> beanList, int totalNumberOfRecords);
}
