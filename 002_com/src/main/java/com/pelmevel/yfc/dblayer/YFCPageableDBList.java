/*
 * Pages through the rows of a caller-supplied SELECT by the values of a unique key rather than by
 * row offsets, turning each row into a child element of a given DOM element. The constructor cuts
 * any GROUP BY tail off the statement and records whether a WHERE exists. getNextPage and
 * getPreviousPage then insert a key-range condition, re-append the GROUP BY and add an ORDER BY
 * over the key columns. getData runs that query, builds up to pageSize children and returns a
 * URL-encoded token with a more-rows flag, the page number and the key values of the page's first
 * and last rows. That token is the only state passed between page calls; the column type map
 * filled by the first query stays on the instance.
 */
package com.pelmevel.yfc.dblayer;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YFCPageableDBList extends YFCObject {
	/**
	 * Only getString uses this pattern; token date values come from the element's own timestamp
	 * toString instead.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	NumberFormat decimalFormat = new DecimalFormat("#.####");
	NumberFormat longFormat = new DecimalFormat("#");
	/**
	 * Maps each column name to its JDBC type code; it is filled from the first query's metadata
	 * and never refreshed afterwards.
	 */
	Map columnTypes = new HashMap();
	/**
	 * The shared DecimalFormat instances keep internal state, so calls through these helpers are
	 * serialized.
	 */
	synchronized String format(long value) {
		return longFormat.format(value);
	}
	synchronized String format(double value) {
		return decimalFormat.format(value);
	}
	public String getGroupBy() {
		// Returns an empty string when unset so callers can append it to the SQL unconditionally.
		return (groupBy==null?"":groupBy);
	}
	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}
	public boolean getHasWhereClause() {
		return hasWhereClause;
	}
	public void setHasWhereClause(boolean hasWhereClause) {
		this.hasWhereClause = hasWhereClause;
	}
	private int pageSize=10;
	private String selectStmt;
	private String uniqueKey[];
	private String groupBy;
	private boolean hasWhereClause;
	private String elementName;
	private Map attributeNameMap;
	private Map attributeDatatypeMap;
	public YFCPageableDBList(String aSelectStatement,String[] aUniqueKey,String anElementName) {
		this(aSelectStatement,aUniqueKey,anElementName,null);
	}
	public YFCPageableDBList(String sSelectStatement,String[] aUniqueKey,String anElementName,Map anAttributeNameMap) {
		this(sSelectStatement,aUniqueKey,anElementName,anAttributeNameMap,null);
	}
	public YFCPageableDBList(String selectStatement, String[] aUniqueKey, String anElementName, Map anAttributeNameMap, Map anAttributeDatatypeMap) {
		super();
		processStatement(selectStatement);
		setUniqueKey(aUniqueKey);
		setElementName(anElementName);
		setAttributeNameMap(anAttributeNameMap);
		setAttributeDatatypeMap(anAttributeDatatypeMap);
	}
	
	private void processStatement(String stmt){
		int index=0;
		String tstr=stmt.toUpperCase();
		// Ordering is always generated from the unique key, so a statement with ORDER BY is
		// rejected; only the first "ORDER", in any case, followed by spaces or tabs and BY counts.
		if((index=tstr.indexOf("ORDER"))!=-1){
			index+=5;
			while(tstr.charAt(index)==' ' || tstr.charAt(index)=='\t') index++;
				if(tstr.startsWith("BY",index)){
				throw new IllegalArgumentException("ORDER_BY_CLAUSE_IS_INVALID");
			}
		}
		// GROUP BY must come after the generated key condition. For "SELECT A FROM T WHERE X=1
		// GROUP BY A" the statement becomes "SELECT A FROM T WHERE X=1 " and groupBy becomes
		// "GROUP BY A".
		if((index=tstr.indexOf("GROUP"))!=-1){
			int groupByStart=index;
			index+=5;
			while(tstr.charAt(index)==' ' || tstr.charAt(index)=='\t') index++;
			if(tstr.startsWith("BY", index)){
				setGroupBy(stmt.substring(groupByStart));
				stmt=stmt.substring(0,groupByStart);
				tstr=tstr.substring(0,groupByStart);
			}
		}
		setSelectStmt(stmt);
		// This searches only the text left after GROUP BY was removed, and decides whether the key
		// condition is joined with AND or starts with WHERE.
		if((index=tstr.indexOf("WHERE"))!=-1){
			setHasWhereClause(true);			
		}
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	protected void closeStatement(Statement stmt) throws SQLException {
		if(stmt!=null) stmt.close();
	}
	protected void closeResultSet(ResultSet rs) throws SQLException{
		if(rs!=null) rs.close();
	}
	/**
	 * Turns a token from getToken back into a map from PKeyN and NKeyN to the stored key values.
	 */
	private Map getMapFor(String str)throws Exception{
		Map retVal=new HashMap();
		str=URLDecoder.decode(str);
		StringTokenizer st=new StringTokenizer(str,"|");
		st.nextToken(); //skip the start / end flag
		st.nextToken(); //skip the page number
		while(st.hasMoreTokens()){
			// Two tokens are read per entry, the name and then its value.
			retVal.put(st.nextToken(),st.nextToken());
		}
		return retVal;
	}
	/**
	 * An empty or null token means the first page, with no key condition and page number 0; the
	 * token returned then carries page 1.
	 */
	public String getNextPage(YFCDBContext ctx,String token,YFCElement element) throws SQLException,Exception{
		StringBuffer sql = new StringBuffer(getSelectStmt());
		int pageNo=0;
		List params=new ArrayList();
		if(token!=null && !"".equals(token)){
			sql.append(getNextWhereClause(ctx,token,params)); 
			pageNo=getPageNumber(token);
		}
		sql.append(getGroupBy());
		// Rows are read in ascending key order, starting just after the NKey values, which belong
		// to the last row of the page that produced the token.
		sql.append(getNextOrderBy());
		return getData(ctx,sql.toString(),element,true,pageNo,params);
	}
	public String getPreviousPage(YFCDBContext ctx,String token,YFCElement element) throws SQLException,Exception{
		StringBuffer sql = new StringBuffer(getSelectStmt());
		if(token!=null && !"".equals(token)){
			List params=new ArrayList();
			sql.append(getPreviousWhereClause(ctx,token,params));
			sql.append(getGroupBy());
			sql.append(getPreviousOrderBy());
			// The query reads descending from the first row shown, and getData reverses the rows
			// again, so they come back in ascending order.
			return getData(ctx,sql.toString(),element,false,getPageNumber(token),params);
		}else{
			// Without a token there is no first-row key to read backwards from.
			throw new RuntimeException(token+"_First_Page__>_Cannot_get_Previous_Page");
		}		
	}
	private String getPreviousOrderBy(){
		StringBuffer sbuf=new StringBuffer();
		sbuf.append(" ORDER BY ");
		for (int i=0;i<uniqueKey.length;i++){
			if(i!=0) sbuf.append(',');
			sbuf.append(uniqueKey[i]);
			sbuf.append(" DESC ");
		}
		return sbuf.toString();
	}
	private String getNextOrderBy(){
		StringBuffer sbuf=new StringBuffer();
		sbuf.append(" ORDER BY ");
		for (int i=0;i<uniqueKey.length;i++){
			if(i!=0) sbuf.append(',');
			sbuf.append(uniqueKey[i]);
			sbuf.append(" ASC ");
		}
		return sbuf.toString();
	}
	/**
	 * When a parameter list is given, non-DATE values are bound as '?' and added to params in the
	 * order they appear in the SQL; DATE values, and every value when params is null, are inlined
	 * through getSQLDataValue.
	 */
	private void appendKeyValue(StringBuffer sbuf, YFCDBContext ctx, String key, String value, List params) throws YFCException{
		if(params!=null && !"DATE".equals(getAttrDatatype(key))){
			sbuf.append('?');
			params.add(value);
		}else{
			sbuf.append(getSQLDataValue(ctx, key, value));
		}
	}
	private String getPreviousWhereClause(YFCDBContext ctx,String token) throws Exception{
		return getPreviousWhereClause(ctx,token,null);
	}
	/**
	 * Builds a lexicographic "less than" over the key columns. With keys A,B and PKey values 5,7
	 * it yields ( A < 5 OR ( B < 7 AND A = 5 ) ), which selects rows sorting before the page's
	 * first row.
	 */
	private String getPreviousWhereClause(YFCDBContext ctx,String token,List params) throws Exception{
		StringBuffer sbuf=new StringBuffer();
		if(getHasWhereClause())
			sbuf.append(" AND ");
		else
			sbuf.append(" WHERE ");			
		if(uniqueKey.length!=0){
			sbuf.append(" ( ");
			Map map=getMapFor(token);
			for(int i=0;i<uniqueKey.length;i++){
				if(i!=0) sbuf.append(" OR ( ");
				sbuf.append(uniqueKey[i]);
				sbuf.append(" < ");
				appendKeyValue(sbuf, ctx, uniqueKey[i], (String)map.get("PKey"+i), params);
				for(int j=0;j<i;j++){
					sbuf.append(" AND ");
					sbuf.append(uniqueKey[j]);
					sbuf.append(" = ");
					appendKeyValue(sbuf, ctx, uniqueKey[j], (String)map.get("PKey"+j), params);
				}
				if(i!=0) sbuf.append(" ) ");
			}
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}
	private String getNextWhereClause(YFCDBContext ctx,String token) throws Exception{
		return getNextWhereClause(ctx,token,null);
	}
	/**
	 * Mirrors getPreviousWhereClause with ">" and the NKey values. With keys A,B and values 5,7 it
	 * gives ( A > 5 OR ( B > 7 AND A = 5 ) ).
	 */
	private String getNextWhereClause(YFCDBContext ctx,String token,List params) throws Exception{
		StringBuffer sbuf=new StringBuffer();
		if(getHasWhereClause())
			sbuf.append(" AND ");
		else
			sbuf.append(" WHERE ");	
		Map map=getMapFor(token);
		if(uniqueKey.length!=0){
			sbuf.append(" ( ");
			for(int i=0;i<uniqueKey.length;i++){
				if(i!=0) sbuf.append(" OR ( ");
				sbuf.append(uniqueKey[i]);
				sbuf.append(" > ");
				appendKeyValue(sbuf, ctx, uniqueKey[i], (String)map.get("NKey"+i), params);
				for(int j=0;j<i;j++){
					sbuf.append(" AND ");
					sbuf.append(uniqueKey[j]);
					sbuf.append(" = ");
					appendKeyValue(sbuf, ctx, uniqueKey[j], (String)map.get("NKey"+j), params);
				}
				if(i!=0) sbuf.append(" ) ");
			}
			sbuf.append(" ) ");
		}
		return sbuf.toString();
	}
	public String getSQLDataValue(YFCDBContext ctx, String attrName, String attrValue) throws YFCException{
		String attrDatatype = getAttrDatatype(attrName);
		// DATE values are parsed into a timestamp and written in the SQL date syntax that
		// YFCCommon produces; all other values become quoted string literals.
		if ((attrDatatype != null && "DATE".equals(attrDatatype))){
			return YFCCommon.formatTimestampForSQL(YTimestamp.newMutableTimestamp(attrValue));
		} else {
			// token values come from the client; escape quotes so they stay a literal
			String escaped = attrValue == null ? null : attrValue.replace("'", "''");
			return "'"+escaped+"'";
		}
	}
	public String getData(YFCDBContext ctx,String sql,YFCElement element,boolean ascending,int pageNo) throws SQLException{
		return getData(ctx,sql,element,ascending,pageNo,null);
	}
	private String getData(YFCDBContext ctx,String sql,YFCElement element,boolean ascending,int pageNo,List params) throws SQLException{
		Connection c=ctx.getConnection();
		PreparedStatement stmt=null;
		ResultSet rs=null;
		int counter=0;
		YFCElement first=null;
		YFCElement last=null;
		List l = new ArrayList();
		boolean afterLast=false;
		try{
			stmt=c.prepareStatement(sql);
			// Parameters are bound as strings in list order, which matches the order of the '?'
			// marks written by appendKeyValue.
			if(params!=null){
				for(int p=0;p<params.size();p++)
					stmt.setString(p+1,(String)params.get(p));
			}
			rs=stmt.executeQuery();
			ResultSetMetaData rsmd=rs.getMetaData();
			int colCount=rsmd.getColumnCount();
			// Column types are captured once; getTokenAttributeFor looks each unique key up by
			// name here, so every key name must match a column name reported by this metadata.
			if(columnTypes.size()==0){
				for(int i=0;i<colCount;i++)
					columnTypes.put(rsmd.getColumnName(i+1), new Integer(rsmd.getColumnType(i+1)));
			}
			// At most pageSize rows are turned into elements. The loop breaks as soon as the page
			// is full, so the rs.next() call that follows checks whether one more row exists.
			while(rs.next() && counter<getPageSize()){
				YFCElement child=element.getOwnerDocument().createElement(getElementName());
				for (int i=0;i<colCount;i++){
					String attrName=getAttrName(rsmd.getColumnName(i+1));
					// A column whose name the attribute map doesn't list gets a null name and is
					// left off the element.
					if (attrName != null) {
						// A column named QUANTITY, in any case, is stored through setQtyAttribute
						// instead of the type switch.
						if (rsmd.getColumnName(i + 1).toUpperCase().equals("QUANTITY")) {
							setQuantityAttribute(child, attrName, rs.getObject(i + 1));
						} else {
							setAttribute(child, attrName, rs.getObject(i + 1), rsmd.getColumnType(i + 1));
						}
					}
				}
			    if(ascending){
					l.add(child);
				}
			    else{
			    	// Descending reads arrive highest key first; inserting at the front restores
			    	// ascending order on the page.
			    	l.add(0, child);
			    }
			    if(counter==0) first=child;
				else last=child;
				counter++;
				if(getPageSize()==1) last=child;				
				if(counter==getPageSize()) break;
			}
			afterLast=rs.next();
			for (Iterator i=l.iterator();i.hasNext();){
				element.appendChild((YFCElement)i.next());
			}			
		}
		finally{
			closeResultSet(rs);
			closeStatement(stmt);
		}
		// Forward reads keep first/last as read and raise the page number. Backward reads swap
		// them, since the row read last is shown first, force the more-rows flag to 1 and lower
		// the page number; for example a previous read from page 3 returns page 2.
		return ascending?getToken(first,last,afterLast,pageNo+1):getToken(last,first,true,pageNo-1);
	}
	
	// Token layout: flag|pageNo|PKey0|value|...|NKey0|value|... (URL-encoded)
	private String getToken(YFCElement first, YFCElement last, boolean eol,int pageNo){
		StringBuffer sbuf=new StringBuffer();
		// A flag of 1 means more rows follow this page; isLastPage treats 0 as the end.
		sbuf.append(eol?'1':'0');
		sbuf.append('|');
		sbuf.append(pageNo);
		sbuf.append('|');
		if(first!=null)
			for (int i=0;i<uniqueKey.length;i++){
				String value=getTokenAttributeFor(first,uniqueKey[i]);
				// A blank value is written as a single space, so that no key is left without a
				// value token between two separators when getMapFor pairs them.
				if(isVoid(value)) value=" ";
				sbuf.append("PKey"+i);
				sbuf.append('|');
				sbuf.append(value);
				sbuf.append('|');
			}
		if(last!=null)
			for (int i=0;i<uniqueKey.length;i++){
				String value=getTokenAttributeFor(last,uniqueKey[i]);
				if(isVoid(value)) value=" ";
				sbuf.append("NKey"+i);
				sbuf.append('|');
				sbuf.append(value);
				sbuf.append('|');
			}
		return URLEncoder.encode(sbuf.toString());
	}
	public String getSelectStmt() {
		return selectStmt;
	}
	public void setSelectStmt(String selectStmt) {
		this.selectStmt = selectStmt;
	}
	public String[] getUniqueKey() {
		return uniqueKey;
	}
	public void setUniqueKey(String[] uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
	/**
	 * True only when the token's page number is 1, the number given to the page read without a
	 * token.
	 */
	public boolean isFirstPage(String token) throws Exception{
		int pno=getPageNumber(token);
		return (pno==1);
	}
	public boolean isLastPage(String token){
		// The flag is read from the raw token; it is its first character, since '0' and '1' are
		// left unchanged by URL encoding.
		if(token!=null && !"".equals(token))
			return (token.charAt(0)=='0');
		else 
			return false;
	}
	public String getElementName() {
		return elementName;
	}
	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
	public Map getAttributeNameMap() {
		return attributeNameMap;
	}
	public void setAttributeNameMap(Map attributeNameMap) {
		this.attributeNameMap = attributeNameMap;
	}
	/**
	 * Drops a prefix up to the first '.', e.g. "T.ITEM_ID" becomes "ITEM_ID". Without an attribute
	 * map the column name is used as is.
	 */
	private String getAttrName(String colName){
		if(colName.indexOf('.')!=-1)
			colName=colName.substring(colName.indexOf('.')+1);
		
		return attributeNameMap!=null?(String)attributeNameMap.get(colName):colName;
	}
	public void setAttributeDatatypeMap(Map attributeDatatypeMap) {
		this.attributeDatatypeMap = attributeDatatypeMap;
	}
	private String getAttrDatatype(String colName){
		if(colName.indexOf('.') != -1)
			colName = colName.substring(colName.indexOf('.')+1);		
		// Null means the column has no declared type; only "DATE" changes how a value is written
		// into the SQL.
		return attributeDatatypeMap!=null?(String)attributeDatatypeMap.get(colName):null;
	}
	/**
	 * Formats a column value by JDBC type: dates with the yyyy-MM-dd'T'HH:mm:ss pattern, decimals
	 * with up to four fraction digits and integers without a fraction.
	 */
	private String getString(ResultSet rs, int col,int colType) throws SQLException{
		Object o=rs.getObject(col);
		if(o==null)
			return null;
		switch(colType){
			case(Types.DATE):
			case(Types.TIMESTAMP):
				Timestamp t=(Timestamp)o;
				return dateFormat.format(t);		
			case(Types.DECIMAL):
			case(Types.NUMERIC):
			case(Types.REAL):
			case(Types.DOUBLE):
				Number d=(Number)o;
				return format(d.doubleValue());				
			case(Types.INTEGER):
				Number n=(Number)o;
				return format(n.longValue());				
			default:
				return o.toString();
		}
	}
	/**
	 * The page number sits between the first and second '|'. For "1|3|PKey0|..." it returns 3, and
	 * for an empty token 0.
	 */
	public int getPageNumber(String token)throws Exception{
		token=URLDecoder.decode(token);
		if(token!=null && !"".equals(token)){
			int start=token.indexOf('|');
			int end=token.indexOf('|',start+1);
			if(end==-1) end=token.length();
			return Integer.parseInt(token.substring(start+1,end));
		}
		else return 0;
	}
	/**
	 * Reads a key value back from the element already built, formatted by the column's JDBC type,
	 * so the token holds the same text the next query compares against.
	 */
	private String getTokenAttributeFor(YFCElement element,String uniqueKey){
		int attributeType=((Integer)columnTypes.get(uniqueKey)).intValue();
		String name=getAttrName(uniqueKey);
		switch(attributeType){
			case(Types.DATE):
			case(Types.TIMESTAMP):
				return (element.getDateTimeAttribute(name)).toString();				
			case(Types.DECIMAL):
			case(Types.NUMERIC):
			case(Types.REAL):
			case(Types.DOUBLE):
				// Decimals keep up to four fraction digits, e.g. 3.14159 becomes "3.1416".
				return (format(element.getDoubleAttribute(name)));							 
			case(Types.INTEGER):
				// INTEGER columns are stored as doubles by setAttribute, so the value is truncated
				// back to a whole number before formatting, e.g. 42.0 becomes "42".
				long l=(long)element.getDoubleAttribute(name);
				return (format(l));					
			default:
				return (element.getAttribute(name));
		}
	}
	private void setAttribute(YFCElement element, String name, Object o,int colType){
		switch(colType){
			case(Types.DATE):
			case(Types.TIMESTAMP):
				Timestamp t=(Timestamp)o;
				// Null dates and numbers leave the attribute unset, while other null values are
				// passed on as null.
				if (t!=null) element.setAttribute(name, YTimestamp.newTimestamp(t.getTime()));
				break;
			case(Types.DECIMAL):
			case(Types.NUMERIC):
			case(Types.REAL):
			case(Types.DOUBLE):
			// INTEGER values are stored as doubles too, which is why getTokenAttributeFor reads
			// them back with getDoubleAttribute.
			case(Types.INTEGER):		
				Number n=(Number)o;
				if (n!=null) element.setAttribute(name, n.doubleValue());				
				break;
			default:
				element.setAttribute(name, (o==null?null:o.toString()));
				break;
		}
	}
	
	public void setQuantityAttribute(YFCElement element, String name,
			Object o) {
		// The value must be a Number or null; null leaves the attribute unset.
		Number n = (Number) o;
		if (n != null) element.setQtyAttribute(name, n.doubleValue());
	}
}
