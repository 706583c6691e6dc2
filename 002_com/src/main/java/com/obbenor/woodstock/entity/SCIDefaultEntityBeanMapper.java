package com.obbenor.woodstock.entity;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The default bean form of an entity: its XML element (the root of a document of its own), as the
 * entity's readXML reads and getXML writes it (the manage operation is the Operation attribute). The entity class's own
 * newInstance, readXML and updateRecursive are called by reflection.
 */
public class SCIDefaultEntityBeanMapper implements SCIEntityBeanMapper {

  private final YFCEntityDBHome dbHome;
  private final Class<? extends YFCEntity> entityClass;

  /**
   * The list newBeanList gives: the beans, and the total number of rows that matched when the
   * caller asked for it.
   */
  public static class BeanList extends ArrayList<Object> {
    /**
     * Stays -1 until setTotalNumberOfRecords is called, which means the caller did not ask for the
     * count.
     */
    private int totalNumberOfRecords = -1;

    public int getTotalNumberOfRecords() {
      return totalNumberOfRecords;
    }
  }

  public SCIDefaultEntityBeanMapper(YFCEntityDBHome aDBHome, Class<? extends YFCEntity> aClass) {
    dbHome = aDBHome;
    entityClass = aClass;
  }

  @Override
  public YFCEntity newInstance(YFCDBContext ctx) throws Exception {
    // newInstance is static on the entity class, hence invoke with a null target. getMethod finds
    // public methods only.
    return (YFCEntity) entityClass.getMethod("newInstance", YFCDBContext.class).invoke(null, ctx);
  }

  @Override
  public YFCEntity selectWithKey(YFCDBContext ctx, Object keyBean) throws Exception {
    // The key bean must be a YFCElement; anything else fails the cast.
    return dbHome.selectWithKey(ctx, (YFCElement) keyBean);
  }

  @Override
  public void setBean(YFCEntity entity, Object bean) throws Exception {
    entityClass.getMethod("readXML", YFCElement.class).invoke(entity, bean);
  }

  @Override
  public Object getBean(YFCEntity entity, YFCElement template) {
    YFCDocument doc = YFCDocument.createDocument();
    YFCElement bean = entity.getXML(doc, template);
    // The bean becomes the root of a document of its own.
    doc.appendChild(bean);
    return bean;
  }

  @Override
  public void updateRecursive(YFCEntity entity) throws Exception {
    entityClass.getMethod("updateRecursive").invoke(entity);
  }

  @Override
  public void delete(YFCEntity entity) throws Exception {
    entity.delete();
  }

  @Override
  public String getManageOperation(Object bean) {
    return ((YFCElement) bean).getAttribute("Operation");
  }

  @Override
  public List<Object> newBeanList() {
    return new BeanList();
  }

  /**
   * Takes only lists from newBeanList; any other list fails the cast to BeanList.
   */
  @Override
  public void setTotalNumberOfRecords(List<Object> beanList, int totalNumberOfRecords) {
    ((BeanList) beanList).totalNumberOfRecords = totalNumberOfRecords;
  }
}
