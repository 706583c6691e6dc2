package com.obbenor.woodstock.entity;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;

/**
 * Entity operations on beans: a bean holds one row's values (its key alone for get and delete),
 * and the template says what the returned bean carries.
 */
public interface ISCIEntityBeanApi {

  public Object get(YFCDBContext ctx, Object keyBean, YFCElement template);

  /**
   * The input here is XML, not a bean.
   */
  public List list(YFCDBContext ctx, YFCElement input, YFCElement template);

  /**
   * Like get, delete needs only the key.
   */
  public void delete(YFCDBContext ctx, Object keyBean);

  public Object modify(YFCDBContext ctx, Object input, YFCElement template);

  public Object create(YFCDBContext ctx, Object input, YFCElement template);

  /**
   * Creates, modifies or deletes as the input's manage operation says.
   */
  public Object manage(YFCDBContext ctx, Object input, YFCElement template);
}
