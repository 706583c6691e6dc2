package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.yfc.util.YFCCommon;
import java.util.Iterator;

public class EntityDBHomeGenerator extends EntityGenerator {

    protected boolean genForUpgradeUtilityClass = false;
    Entity entity = null;

    void generateActualUpdate() {
        boolean hasClob = false;
        boolean hasBlob = false;
        Attribute lockId = entity.getAttribute("LockId");

        out.println("public void updateNoCheck(YFCDBContext ctx," +
                entity.getClassName() + "Base aDBObject) throws YFCDBException {");
        out.tab();
        out.println("if ( aDBObject == null || !aDBObject.hasChanged() ) {");
        out.tab();
        out.println("return;");
        out.untab();
        out.println("}");

        if (!YFCCommon.isVoid(lockId)) {
            out.println("aDBObject.set" + lockId.getName() +
                    "(YFCEntity.NO_LOCKID);");
        }

        out.println("update(ctx, aDBObject, null);");
        out.untab();
        out.println("}");
        out.println(2);

        if (!YFCCommon.isVoid(lockId)) {
            out.println("/**");
            out.println(" * Updates the record while setting a specific lockid.");
            out.println(" * <p>");
            out.println(" * This method is only intended for use by the CDT, and should");
            out.println(" * <strong>not</strong> be used by normal business logic.");
            out.println(" */");
            out.println("public void updateWithLockid(YFCDBContext ctx," +
                    entity.getClassName() + "Base aDBObject) throws YFCDBException {");
            out.tab();
            out.println("if ( aDBObject == null || !aDBObject.hasChanged() ) {");
            out.tab();
            out.println("return;");
            out.untab();
            out.println("}");

            out.println("Long oldLockid = (Long)aDBObject.getOldValue(" +
                    entity.getClassName() + "Base." + lockId.getName().toUpperCase() + ");");
            out.println("Long newLockid = Long.valueOf(aDBObject.get" + lockId.getName() + "());");
            out.println("if(oldLockid == null) {");
            out.tab();
            out.println("aDBObject.set" + lockId.getName() + "(YFCEntity.NO_LOCKID);");
            out.untab();
            out.println("} else {");
            out.tab();
            out.println("aDBObject.set" + lockId.getName() + "(oldLockid.longValue());");
            out.untab();
            out.println("}");
            out.println("update(ctx, aDBObject, newLockid);");

            out.untab();
            out.println("}");
            out.println(2);
        }

        out.println(
                "public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {");
        out.tab();
        out.println("this.update(ctx, (" + entity.getClassName() + "Base)aDBObject);");
        out.untab();
        out.println("}");
        out.println();

        out.println(
                "public void update(YFCDBContext ctx," + entity.getClassName() +
                        "Base aDBObject) throws YFCDBException {");
        out.tab();
        out.println("if ( aDBObject.getDBContext() == null ){");
        out.tab();
        out.println("aDBObject.setDBContext(ctx);");
        out.untab();
        out.println("}");
        out.println("basicUpdate(ctx, aDBObject);");
        out.untab();
        out.println("}");
        out.println(2);

        out.println(
                "final void update(YFCDBContext ctx," + entity.getClassName() +
                        "Base aDBObject, Long newLockid) throws YFCDBException {");
        out.tab();
        out.println("if ( suppressHistory(ctx, \"update\") ) {");
        out.tab();
        out.println("throw new YFCException(PLTErrorCodes.YCP_UPDATE_WHILE_HISTORY_SUPPRESSED);");
        out.untab();
        out.println("}");

        if (!entity.isHangOff()) {
            out.println("updateHangoffRecursive(ctx, aDBObject);");
        }

        out.println("if ( aDBObject == null || !aDBObject.hasChanged() ) {");
        out.tab();
        out.println("return;");
        out.untab();
        out.println("}");

        Attribute modifyUserId = entity.getAttribute("ModifyUserId");
        Attribute modifyProgId = entity.getAttribute("ModifyProgId");
        Attribute modifyTS = entity.getAttribute("ModifyTS");

        if (modifyProgId != null) {
            out.println("aDBObject.set" +
                    modifyProgId.getName() + "(ctx.getProgID());");
        }
        if (modifyUserId != null) {
            out.println("aDBObject.set" +
                    modifyUserId.getName() + "(ctx.getUserID());");
        }
        if (!genForUpgradeUtilityClass) {
            if (modifyTS != null) {
                String defaultVal =
                        "YTimestamp.newTimestamp(ctx.getDBDate().getTime())";
                if (modifyTS.getJavaType().equalsIgnoreCase("YDate")) {
                    defaultVal = "YDate.newDate(ctx.getDBDate().getTime())";
                }
                out.println("aDBObject.set" +
                        modifyTS.getName() + "(" + defaultVal + ");");
            }
        }

        //Invoke DS ( Data Security ) extensionpoint
        out.println("if(!DISABLE_EXTENSIONS) {");
        out.tab();
        out.println("invokeDataSecurityExtensions(ctx,YFCDSExtensionPointRegistry.DS_EP_BEFORE_UPDATE, aDBObject);");
        out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_UPDATE, aDBObject);");
        out.untab();
        out.println("}");


        if (!YFCCommon.isVoid(lockId)) {
            out.println("boolean lockidCheck = aDBObject.get" +
                    lockId.getName() + "() != YFCEntity.NO_LOCKID;");
        }

        out.println();
        out.println("StringBuffer updclause = new StringBuffer();");
        out.println("StringBuffer updclauseLog = new StringBuffer();");

        out.println();

        out.println("getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);");

        out.println();

        out.println("updclause.deleteCharAt(0);");

        out.println();

        out.println("updclause.insert(0,\"update \" + getSQLComment() + \" \" + getTableName() + \"  set \" );");

        out.println("updclause.append(\" WHERE \");");

        out.println("updclauseLog.deleteCharAt(0);");

        out.println();

        out.println("updclauseLog.insert(0,\"update \" + getSQLComment() + \" \" + getTableName() + \"  set \" );");

        out.println("updclauseLog.append(\" WHERE \");");


        if (!YFCCommon.isVoid(lockId)) {
            out.println("if ( lockidCheck ) {");
            out.tab();
            out.println("updclause.append(\" LOCKID = ? \");");
            out.println("updclause.append(\" AND \");");

            out.println();
            //We'll append the log to indicate the Update statement for the old Lock-Id.
            out.println("updclauseLog.append(\" LOCKID = ? \");");
            out.println("updclauseLog.append(\" AND \");");

            out.untab();
            out.println("}");
        }

        StringBuffer sSelect = new StringBuffer();
        String[] pks = entity.getPrimaryKey();
        for (int i = 0; i < pks.length; i++) {
            Attribute col = (Attribute) entity.getAttribute(pks[i]);
            out.println("updclause.append(\"" +
                    col.getColumnName() + "= ? \");");
            out.println("updclauseLog.append(\"" +
                    col.getColumnName() + "= ? \");");
            if (i != pks.length - 1) {
                out.println("updclause.append(\" AND \");");
                out.println("updclauseLog.append(\" AND \");");
            }
            sSelect.append(",aDBObject." + col.getVariableName());
        }

        out.println("String updateLog = updclauseLog.toString();");
        out.println();
        out.println("startTimer(\"" + entity.getClassName() + "DBHome.update\");");
        out.println("sqlLog(updateLog);");
        out.println();

        out.println("java.sql.PreparedStatement pstmt = null;");
        out.println("try {");
        out.tab();

        out.println(
                "pstmt = prepareCall(ctx, aDBObject.getResolvedPool(), updclause.toString());");
        out.println("aDBObject.setResolvedPool(ctx.getLastColonyPool());");
        out.println("int paramIndex = 1;");

        boolean isTS = false;
        for (Iterator i = entity.attributeIterator(); i.hasNext();) {
            Attribute col = (Attribute) i.next();
            if ( col.isVirtual() ) continue;
            String varName = col.getVariableName();
            isTS = col.getName().equalsIgnoreCase("createts") ||
                    col.getName().equalsIgnoreCase("modifyts");

            if ( col.getName().compareToIgnoreCase("CreateTS") == 0 ||
                    col.getName().compareToIgnoreCase("CreateProgId") == 0 ||
                    col.getName().compareToIgnoreCase("CreateUserId") == 0 ||
                    col.isPrimaryKey()) {
                 continue;
            }

            if ( !YFCCommon.isVoid(lockId) && col.getName().
                    compareToIgnoreCase("LockId") == 0 ) {
                out.println(
                        "long lock = newLockid == null ? getNextLockId(aDBObject." +
                                varName + ") : newLockid.longValue();");
                out.println("pstmt.setLong(paramIndex,lock);");
                out.println("paramIndex++ ;");
                out.println("aDBObject.fireLockIdChange(lock);");
            } else if ( col.getJavaType().equals("String") &&
                    !col.getType().equals("CLOB") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("if ( aDBObject." + varName + " == null ) {");
                    out.tab();
                    out.println("pstmt.setNull(paramIndex, Types.VARCHAR);");
                    out.untab();
                    out.println("} else {");
                    out.tab();
                    out.println("pstmt.setString(paramIndex,fixDBStringForPS(aDBObject." +
                            varName + "," + col.isInUpperCaseOnly() + "));");
                    out.untab();
                    out.println("}");
                    out.println("paramIndex++ ;");
                } else {
                    out.println("if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println("pstmt.setString(paramIndex,fixDBStringForPS(aDBObject." +
                            varName + "," + col.isInUpperCaseOnly() + "));");
                    out.println("paramIndex++ ;");
                    out.untab();
                    out.println("}");
                }
                out.untab();
                out.println("}");
            } else if ( col.getJavaType().equals("YDate") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if (YFCCommon.isVoid(aDBObject." + varName + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("pstmt.setNull(paramIndex, Types.TIMESTAMP);");
                    out.println("paramIndex++ ;");
                } else {
                    out.println("" +
                            "if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println(
                            "pstmt.setTimestamp(paramIndex,new Timestamp(YDate.getNullDate().getTime()));");
                    out.println("paramIndex++ ;");
                    out.untab();
                    out.println("}");
                }
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("pstmt.setTimestamp(paramIndex,new Timestamp(aDBObject." +
                        varName + ".getTime()));");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("YTimestamp") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if (YFCCommon.isVoid(aDBObject." + varName + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("pstmt.setNull(paramIndex, Types.TIMESTAMP);");
                    out.println("paramIndex++ ;");
                } else {
                    out.println("if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println(
                            "pstmt.setTimestamp(paramIndex,new Timestamp(YTimestamp.getNullTimestamp().getTime()));");
                    out.println("paramIndex++ ;");
                    out.untab();
                    out.println("}");
                }
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("pstmt.setTimestamp(paramIndex,new Timestamp(aDBObject." +
                        varName + ".getTime()));");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("YTime") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if (aDBObject." + varName + " == null ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("pstmt.setNull(paramIndex, Types.TIMESTAMP);");
                    out.println("paramIndex++ ;");
                } else {
                    out.println("if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println(
                            "pstmt.setTimestamp(paramIndex,new Timestamp(YTimestamp.getNullTimestamp().getTime()));");
                    out.println("paramIndex++ ;");
                    out.untab();
                    out.println("}");
                }
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("pstmt.setTimestamp(paramIndex,new Timestamp(aDBObject." +
                        varName + ".getYTimestamp().getTime()));");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("boolean") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("pstmt.setBoolean(paramIndex,aDBObject." + varName + ");");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( "CLOB".equals(col.getType()) ) {
                out.println("if ( aDBObject.flags.get(" +
                        col.getFlagId() + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("if (aDBObject." + varName + " == null ) {");
                    out.tab();
                    out.println("pstmt.setNull(paramIndex, Types.CLOB);");
                    out.untab();
                    out.println("} else {");
                    out.tab();
                    out.println(
                            "pstmt.setCharacterStream(paramIndex,new java.io.StringReader(aDBObject." +
                                    varName + ")," + "aDBObject." + varName + ".length());");
                    out.untab();
                    out.println("}");
                } else {
                    out.println(
                            "pstmt.setCharacterStream(paramIndex,new java.io.StringReader(aDBObject." +
                                    varName + ")," + "aDBObject." + varName + ".length());");
                }
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");
            } else if ( "BLOB".equals(col.getType()) ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if (aDBObject." + varName + " == null ) {");
                out.tab();
                out.println("pstmt.setNull(paramIndex, Types.BLOB);");
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("byte[] buf = (byte[]) aDBObject." + varName + ";");
                out.println(
                        "pstmt.setBinaryStream(paramIndex,new java.io.ByteArrayInputStream(buf),buf.length);");
                out.untab();
                out.println("}");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("long") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("pstmt.setLong(paramIndex,aDBObject." + varName + ");");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("Long") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("if (aDBObject." + varName + " == null ) {");
                    out.tab();
                    out.println("pstmt.setNull(paramIndex, Types.DECIMAL);");
                    out.untab();
                    out.println("} else {");
                    out.tab();
                    out.println("pstmt.setLong(paramIndex,aDBObject." + varName +
                            ".longValue());");
                    out.untab();
                    out.println("}");
                } else {
                    out.println("pstmt.setLong(paramIndex,aDBObject." + varName +
                            ".longValue());");
                }
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("double") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("pstmt.setDouble(paramIndex,YFCDoubleUtils.roundOff(aDBObject." +
                        varName + "," + col.getDecimalDigits() + "));");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("Double") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("if (aDBObject." + varName + " == null ) {");
                    out.tab();
                    out.println("pstmt.setNull(paramIndex, Types.DECIMAL);");
                    out.untab();
                    out.println("} else {");
                    out.tab();
                    out.println("pstmt.setDouble(paramIndex,YFCDoubleUtils.roundOff(aDBObject." +
                            varName + ".doubleValue()," + col.getDecimalDigits() + "));");
                    out.untab();
                    out.println("}");
                } else {
                    out.println("pstmt.setDouble(paramIndex,YFCDoubleUtils.roundOff(aDBObject." +
                            varName + ".doubleValue()," + col.getDecimalDigits() + "));");
                }
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else {
                throw new UnsupportedOperationException("Found undefined type [" +
                        col.getJavaType() + "] for Entity [" + entity.getName() +
                        "] for Column name [" + col.getColumnName() + "] having datatype [" +
                        col.getDataType() + "].\n");

            }
        }

        if (!YFCCommon.isVoid(lockId)) {
            out.println("if ( lockidCheck ) {");
            out.tab();
            out.println("pstmt.setLong(paramIndex++,aDBObject." +
                    lockId.getVariableName() + ");");
            out.untab();
            out.println("}");
        }

        for (int i = 0; i < pks.length; i++) {
            Attribute col = (Attribute) entity.getAttribute(pks[i]);
            if ( "NUMBER".equals(col.getType()) ) {
                out.println("pstmt.setLong(paramIndex++,aDBObject." +
                        col.getVariableName() + ");");
            } else {
                out.println(
                        "setStringIntoPS(ctx,aDBObject.getResolvedPool(),pstmt,paramIndex++,aDBObject." +
                                col.getVariableName() + "," + col.isInUpperCaseOnly() + "," +
                                isCharField(col) + " );");
            }
        }

        out.println("int euRetVal = pstmt.executeUpdate();");
        out.println("if ( euRetVal!= 1 ) {");
        out.tab();
        out.println("YFCException yex = new YFCException(YFCDBException.YFC_DB_UPDATE_OPERATION_FAILED);");
        out.println(
                "yex.setAttribute(\"ErrorRelatedMoreInfo\",\"The Statement that was being executed is [\"+updateLog+\"]\");");
        out.println("throw yex;");
        out.untab();
        out.println("}");

        out.println("aDBObject.setFlags(false);");
        if (!YFCCommon.isVoid(lockId)) {
            out.println("aDBObject." + lockId.getVariableName() + " = lock;");
        }
        out.untab();
        out.println("} catch (SQLException ex) { ");
        out.tab();
        out.println(
                " YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(this), getTableCode());");
        out.println(" dbex.setSqlStatement(updateLog);");
        out.println("throw dbex;");
        out.untab();
        out.println("} finally {");
        out.tab();
        out.println("endTimer(\"" +
                entity.getClassName() + "DBHome.update\", updateLog);");
        out.println("closeStatement(pstmt); ");
        out.untab();
        out.println("}");


        if (entity.isAuditRequired()) {
            out.println("try	{");
            out.tab();
            out.println("YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();");
            out.println("oAuditHandler.createAuditForUpdatedRecord(ctx, aDBObject, getTableCode() );");
            out.untab();
            out.println("}	catch(Exception e)	{");
            out.tab();
            out.println("throw new YFCException(e);");
            out.untab();
            out.println("}");
        }

        //Manage colony data
        if (entity.getColonyMap() != null) {
            ColonyMap map = entity.getColonyMap();
            String varName = map.getAttribute().getVariableName();
            out.println();
            out.println("String newColonyId = aDBObject.getNewColonyAssignment();");
            out.println("if(!YFCCommon.isVoid(newColonyId)) {");
            out.tab();
            out.println("PLTColonySync.getInstance().manageColonyMap(ctx, \"" + map.getMapType() +
                    "\", aDBObject." + varName + ", newColonyId);");
            out.println("aDBObject.resetNewColonyAssignment();");
            out.untab();
            out.println("}");
        }

        out.println("if(!DISABLE_EXTENSIONS) {");
        out.tab();
        out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_UPDATE, aDBObject);");
        out.untab();
        out.println("}");
        out.untab();

        out.println("}");
        out.println(2);


        out.println("/** ");
        out.println("* Updates the record based on the whereclause passed as String");
        out.println("* @param ctx YFCDBContext object");
        out.println("* @param aDBObject  - " + entity.getClassName() +
                "Base object for the entity");
        out.println("* @param pltQryBuilder the where clause as String.");
        out.println("* @return nothing int.");
        out.println("*");
        out.println("*/");
        out.println("public int updateWithWhere(YFCDBContext ctx,"
                + entity.getClassName() +
                "Base aDBObject, PLTQueryBuilder pltQryBuilder) throws YFCDBException {");
        out.tab();
        out.println("return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);");
        out.untab();
        out.println("}");
        out.println(2);

        out.println("public int updateWithWhere(YFCDBContext ctx,"
                + entity.getClassName() +
                "Base aDBObject, PLTQueryBuilder pltQryBuilder, boolean forceLockid) throws YFCDBException {");
        out.tab();
        out.println("if ( suppressHistory(ctx, \"updateWithWhere\") ) {");
        out.tab();
        out.println(
                "throw new YFCException(PLTErrorCodes.YCP_UPDATE_WHILE_HISTORY_SUPPRESSED);");
        out.untab();
        out.println("}");

        out.println("if ( pltQryBuilder != null  ) {");
        out.tab();
        out.println("pltQryBuilder = pltQryBuilder.clone();");
        out.untab();
        out.println("}");

        if (!entity.isHangOff()) {
            out.println("updateHangoffRecursive(ctx, aDBObject);");
        }

        out.println("if ( aDBObject == null || !aDBObject.hasChanged() ) {");
        out.tab();
        out.println("return 0;");
        out.untab();
        out.println("}");

        if (modifyProgId != null) {
            out.println("aDBObject.set" +
                    modifyProgId.getName() + "(ctx.getProgID());");
        }
        if (modifyUserId != null) {
            out.println("aDBObject.set" +
                    modifyUserId.getName() + "(ctx.getUserID());");
        }
        if (!genForUpgradeUtilityClass) {
            if (modifyTS != null) {
                String defaultVal =
                        "YTimestamp.newTimestamp(ctx.getDBDate().getTime())";
                if (modifyTS.getJavaType().equalsIgnoreCase("YDate")) {
                    defaultVal = "YDate.newDate(ctx.getDBDate().getTime())";
                }
                out.println("aDBObject.set" +
                        modifyTS.getName() + "(" + defaultVal + ");");
            }
        }

        //Invoke DS ( Data Security ) extensionpoint
        out.println("if(!DISABLE_EXTENSIONS) {");
        out.tab();
        out.println("invokeDataSecurityExtensions(ctx,YFCDSExtensionPointRegistry.DS_EP_BEFORE_UPDATE_WITH_WHERE,pltQryBuilder);");
        out.untab();
        out.println("}");

        if (!YFCCommon.isVoid(lockId)) {
            out.println("boolean lockidCheck = aDBObject.get" +
                    lockId.getName() + "() != YFCEntity.NO_LOCKID;");
        }
        out.println("StringBuffer updclause = new StringBuffer();");
        out.println("List    clobList = null;");
        out.println("List blobList= null;");
        out.println("int euRetVal=0;");
        for (Iterator i = entity.attributeIterator(); i.hasNext();) {
            Attribute col = (Attribute) i.next();
            if ( col.isVirtual() ) continue;
            String varName = col.getVariableName();
            isTS = col.getName().equalsIgnoreCase("createts") ||
                    col.getName().equalsIgnoreCase("modifyts");

            if ( col.getName().equalsIgnoreCase("LockId")) {
                out.println("if(forceLockid) {");
                out.tab();
            }

            if ( col.getName().compareToIgnoreCase("CreateTS") == 0 ||
                    col.getName().compareToIgnoreCase("CreateProgId") == 0 ||
                    col.getName().compareToIgnoreCase("CreateUserId") == 0 ||
                    col.isPrimaryKey()) {
                // creation columns and primary keys are never updated
            } else if ( col.getJavaType().equals("String") &&
                    !"CLOB".equals(col.getType()) ) {

                if ( col.isNullable() ) {
                    out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")) {");
                    out.tab();
                    out.println(
                            "updclause.append(\"," + col.getColumnName() + " = \");");
                    out.println("if ( aDBObject." + varName + "==null) {");
                    out.tab();
                    out.println("updclause.append(\" null \");");
                    out.untab();
                    out.println("}");
                    out.println("else {");
                    out.tab();
                    out.println("updclause.append('\\'');");
                    out.println(
                            "updclause.append(fixDBString(aDBObject." + varName + "," +
                                    col.isInUpperCaseOnly() + "));");
                    out.println("updclause.append('\\'');");
                    out.untab();
                    out.println("}");
                    out.untab();
                    out.println("}");
                    out.tab();
                    out.untab();

                } else {

                    out.println("if ( aDBObject.flags.get(" +
                            col.getFlagId() + ") ) {");
                    out.tab();
                    out.println("if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println(
                            "updclause.append(\"," + col.getColumnName() + " = \");");
                    out.println("updclause.append('\\'');");
                    out.println("if ( aDBObject." + varName + ".length() != 0 ){ ");
                    out.tab();
                    out.println(
                            "updclause.append(fixDBString(aDBObject." + varName + "," +
                                    col.isInUpperCaseOnly() + "));");
                    out.untab();
                    out.println("}else{");
                    out.tab();
                    out.println("updclause.append(' ');");
                    out.untab();
                    out.println("}");
                    out.println("updclause.append('\\'');");
                    out.untab();
                    out.println("}");
                    out.untab();
                    out.println("}");
                }
            } else if ( col.getJavaType().equals("YDate") ||
                    col.getJavaType().equals("YTimestamp") ||
                    col.getJavaType().equals("YTime") ) {

                if ( col.isNullable() ) {
                    out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")) {");
                    out.tab();
                    out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                    out.println("if ( YFCCommon.isVoid(aDBObject." + varName +
                            ")) {");
                    out.tab();
                    out.println("updclause.append(\" null \");");
                    out.untab();
                    out.println("}");
                    out.println("else {");
                    out.tab();
                    out.println("updclause.append(" +
                            "formatTimestamp(aDBObject." + varName + "));");
                    out.untab();
                    out.println("}");
                    out.untab();
                    out.tab();
                    out.untab();

                } else {
                    out.println("if ( aDBObject.flags.get(" + col.getFlagId() +
                            ") &&  aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                    out.println("updclause.append(" +
                            "formatTimestamp(aDBObject." + varName + "));");
                    out.untab();
                }
                out.println("}");

            } else if ( col.getType().equals("boolean") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                out.println(
                        "updclause.append('\\'');" +
                                "updclause.append(aDBObject." + varName + "?'1':'0');" +
                                "updclause.append('\\'');");
                out.untab();
                out.println("}");

            } else if ( "CLOB".equals(col.getType()) ) {
                hasClob = true;
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if ( aDBObject." + varName + " != null ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                out.println("if ( aDBObject." + varName + ".length() != 0 ) {");
                out.tab();
                out.println("updclause.append('?');");
                out.println("if ( clobList == null ) clobList = new ArrayList();");
                out.println("clobList.add(aDBObject." + varName + ");");
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("updclause.append('\\'');");
                out.println("updclause.append(' ');");
                out.println("updclause.append('\\'');");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else if ( "BLOB".equals(col.getType()) ) {
                hasBlob = true;
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if ( aDBObject." + varName + " != null ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                out.println("if ( aDBObject." + varName + ".length != 0 ) {");
                out.tab();
                out.println("updclause.append('?');");
                out.println("if ( blobList == null ) blobList = new ArrayList();");
                out.println("blobList.add(aDBObject." + varName + ");");
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("updclause.append('\\'');");
                out.println("updclause.append(' ');");
                out.println("updclause.append('\\'');");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");
            } else if ( col.isNullable() &&
                    ("Double".equals(col.getJavaType()) || "Long".equals(col.getJavaType())) ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                out.println("if ( aDBObject." + varName + "==null) {");
                out.tab();
                out.println("updclause.append(\" null \");");
                out.untab();
                out.println("} else {");
                out.tab();
                if ( "Double".equals(col.getJavaType()) ) {
                    out.println(
                            "updclause.append(YFCDoubleUtils.roundOff(aDBObject." + varName +
                                    ".doubleValue()," + col.getDecimalDigits() + "));");
                } else {
                    out.println("updclause.append(aDBObject." + varName + ");");
                }
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                if ( "DOUBLE".equalsIgnoreCase(col.getJavaType()) ) {
                    if ( "Double".equals(col.getJavaType()) ) {
                        out.println(
                                "updclause.append(YFCDoubleUtils.roundOff(aDBObject." + varName +
                                        ".doubleValue()," + col.getDecimalDigits() + "));");
                    } else {
                        out.println(
                                "updclause.append(YFCDoubleUtils.roundOff(aDBObject." + varName +
                                        "," + col.getDecimalDigits() + "));");
                    }
                } else {
                    out.println("updclause.append(aDBObject." + varName + ");");
                }
                out.untab();
                out.println("}");
            }

            if ( col.getName().equalsIgnoreCase("LockId")) {
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = " + col.getColumnName()+ " + 1\");");
                out.untab();
                out.println("}");
            }

        }
        out.println("updclause.deleteCharAt(0);");
        out.println();
        out.println();
        out.println("updclause.insert(0,\"update \"+getSQLComment()+\" \"+getTableName()+\"  set \" );");
        out.println("if(!YFCCommon.isVoid(pltQryBuilder))");
        out.tab();
        out.println("updclause.append(pltQryBuilder.getWhereClause());");
        out.untab();

        out.println("startTimer(\"" + entity.getClassName() + "DBHome.update\");");
        out.println("sqlLog(updclause);");


        if ( !hasClob && !hasBlob ) {
            out.println("PreparedStatement pstmt = null;");
            out.println("try {");
            out.tab();
            out.println("pstmt = prepareCall(ctx,aDBObject.getResolvedPool(),updclause.toString());");
            out.println("if(!YFCCommon.isVoid(pltQryBuilder))");
            out.tab();
            out.println("super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());");
            out.untab();
            out.println("euRetVal = pstmt.executeUpdate();");
        } else {
            out.println("PreparedStatement pstmt = null;");
            out.println("try {");
            out.tab();
            out.println("pstmt = prepareCall(ctx,null,updclause.toString());");
            out.println("if ( clobList != null ) {");
            out.tab();
            out.println("for ( int i =0; i < clobList.size(); i++ ) {");
            out.tab();
            out.println("String str = (String)clobList.get(i);");
            out.println(
                    "pstmt.setCharacterStream(i+1,new java.io.StringReader(str),str.length());");
            out.untab();
            out.println("}");
            out.untab();
            out.println("}");
            out.println("if ( blobList != null ) {");
            out.tab();
            out.println("for ( int i =0; i < blobList.size(); i++ ) {");
            out.tab();
            out.println("byte[] buf = (byte[])blobList.get(i);");
            out.println(
                    "pstmt.setBinaryStream(i+1,new java.io.ByteArrayInputStream(buf),buf.length);");
            out.untab();
            out.println("}");
            out.untab();
            out.println("}");
            out.println("euRetVal = pstmt.executeUpdate();");
        }

        out.println("aDBObject.setFlags(false);");
        out.untab();
        out.println("} catch (SQLException ex) { ");
        out.tab();
        out.println(
                " YFCDBException dbex = getYFCException(ctx,ex,ctx.getDBType(this),getTableCode());");
        out.println(" dbex.setSqlStatement(updclause.toString());");
        out.println("throw dbex;");
        out.untab();
        out.println("} finally {");
        out.tab();
        out.println("endTimer(\"" +
                entity.getClassName() + "DBHome.update\",updclause.toString());");
        out.println("closeStatement(pstmt); ");
        out.untab();
        out.println("}");
        out.untab();

        out.println("return euRetVal;");
        out.println("}");
        out.println(2);
    }

}
