/*
 * Pulls upper-cased table names out of a SQL fragment, then maps them to DB homes. The constructor
 * upper-cases the text, and getTableListFromWhereClause splits it at WHERE. The part before WHERE
 * is read as a comma list of tables, and the part after is split at each SELECT to find subquery
 * FROM lists. getDBHomeList resolves each name found.
 */
package com.pelmevel.yfc.dblayer;

import com.ibm.icu.util.StringTokenizer;
import com.obbenor.woodstock.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public  class YFCWhereClauseHandler {
	private String whereClause;
	
	public YFCWhereClauseHandler(String whereClause) {
		// Upper-casing once makes every keyword search below case-insensitive; a null clause stays
		// null and yields an empty list.
		if(whereClause != null)
			this.whereClause = whereClause.toUpperCase();
	}
	/**
	 * Demo that prints each name found in brackets.
	 */
	public static void main(String [] args) {
			String wherec=" WHERE ITEM_ID='SELECT FROM WHERE' AND B IN (SELECT B1 FROM Y WHERE 1=1) ";
			YFCWhereClauseHandler oHndler = new YFCWhereClauseHandler(wherec);
			List aList = oHndler.getTableListFromWhereClause();
			for (int i =0;i <aList.size();i++) {
				String tableName = (String) aList.get(i);
				System.out.println("["+tableName+"]");
			}
	}
	/**
	 * returns a list of tables which could be used in a where clause
	 * of the form: Table1,Table1 AS E ..... WHERE ....
	 * 
	 * @return the table names found
	 */
	public List getTableListFromWhereClause() {
		List oList  = new ArrayList();
		try {
			if(whereClause == null)
				return oList;
			// look for tables before the where clause
			String wc = whereClause.trim().toUpperCase();
			if (wc.length()==0) 
				return oList;
			// A fragment that starts with WHERE and has no " FROM " has no subquery tables to
			// find.
			if (wc.startsWith("WHERE")&& wc.indexOf(" FROM ")==-1) 
				return oList;
						
			// Example: "ORDERS O, LINES L WHERE O.ID = L.ID AND X IN (SELECT A FROM ITEMS I WHERE
			// I.K=1)" gives ORDERS and LINES here, and ITEMS from the subquery.
			String beforeWhere=getStringBeforeWhere(whereClause);
			String afterWhere =getStringAfterWhere(whereClause);					
			// filter the list , split on , and space
			addTablesToList(beforeWhere,oList);
			parseClauseAfterWhere(afterWhere,oList);
					
					
		}
		catch (Exception ex) {
			// Any exception ends parsing quietly; the tables found up to that point are returned.
			BaseUtil.noop();
		}
		return oList;		
	}
	
	private void parseClauseAfterWhere(String afterWhere,List list) {
		if(afterWhere == null)
			return;
		String rest = null;		
			
		// Each SELECT segment that has a FROM contributes its tables as the loop passes it.
		if( afterWhere.indexOf("SELECT") != -1 ){
			List allTokens = stringToken(afterWhere,"SELECT");
			int length=allTokens.size();
			for(int i=0;i<length;i++){
				rest=(String)allTokens.get(i);					
				if(rest.indexOf("FROM")!=-1) {
					// A segment whose first "=" comes before FROM is not read as a table list, and
					// null adds nothing.
					if (rest.indexOf("=") != -1 && (rest.indexOf("=") < rest.indexOf("FROM"))) {
						rest = null;
					} else if(rest.indexOf(" WHERE ")!=-1){
						String fromPos = " FROM ";							
						// Keeps only the text between " FROM " and " WHERE ", e.g. "ITEMS I" from
						// " A FROM ITEMS I WHERE I.K=1)".
						rest=rest.substring(rest.indexOf(" FROM ")+fromPos.length(),rest.indexOf(" WHERE "));	
						
					}
					addTablesToList(rest,list);
				}
					
			}				
							
		}
		// rest is null when there is no SELECT, so nothing is added then; otherwise it holds the
		// last segment's value.
		addTablesToList(rest,list);
		
	}
	
	/**
	 * Splits on every occurrence of delim, ignoring quotes and word boundaries; the list always
	 * has one more element than there are occurrences.
	 */
	private List stringToken(String str,String delim){
		List store = new ArrayList();
		String first = null;
		int i=0;
		while(str.indexOf(delim)!=-1){
			first=str.substring(0,str.indexOf(delim));
			store.add(first);			
			str=str.substring(str.indexOf(delim)+delim.length());
			i++;
		}
		store.add(str);
		return store;
	}
	private String getStringAfterWhere(String wc) {
		// Returns the text after the first "WHERE ", or the whole string when it already starts
		// with "WHERE ".
		if(!wc.startsWith("WHERE "))
			return wc.substring(wc.indexOf("WHERE ")+6);
		else
			return wc;		
	}
	private String getStringBeforeWhere(String wc) {
		// Null when the clause starts with WHERE, since no table list precedes it.
		if(!wc.startsWith("WHERE"))
			return wc.substring(0,wc.indexOf("WHERE"));
		else
			return null;
	}

	private void addTablesToList(String tableList,List oList) {
		if (tableList == null || tableList.trim().length()==0) {
			return;
		}
		// Keeps the first word of each comma entry, so "ORDERS O" yields ORDERS; names keep
		// first-seen order and are not added twice.
		StringTokenizer otk = new StringTokenizer(tableList, ",");
		while (otk.hasMoreTokens()) {
			String tk = otk.nextToken().trim();
			String table = null;
			if (tk.indexOf(" ")!=-1) {
				table = (new StringTokenizer(tk," ")).nextToken();
			}				
			else { 
				table = tk;
			}
			if (!oList.contains(table)) 
				oList.add(table);
		}
	}
	
	/**
	 * Names for which getDBHomeInstance returns null are left out.
	 */
	public List getDBHomeList() {
		List aList= new ArrayList();
		List oList=getTableListFromWhereClause();
		for (int i =0;i < oList.size();i++) {
			String tableName = (String) oList.get(i);
			YFCEntityDBHome dbHome=YFCEntityDBHome.getDBHomeInstance(tableName);
			if (dbHome != null)  aList.add(dbHome);
		}
		return aList;
	}
}
