/*
 * Holds one table-type lookup that is created by reflection from a fixed class name when the class
 * loads. If that class is absent, getInstance returns null. Access or instantiation failures abort
 * class initialisation.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.tools.entityguru.generator.TableType;

public abstract class YFCTableTypeLookup {
  static YFCTableTypeLookup instance;
  
  static {
    try {
      instance = (YFCTableTypeLookup) Class.forName("com.pelmevel.shared.dbclasses.TableTypeLookup").newInstance();
    } catch (ClassNotFoundException e) {
      instance = null;
    } catch (IllegalAccessException e) {
      throw new ExceptionInInitializerError(e);
    } catch (InstantiationException e) {
      throw new ExceptionInInitializerError(e);
    }
  }
  
  public static YFCTableTypeLookup getInstance() {
    return instance;
  }
  
  public abstract TableType getTableTypeMetadata(String tableName);
}
