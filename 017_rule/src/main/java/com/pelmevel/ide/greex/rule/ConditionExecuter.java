/*
 * Stores Greex condition XML in the YFS_CONDITION table and reads condition, process type and
 * organization data back, all through one JDBC connection and one statement held in static fields.
 * createStatement must run first: it opens the connection with auto-commit off, and the query and
 * update methods then share that statement until closeConnection commits or rolls back and closes
 * it. Errors are logged rather than thrown; some also clear a static success flag that
 * createStatement resets and isSuccess reports, so a caller checks the flag after a batch of
 * calls. Text values go into the SQL strings after escapeSqlReservedChars doubles their single
 * quotes. testConnection stands apart and opens and closes its own connection.
 */
package com.pelmevel.ide.greex.rule;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.model.YDEJdbcConnection;
import com.pelmevel.ide.greex.rule.model.ConditionKeyModel;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class ConditionExecuter
{
    /**
     * The quote character that escapeSqlReservedChars looks for and doubles.
     */
    private static final char SINGLE_QUOTE      = '\'';
    /**
     * Shared connection opened by createStatement and committed or rolled back, then closed, by
     * closeConnection.
     */
    private static Connection conn              = null;

    /**
     * The one statement that executeCondition, checkConditionKeyExists, getConditionsMap and
     * getInformationFromDatabase all run on. Running a new query on it closes any result set it
     * returned before, so these calls work strictly one after another.
     */
    private static Statement stmt               = null;
    
    /**
     * Starts true and is set true again by createStatement. Failures in executeCondition,
     * createStatement and closeConnection set it false, but failed reads in the query methods only
     * log.
     */
    private static boolean isSuccess            = true;

    /**
     * Inserts the condition into YFS_CONDITION, or updates it when the condition key already exists.
     *
     * @param xmlDoc
     * @param conditionKey
     * @param processTypeKey 
     * @param ownerKey 
     * @param conditionId
     */
    public static void executeCondition(Document xmlDoc, String conditionKey, String processTypeKey, String ownerKey, String conditionId)
    {
        try
        {
            String xmlString        = null;
            
            // CONDITION_NAME defaults to the key and is replaced by the root element's name
            // attribute when that attribute is not void.
            String conditionName        = conditionKey;
            
            String returnType           = "BOOLEAN";
            
            if (!YDEUtils.isVoid(xmlDoc.getDocumentElement().getAttribute("name")))
                conditionName           = xmlDoc.getDocumentElement().getAttribute("name");
            // After this step conditionId is void only when conditionKey is void too.
            if (YDEUtils.isVoid(conditionId)) {
                conditionId             = conditionKey;
            }
            // The id is written onto the root before serialization, so the stored XML carries the
            // same id as the CONDITION_ID column.
            xmlDoc.getDocumentElement().setAttribute("id", conditionId);
            // RETURN_TYPE comes from the root's returnType attribute when it is present. Otherwise
            // the document gets a returnType attribute before it is serialized below, and the
            // column is given its own default.
            if (!YDEUtils.isVoid(xmlDoc.getDocumentElement().getAttribute("returnType")))
                returnType              = xmlDoc.getDocumentElement().getAttribute("returnType");
            else {
                xmlDoc.getDocumentElement().setAttribute("returnType", "String");
                returnType              = "Boolean";
            }

                // Serialization has to come after all the attribute edits above. The result is
                // escaped once here and then used unchanged in both the UPDATE and the INSERT.
                xmlString               = escapeSqlReservedChars(YDEXmlUtils.getString(xmlDoc));
    
            // Runs a count query on the shared statement to choose between the UPDATE and the
            // INSERT.
            boolean conditionKeyExists  = checkConditionKeyExists(conditionKey);
    
            int rows = 0;
    
            // An existing row has only its value, return type and possibly its id replaced. Name,
            // owner, process type and the audit columns are set only when a row is inserted.
            if (conditionKeyExists)
            {
                // Because conditionId was defaulted above, this branch is skipped only when both
                // the id and the key are void.
                if (!YDEUtils.isVoid(conditionId))
                    rows = stmt.executeUpdate("UPDATE YFS_CONDITION set CONDITION_VALUE='" + xmlString + "',CONDITION_ID='" + escapeSqlReservedChars(conditionId) + "',RETURN_TYPE='" + escapeSqlReservedChars(returnType) + "' where CONDITION_KEY='" + escapeSqlReservedChars(conditionKey) + "'");
                else
                    rows = stmt.executeUpdate("UPDATE YFS_CONDITION set CONDITION_VALUE='" + xmlString + "',RETURN_TYPE='" + escapeSqlReservedChars(returnType) + "' where CONDITION_KEY='" + escapeSqlReservedChars(conditionKey) + "'");
            }
            else
                stmt.executeUpdate("INSERT INTO YFS_CONDITION(CONDITION_KEY,CONDITION_ID,CONDITION_NAME,CONDITION_VALUE,RETURN_TYPE,TYPE,OWNER_KEY,PROCESS_TYPE_KEY,GROUP_ID,CREATEUSERID,MODIFYUSERID,CREATEPROGID,MODIFYPROGID)" + " VALUES ('" 
                        + escapeSqlReservedChars(conditionKey) + "','" 
                        + escapeSqlReservedChars(conditionId) + "','" 
                        + escapeSqlReservedChars(conditionName) + "','" 
                        + xmlString + "','"
                        + escapeSqlReservedChars(returnType) + "','ADVANCED_XML','" 
                        + escapeSqlReservedChars(ownerKey) + "','" 
                        + escapeSqlReservedChars(processTypeKey) + "','Default','admin','admin','GreexEditor','GreexEditor')");
        }
        catch(Exception e)
        {
            // Any exception, from the XML as well as from SQL, ends the method here. The caller
            // learns of it only through isSuccess().
            YDEUtils.log(e);
            isSuccess = false;
        }

    }
    
    /**
     * Doubles every single quote so the string can be embedded in a SQL literal.
     */
    public static String escapeSqlReservedChars(String inputStr)
    {
        // Returns the input unchanged when YDEUtils.isVoid reports it void or it contains no
        // quote. For example, "O'Neil" becomes "O''Neil".
        if((!YDEUtils.isVoid(inputStr)) && (inputStr.indexOf(SINGLE_QUOTE) != -1))
        {
            StringBuffer strBuf = new StringBuffer();
            // Copies each character and appends a second quote after each quote, so "a'b'" of
            // length 4 becomes "a''b''" of length 6.
            for(int i = 0; i < inputStr.length(); i++)
            {
                strBuf.append(inputStr.charAt(i));
                if(inputStr.charAt(i) == SINGLE_QUOTE)
                    strBuf.append(SINGLE_QUOTE);
            }

            return strBuf.toString();
        } else
        {
            return inputStr;
        }
    }

    /**
     * @return the isSuccess.
     */
    public static boolean isSuccess()
    {
        return isSuccess;
    }
    /**
     * @param isSuccess The isSuccess to set.
     */
    public static void setSuccess(boolean isSuccess)
    {
        ConditionExecuter.isSuccess = isSuccess;
    }

    /**
     * @param conditionKey
     * @return boolean
     */
    private static boolean checkConditionKeyExists(String conditionKey)
    {
        ResultSet rs;
        try
        {
            // COUNT returns a single row, so the loop below reads at most one value.
            rs = stmt.executeQuery("select count(CONDITION_KEY) from YFS_CONDITION where CONDITION_KEY='"+escapeSqlReservedChars(conditionKey)+"'");
    
            while(rs.next())
            {
                // A count of 1 or more means the key exists. A SQLException is logged and yields
                // false, which sends executeCondition down the insert path.
                if(rs.getInt(1) > 0)
                    return true;
            }
        }
        catch(SQLException e)
        {
            YDEUtils.log(e);
        }
        return false;
    }

    /**
     * @param jdbcConnection
     * @return Statement
     */
    public static Statement createStatement(YDEJdbcConnection jdbcConnection)
    {
        try
        {
            // The flag is reset first, so after this call it reflects only this session.
            resetIsSuccess();
            Class.forName(jdbcConnection.getDriver());
            conn = DriverManager.getConnection(jdbcConnection.getUrl(), jdbcConnection.getUserid(), jdbcConnection.getPasswd());
            // With auto-commit off, every update stays pending until closeConnection(true) commits
            // it or closeConnection(false) rolls it back.
            conn.setAutoCommit(false);
            stmt = conn.createStatement();
        }
        catch(Exception ex)
        {
            isSuccess = false;
            YDEUtils.log(ex);
        }
        // If opening fails, the value returned is whatever stmt already held, which is null when
        // no statement was ever created.
        return stmt;
    }

    public static void resetIsSuccess()
    {
        isSuccess = true;
    }

    /**
     * @param commit
     */
    public static void closeConnection(boolean commit)
    {
        try
        {
            // true commits. false rolls back, but only when a connection exists.
            if(commit)
                conn.commit();
            else if (conn != null)
                conn.rollback();
        }
        catch(Exception ex)
        {
            isSuccess = false;
            YDEUtils.log(ex);
        }
        // Closing is done in its own try, so a failed commit or rollback still lets the statement
        // and connection be closed.
        try
        {
            if (stmt != null)
                stmt.close();
            if (conn !=null)
                conn.close();
        }
        catch(Exception ex)
        {
            isSuccess = false;
            YDEUtils.log(ex);
        }
    }

    /**
     * Maps a ConditionKeyModel, built from each row's key and the MODIFYTS value in milliseconds,
     * to the stored condition XML. A SQLException partway through returns the entries read up to
     * that point.
     */
    public static Map getConditionsMap()
    {
        Map conditionsMap = new HashMap();
        try
        {
            ResultSet rs = stmt.executeQuery("SELECT CONDITION_KEY, CONDITION_VALUE, MODIFYTS FROM YFS_CONDITION");
            while(rs.next())
            {
                String conditionKey = rs.getString(1);
                String conditionValue = rs.getString(2);
                Date date = rs.getDate(3);

                ConditionKeyModel model = new ConditionKeyModel(conditionKey, date.getTime());
                conditionsMap.put(model, conditionValue);
            }
            return conditionsMap;
        }
        catch(SQLException e)
        {
            YDEUtils.log(e);
        }
        return conditionsMap;
    }

    /**
     * @param processTypeKeyList
     * @param ownerKeyList
     * @param conditionKeyList
     * @param conditionIdProcessTypeKeyOwnerkeyList
     */
    public static void getInformationFromDatabase(List processTypeKeyList, List ownerKeyList, List conditionKeyList, List conditionIdProcessTypeKeyOwnerkeyList)
    {
        try
        {
            // The three queries reuse rs in sequence, and each new executeQuery closes the
            // previous result set. If one fails, the lists keep what was added before it.
            ResultSet rs = stmt.executeQuery("SELECT PROCESS_TYPE_KEY FROM YFS_PROCESS_TYPE");
            while(rs.next())
            {
                String processTypeKey = rs.getString(1);
                processTypeKeyList.add(processTypeKey.trim());
            }
            
            rs = stmt.executeQuery("SELECT ORGANIZATION_KEY FROM YFS_ORGANIZATION");
            while(rs.next())
            {
                String ownerKey = rs.getString(1);
                ownerKeyList.add(ownerKey.trim());
            }
            
            rs = stmt.executeQuery("SELECT CONDITION_KEY, CONDITION_ID, PROCESS_TYPE_KEY, OWNER_KEY FROM YFS_CONDITION");
            while(rs.next())
            {
                String conditionKey = rs.getString(1).trim();
                String conditionId  = rs.getString(2).trim();
                String processTypeKey = rs.getString(3).trim();
                String ownerKey = rs.getString(4).trim();
                conditionKeyList.add(conditionKey);
                // Joins the trimmed id, process type key and owner key with no separator. For
                // example, "C1", "PT" and "ORG" give "C1PTORG".
                conditionIdProcessTypeKeyOwnerkeyList.add(conditionId + processTypeKey + ownerKey);
            }
            
        }
        catch(SQLException e)
        {
            YDEUtils.log(e);
        }
    }
    
    /**
     * Uses a local connection that hides the static conn, so the shared session is untouched.
     * Returns true only if the driver loads and a connection is obtained. A missing driver class,
     * for example, is logged and gives false.
     */
    public static boolean testConnection(String driverClass, String username, String password, String url) {
        boolean isValid = false;
        Connection conn = null;
        try
        {
             Class.forName(driverClass);
             conn = DriverManager.getConnection(url,username, password);
             if(conn != null) {
                 isValid = true;
             }
        } catch (ClassNotFoundException ex)
        {
            YDEUtils.log(ex);
        }
        catch (SQLException ex)
        {
            YDEUtils.log(ex); 
        }
        finally {
            // The connection is closed in finally whether or not it opened. A failure while
            // closing returns false even if the connection had opened.
            try {
                if(conn != null)
                    conn.close();
                conn = null;
            } catch (SQLException ex) {
                YDEUtils.log(ex);
                return false;
            }
        }

        return isValid;

    }
}
