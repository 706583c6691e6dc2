/*
 * Reads and writes nine kinds of workflow configuration records: actions, conditions, condition
 * variables, events, pipelines, process types, queues, statuses and transactions. It turns XML
 * input into calls on each record type's DBHome singleton and turns the results back into XML.
 * Each record type gets the same five operations (list, get, create, modify, delete), each in two
 * forms: a Document form that does the work, and a String form that parses its XML arguments,
 * delegates to the Document form and serializes the result. List methods turn the input root
 * element into a where clause, while get, modify and delete find their row by passing that root
 * element to selectWithKey; output shape comes from a caller-supplied template element. The
 * environment is cast to YFSContext before any database call, and any Exception raised inside
 * leaves as a YFSException whose message is YFCException XML.
 */
package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbclasses.YFS_ActionDBHome;
import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Condition_VariablesDBHome;
import com.pelmevel.shared.dbclasses.YFS_EventDBHome;
import com.pelmevel.shared.dbclasses.YFS_PipelineDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Action;
import com.pelmevel.shared.dbi.YFS_Condition;
import com.pelmevel.shared.dbi.YFS_Condition_Variables;
import com.pelmevel.shared.dbi.YFS_Event;
import com.pelmevel.shared.dbi.YFS_Pipeline;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Holds no instance fields: every method works only from its arguments, the DBHome singletons and
 * the static log category, so a result never depends on earlier calls made on the same instance.
 */
public class YCPWorkFlowConfig {

	/**
	 * One log category shared by all instances. Each public method starts a timer named after
	 * itself here, and every Document overload ends its timer in a finally block so the timer
	 * closes on both the return and the throw path.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPWorkFlowConfig.class);

	/**
	 * Casts the environment to YFSContext, which every DBHome call and every newInstance call in
	 * this class takes. An environment of any other class fails here with ClassCastException,
	 * which the callers' catch blocks wrap into YFSException. Each call also starts a getContext
	 * timer and, when verbose logging is on, logs env. Four of the five Document operations per
	 * record type call this twice: once for the query or object and once for the save, list or
	 * delete call.
	 */
	private YFSContext getContext(
      YFSEnvironment env) {
		cat.beginTimer("getContext");
    if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env));
    return (YFSContext) env;
  }
	
	/**
	 * Builds an ActionList document with one template-shaped element per matching action row. The
	 * input root element is the filter: getWhereClauseNode maps it to a query node, and
	 * YFCQueryBuilder turns that node into the where clause passed to listWithWhere. For example,
	 * a filter that matches three rows yields an ActionList root with three children, in the order
	 * the list returns them; a filter that matches nothing yields an empty ActionList root rather
	 * than null.
	 */
	public Document getActionList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getActionList");
		// The verbose guard keeps the string concatenation and the three YFCLogUtil.toString calls
		// from running when verbose logging is off, so logging costs nothing on the normal path.
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    // The query node is built before the output document so that a filter that cannot be
		    // mapped fails before any XML is produced.
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_ActionDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    // Integer.MAX_VALUE is passed as the last argument, so no cap smaller than the largest
		    // int is requested and the where clause alone decides how many rows come back.
		    List oActionList = YFS_ActionDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    // The root element is created and appended before the loop because every row element
		    // is hung under it, and the document is returned exactly as built.
		    YFCElement oXML = outDoc.createElement("ActionList");
			outDoc.appendChild(oXML);
			YFCElement oActionXML = null;
			Iterator i = oActionList.iterator();
			while( i.hasNext() )
			{
				YFS_Action oAction = (YFS_Action)i.next();
				// getXML builds the row's element inside outDoc, which is what allows it to be
				// appended to oXML. The template document is wrapped again on every pass, but it
				// is the same template for every row, so all rows share one shape.
				oActionXML = oAction.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oActionXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getActionList");
		}
	}
	/**
	 * Text form of getActionList: it parses both XML strings, runs the Document overload and
	 * serializes the whole result document. Because the Document form always has an ActionList
	 * root, an empty match returns the text of that empty root, never null.
	 */
	public String getActionList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getActionList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getActionList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Looks up at most one action, using the key found in the input root element, and renders it
	 * through the template. When selectWithKey returns null, the document is returned with no root
	 * element at all. That empty document is the only "not found" signal, since no exception is
	 * raised for an unknown key.
	 */
	public Document getAction (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getAction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		// The template root is resolved and the output document created before the lookup, so
    		// a bad template fails before the database is read.
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Action oAction = YFS_ActionDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		// The null check keeps a missing record away from getXML; without it, an unknown key
    		// would raise a NullPointerException and reach the caller as a YFSException instead of
    		// an empty result.
    		if ( oAction != null ) {
    			YFCElement oOutActionElement = oAction.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutActionElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getAction");
		}
	}
	/**
	 * Unlike the String form of getActionList, this overload serializes only the root element, not
	 * the whole document. It returns null when the Document overload found no action.
	 */
	public String getAction (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getAction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutActionDoc = getAction( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutActionElement = YFCDocument.getDocumentFor(oOutActionDoc).getDocumentElement();
    		// Example: an unknown key leaves the document with no root, so the null branch is
    		// taken and the caller receives null rather than an empty string or an exception.
    		return oOutActionElement == null ? null : oOutActionElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Creates a new action record from XML: a fresh instance is built for the context, its fields
	 * are filled from the input root element by readXML, and it is then saved through
	 * updateRecursive, the same call modifyAction uses for stored rows. Nothing is returned, so
	 * callers learn of a failure only through the thrown YFSException.
	 */
	public void createAction (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createAction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Action oAction = YFS_Action.newInstance(getContext(env));
			// Fields are read in before the save so the stored record reflects the input rather
			// than the blank instance newInstance produced.
			oAction.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_ActionDBHome.getInstance().updateRecursive(getContext(env), oAction);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createAction");
	    }
	}
	/**
	 * Text entry point for createAction. It parses inXML into a Document and delegates, adding
	 * only parsing and its own createAction timer around the Document overload.
	 */
	public void createAction (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createAction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createAction(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Updates a stored action in three steps: load it by the key in the input root element,
	 * overlay that same element onto it with readXML, then save it through updateRecursive. The
	 * load must come first so the input is applied to the stored record, not to a new one.
	 */
	public void modifyAction (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyAction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			// If selectWithKey returns null for an unknown key, the readXML call on the next line
			// throws a NullPointerException, which the catch below turns into a YFSException. An
			// unknown key therefore fails here, whereas getAction returns an empty result for it.
			YFS_Action oAction =YFS_ActionDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oAction.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			// The object saved is the one just loaded and overlaid, so any field the input did not
			// change is saved with the value that readXML left on it.
			YFS_ActionDBHome.getInstance().updateRecursive(getContext(env), oAction);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyAction");
	    }
	}
	/**
	 * Text entry point for modifyAction. The string is parsed once, so the key lookup and the
	 * overlay in the Document overload both read the same root element.
	 */
	public void modifyAction (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyAction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyAction(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Fetches the action by the key in the input root element and passes that loaded object to
	 * delete. The lookup is what turns the key attributes of the input into the record that delete
	 * receives.
	 */
	public void deleteAction (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deleteAction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Action oAction =YFS_ActionDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_ActionDBHome.getInstance().delete(getContext(env), oAction);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deleteAction");
	    }
	}
	/**
	 * Text entry point for deleteAction. Parse failures and any other non-YFSException failure are
	 * wrapped the same way as in the Document overload, and a YFSException passes through
	 * untouched.
	 */
	public void deleteAction (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deleteAction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deleteAction(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}

	/**
	 * Follows the same query, list and render steps as getActionList, but against
	 * YFS_ConditionDBHome with a ConditionList root. Each listed object is cast to YFS_Condition,
	 * so a list holding any other type fails with ClassCastException, which is wrapped into
	 * YFSException.
	 */
	public Document getConditionList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getConditionList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_ConditionDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    List oConditionList = YFS_ConditionDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    YFCElement oXML = outDoc.createElement("ConditionList");
			outDoc.appendChild(oXML);
			YFCElement oConditionXML = null;
			Iterator i = oConditionList.iterator();
			// One child is appended per list entry; zero entries leave ConditionList empty, and
			// the method still returns normally.
			while( i.hasNext() )
			{
				YFS_Condition oCondition = (YFS_Condition)i.next();
				oConditionXML = oCondition.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oConditionXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getConditionList");
		}
	}
	/**
	 * Returns the serialized ConditionList document. Zero matches still produce the text of an
	 * empty root element, and exceptions from the Document overload pass through as they are.
	 */
	public String getConditionList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getConditionList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getConditionList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Reads a single condition by the key in the input root element. An unknown key gives a
	 * document with no root element rather than an exception, because getXML is only called when a
	 * record was found.
	 */
	public Document getCondition (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getCondition");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Condition oCondition = YFS_ConditionDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		if ( oCondition != null ) {
    			YFCElement oOutConditionElement = oCondition.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutConditionElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getCondition");
		}
	}
	/**
	 * Returns the found condition's element as XML text, or null when the Document overload's
	 * result has no root.
	 */
	public String getCondition (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getCondition");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutConditionDoc = getCondition( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutConditionElement = YFCDocument.getDocumentFor(oOutConditionDoc).getDocumentElement();
    		return oOutConditionElement == null ? null : oOutConditionElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Builds a new condition for the context, fills it from the input root element and saves it
	 * with updateRecursive. Any failure inside updateRecursive surfaces only as the wrapped
	 * YFSException, since the method returns nothing.
	 */
	public void createCondition (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createCondition");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Condition oCondition = YFS_Condition.newInstance(getContext(env));
			oCondition.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_ConditionDBHome.getInstance().updateRecursive(getContext(env), oCondition);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createCondition");
	    }
	}
	/**
	 * Parses the XML text and hands the document to the Document form of createCondition; a
	 * YFSException from that call is rethrown unchanged.
	 */
	public void createCondition (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createCondition");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createCondition(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Load by key, overlay, save. The input root element serves both as the key source for
	 * selectWithKey and as the value source for readXML, so it must carry the key attributes as
	 * well as the new values.
	 */
	public void modifyCondition (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyCondition");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			// A null result from selectWithKey makes the following readXML call throw a
			// NullPointerException, which leaves this method as a YFSException.
			YFS_Condition oCondition =YFS_ConditionDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oCondition.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_ConditionDBHome.getInstance().updateRecursive(getContext(env), oCondition);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyCondition");
	    }
	}
	/**
	 * Text entry point for modifyCondition; it adds only parsing of inXML and the rethrow rules
	 * around the Document overload.
	 */
	public void modifyCondition (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyCondition");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyCondition(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Deletes the condition found by the key in the input root element. The delete call receives
	 * the loaded object, not the raw input.
	 */
	public void deleteCondition (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deleteCondition");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Condition oCondition =YFS_ConditionDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_ConditionDBHome.getInstance().delete(getContext(env), oCondition);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deleteCondition");
	    }
	}
	/**
	 * Text entry point for deleteCondition, with the same pass-through of YFSException and
	 * wrapping of every other Exception.
	 */
	public void deleteCondition (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deleteCondition");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deleteCondition(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}

	/**
	 * Lists condition-variable rows through YFS_Condition_VariablesDBHome into a
	 * ConditionVariablesList root. The filter, the limit of Integer.MAX_VALUE and the per-row
	 * template rendering work as in getActionList; each entry is cast to YFS_Condition_Variables.
	 */
	public Document getConditionVariablesList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getConditionVariablesList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_Condition_VariablesDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    List oConditionVariablesList = YFS_Condition_VariablesDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    YFCElement oXML = outDoc.createElement("ConditionVariablesList");
			outDoc.appendChild(oXML);
			YFCElement oConditionVariablesXML = null;
			Iterator i = oConditionVariablesList.iterator();
			while( i.hasNext() )
			{
				YFS_Condition_Variables oConditionVariables = (YFS_Condition_Variables)i.next();
				// The same template root is used for every row, so all children of
				// ConditionVariablesList share one shape, whatever their stored values.
				oConditionVariablesXML = oConditionVariables.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oConditionVariablesXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getConditionVariablesList");
		}
	}
	/**
	 * Serializes the whole ConditionVariablesList document returned by the Document overload, so
	 * the result is never null on success.
	 */
	public String getConditionVariablesList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getConditionVariablesList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getConditionVariablesList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Reads one condition-variables record by key and renders it through the template. When no
	 * record matches, the returned document has no root element.
	 */
	public Document getConditionVariables (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getConditionVariables");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Condition_Variables oConditionVariables = YFS_Condition_VariablesDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		if ( oConditionVariables != null ) {
    			YFCElement oOutConditionVariablesElement = oConditionVariables.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutConditionVariablesElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getConditionVariables");
		}
	}
	/**
	 * Returns the record's element text, or null when nothing matched. Both arguments are parsed
	 * before the lookup, so malformed XML fails before the database is touched.
	 */
	public String getConditionVariables (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getConditionVariables");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutConditionVariablesDoc = getConditionVariables( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutConditionVariablesElement = YFCDocument.getDocumentFor(oOutConditionVariablesDoc).getDocumentElement();
    		return oOutConditionVariablesElement == null ? null : oOutConditionVariablesElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Creates a condition-variables record: newInstance gives an empty object for the context,
	 * readXML fills it from the input root element, and updateRecursive stores it.
	 */
	public void createConditionVariables (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createConditionVariables");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Condition_Variables oConditionVariables = YFS_Condition_Variables.newInstance(getContext(env));
			oConditionVariables.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_Condition_VariablesDBHome.getInstance().updateRecursive(getContext(env), oConditionVariables);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createConditionVariables");
	    }
	}
	/**
	 * Parses inXML and delegates to the Document form of createConditionVariables.
	 */
	public void createConditionVariables (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createConditionVariables");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createConditionVariables(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}	
	/**
	 * Loads the condition-variables record named by the key in the input root element, applies the
	 * same element to it with readXML and saves it with updateRecursive. An unknown key leads to a
	 * NullPointerException at readXML if the lookup returns null, which is reported as a
	 * YFSException.
	 */
	public void modifyConditionVariables (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyConditionVariables");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Condition_Variables oConditionVariables =YFS_Condition_VariablesDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oConditionVariables.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_Condition_VariablesDBHome.getInstance().updateRecursive(getContext(env), oConditionVariables);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyConditionVariables");
	    }
	}
	/**
	 * Text entry point for modifyConditionVariables; the parsed document is passed on unchanged.
	 */
	public void modifyConditionVariables (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyConditionVariables");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyConditionVariables(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Deletes the condition-variables record found by the key in the input root element, passing
	 * the loaded object to delete.
	 */
	public void deleteConditionVariables (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deleteConditionVariables");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Condition_Variables oConditionVariables =YFS_Condition_VariablesDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_Condition_VariablesDBHome.getInstance().delete(getContext(env), oConditionVariables);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deleteConditionVariables");
	    }
	}
	/**
	 * Text entry point for deleteConditionVariables, with the usual rethrow of YFSException and
	 * wrapping of other failures.
	 */
	public void deleteConditionVariables (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deleteConditionVariables");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deleteConditionVariables(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Lists events through YFS_EventDBHome into an EventList root, one template-shaped element per
	 * row. Example: two matching events give EventList with two children; no match gives an empty
	 * EventList.
	 */
	public Document getEventList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getEventList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_EventDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    // As in the other list methods, the where clause comes from the query node built just
		    // above, so each attribute the input root element supplies narrows the result only as
		    // far as getWhereClauseNode maps it.
		    List oEventList = YFS_EventDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    YFCElement oXML = outDoc.createElement("EventList");
			outDoc.appendChild(oXML);
			YFCElement oEventXML = null;
			Iterator i = oEventList.iterator();
			while( i.hasNext() )
			{
				YFS_Event oEvent = (YFS_Event)i.next();
				oEventXML = oEvent.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oEventXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getEventList");
		}
	}
	/**
	 * Serializes the EventList document. The verbose log line prints both XML strings exactly as
	 * received, before parsing.
	 */
	public String getEventList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getEventList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getEventList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Fetches one event by key and renders it through the template. An unknown key leaves the
	 * output document without a root, and no exception is thrown for it.
	 */
	public Document getEvent (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getEvent");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Event oEvent = YFS_EventDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		if ( oEvent != null ) {
    			YFCElement oOutEventElement = oEvent.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutEventElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getEvent");
		}
	}
	/**
	 * Returns the event element's XML, or null for an unknown key. Any YFSException from the
	 * Document overload is passed through without a second wrap.
	 */
	public String getEvent (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getEvent");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutEventDoc = getEvent( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutEventElement = YFCDocument.getDocumentFor(oOutEventDoc).getDocumentElement();
    		return oOutEventElement == null ? null : oOutEventElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Creates an event: a new object for the context is filled from the input root element and
	 * saved through updateRecursive.
	 */
	public void createEvent (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createEvent");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Event oEvent = YFS_Event.newInstance(getContext(env));
			oEvent.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_EventDBHome.getInstance().updateRecursive(getContext(env), oEvent);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createEvent");
	    }
	}
	/**
	 * Parses the text and delegates to the Document form of createEvent.
	 */
	public void createEvent (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createEvent");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createEvent(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Updates a stored event: select by the key in the input root element, overlay that element
	 * with readXML, then save with updateRecursive. The select must precede the overlay, because
	 * readXML needs the loaded object to write into.
	 */
	public void modifyEvent (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyEvent");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Event oEvent =YFS_EventDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oEvent.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_EventDBHome.getInstance().updateRecursive(getContext(env), oEvent);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyEvent");
	    }
	}
	/**
	 * Text entry point for modifyEvent. It parses inXML once, so the key and the new values come
	 * from the same root element.
	 */
	public void modifyEvent (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyEvent");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyEvent(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Deletes the event found by the key in the input root element; delete is given the loaded
	 * object.
	 */
	public void deleteEvent (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deleteEvent");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Event oEvent =YFS_EventDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_EventDBHome.getInstance().delete(getContext(env), oEvent);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deleteEvent");
	    }
	}
	/**
	 * Text entry point for deleteEvent, with the usual rethrow and wrap rules.
	 */
	public void deleteEvent (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deleteEvent");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deleteEvent(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}

	/**
	 * Lists pipelines through YFS_PipelineDBHome into a PipelineList root, with the same filter,
	 * limit and rendering steps as the other list methods. Each entry is cast to YFS_Pipeline
	 * before getXML is called on it.
	 */
	public Document getPipelineList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getPipelineList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_PipelineDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    List oPipelineList = YFS_PipelineDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    YFCElement oXML = outDoc.createElement("PipelineList");
			outDoc.appendChild(oXML);
			YFCElement oPipelineXML = null;
			Iterator i = oPipelineList.iterator();
			while( i.hasNext() )
			{
				YFS_Pipeline oPipeline = (YFS_Pipeline)i.next();
				oPipelineXML = oPipeline.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oPipelineXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getPipelineList");
		}
	}
	/**
	 * Serializes the PipelineList document. Besides delegating, this overload closes its own
	 * getPipelineList timer in a finally block, so the timer begun here ends even when parsing or
	 * the inner call throws.
	 */
	public String getPipelineList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getPipelineList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getPipelineList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getPipelineList");
		}
	}
	/**
	 * Looks up one pipeline by the key in the input root element. The template element is resolved
	 * first, and a missing record leaves the output document empty.
	 */
	public Document getPipeline (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getPipeline");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Pipeline oPipeline = YFS_PipelineDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		if ( oPipeline != null ) {
    			YFCElement oOutPipelineElement = oPipeline.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutPipelineElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getPipeline");
		}
	}
	/**
	 * Returns the pipeline element's XML, or null when nothing matched. Its finally block ends the
	 * getPipeline timer begun here on every path.
	 */
	public String getPipeline (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getPipeline");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutPipelineDoc = getPipeline( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutPipelineElement = YFCDocument.getDocumentFor(oOutPipelineDoc).getDocumentElement();
    		return oOutPipelineElement == null ? null : oOutPipelineElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getPipeline");
		}
	}
	/**
	 * Creates a pipeline: a new object for the context is filled from the input root element with
	 * readXML and stored through updateRecursive.
	 */
	public void createPipeline (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createPipeline");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Pipeline oPipeline = YFS_Pipeline.newInstance(getContext(env));
			oPipeline.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_PipelineDBHome.getInstance().updateRecursive(getContext(env), oPipeline);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createPipeline");
	    }
	}
	/**
	 * Parses inXML and hands the document to the Document form of createPipeline.
	 */
	public void createPipeline (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createPipeline");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createPipeline(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Applies the input to a stored pipeline: the record is selected by the key in the root
	 * element, overlaid with readXML and saved with updateRecursive. If the select returns null,
	 * readXML throws a NullPointerException, reported as a YFSException.
	 */
	public void modifyPipeline (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyPipeline");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Pipeline oPipeline =YFS_PipelineDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oPipeline.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_PipelineDBHome.getInstance().updateRecursive(getContext(env), oPipeline);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyPipeline");
	    }
	}
	/**
	 * Text entry point for modifyPipeline; a YFSException from the Document overload is rethrown
	 * unchanged.
	 */
	public void modifyPipeline (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyPipeline");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyPipeline(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Deletes the pipeline found by the key in the input root element, passing the loaded object
	 * to delete.
	 */
	public void deletePipeline (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deletePipeline");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Pipeline oPipeline =YFS_PipelineDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_PipelineDBHome.getInstance().delete(getContext(env), oPipeline);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deletePipeline");
	    }
	}
	/**
	 * Text entry point for deletePipeline; failures other than YFSException are wrapped into one.
	 */
	public void deletePipeline (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deletePipeline");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deletePipeline(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Lists process types through YFS_Process_TypeDBHome into a ProcessTypeList root. Rows are
	 * rendered through the same template in list order, and an empty result still returns the
	 * empty root.
	 */
	public Document getProcessTypeList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getProcessTypeList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_Process_TypeDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    List oProcessTypeList = YFS_Process_TypeDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    YFCElement oXML = outDoc.createElement("ProcessTypeList");
			outDoc.appendChild(oXML);
			YFCElement oProcessTypeXML = null;
			Iterator i = oProcessTypeList.iterator();
			while( i.hasNext() )
			{
				YFS_Process_Type oProcessType = (YFS_Process_Type)i.next();
				// The template document is wrapped again on each pass; the rendered shape is the
				// same for every process type.
				oProcessTypeXML = oProcessType.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oProcessTypeXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getProcessTypeList");
		}
	}
	/**
	 * Serializes the ProcessTypeList document returned by the Document overload, so the result is
	 * never null on success.
	 */
	public String getProcessTypeList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getProcessTypeList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getProcessTypeList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Reads one process type by the key in the input root element. A missing record leaves the
	 * output document with no root, and the String overload reports that as null.
	 */
	public Document getProcessType (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getProcessType");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Process_Type oProcessType = YFS_Process_TypeDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		if ( oProcessType != null ) {
    			YFCElement oOutProcessTypeElement = oProcessType.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutProcessTypeElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getProcessType");
		}
	}
	/**
	 * Returns the process type element's XML text, or null when nothing matched.
	 */
	public String getProcessType (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getProcessType");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutProcessTypeDoc = getProcessType( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutProcessTypeElement = YFCDocument.getDocumentFor(oOutProcessTypeDoc).getDocumentElement();
    		return oOutProcessTypeElement == null ? null : oOutProcessTypeElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Creates a process type: newInstance builds an empty object for the context, readXML fills it
	 * from the input root element, and updateRecursive stores it.
	 */
	public void createProcessType (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createProcessType");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Process_Type oProcessType = YFS_Process_Type.newInstance(getContext(env));
			oProcessType.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_Process_TypeDBHome.getInstance().updateRecursive(getContext(env), oProcessType);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createProcessType");
	    }
	}
	/**
	 * Parses the text and delegates to the Document form of createProcessType.
	 */
	public void createProcessType (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createProcessType");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createProcessType(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Updates a stored process type by select, overlay and save. The input root element must carry
	 * the key that selectWithKey uses, since the same element also supplies the new values.
	 */
	public void modifyProcessType (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyProcessType");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Process_Type oProcessType =YFS_Process_TypeDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oProcessType.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_Process_TypeDBHome.getInstance().updateRecursive(getContext(env), oProcessType);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyProcessType");
	    }
	}
	/**
	 * Text entry point for modifyProcessType; it parses once and passes the document on.
	 */
	public void modifyProcessType (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyProcessType");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyProcessType(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Deletes the process type found by the key in the input root element; delete receives the
	 * loaded object.
	 */
	public void deleteProcessType (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deleteProcessType");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Process_Type oProcessType =YFS_Process_TypeDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_Process_TypeDBHome.getInstance().delete(getContext(env), oProcessType);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deleteProcessType");
	    }
	}
	/**
	 * Text entry point for deleteProcessType, with the usual rethrow and wrap rules.
	 */
	public void deleteProcessType (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deleteProcessType");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deleteProcessType(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}

	/**
	 * Lists queues through YFS_QueueDBHome into a QueueList root, one template-shaped element per
	 * row, with Integer.MAX_VALUE as the row limit as in the other list methods.
	 */
	public Document getQueueList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getQueueList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_QueueDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    List oQueueList = YFS_QueueDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    YFCElement oXML = outDoc.createElement("QueueList");
			outDoc.appendChild(oXML);
			YFCElement oQueueXML = null;
			Iterator i = oQueueList.iterator();
			while( i.hasNext() )
			{
				YFS_Queue oQueue = (YFS_Queue)i.next();
				oQueueXML = oQueue.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oQueueXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getQueueList");
		}
	}
	/**
	 * Serializes the QueueList document; zero matches give the text of an empty QueueList root.
	 */
	public String getQueueList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getQueueList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getQueueList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Fetches one queue by key and renders it through the template. An unknown key results in a
	 * document with no root, not an exception.
	 */
	public Document getQueue (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getQueue");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Queue oQueue = YFS_QueueDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		if ( oQueue != null ) {
    			YFCElement oOutQueueElement = oQueue.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutQueueElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getQueue");
		}
	}
	/**
	 * Returns the queue element's XML, or null when the Document overload found no queue.
	 */
	public String getQueue (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getQueue");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutQueueDoc = getQueue( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutQueueElement = YFCDocument.getDocumentFor(oOutQueueDoc).getDocumentElement();
    		return oOutQueueElement == null ? null : oOutQueueElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Creates a queue: an empty object for the context is filled from the input root element with
	 * readXML and saved through updateRecursive.
	 */
	public void createQueue (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createQueue");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Queue oQueue = YFS_Queue.newInstance(getContext(env));
			oQueue.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_QueueDBHome.getInstance().updateRecursive(getContext(env), oQueue);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createQueue");
	    }
	}
	/**
	 * Parses inXML and delegates to the Document form of createQueue.
	 */
	public void createQueue (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createQueue");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createQueue(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Loads the queue named by the key in the input root element, overlays that element's values
	 * with readXML and saves with updateRecursive. A null lookup result makes readXML throw, and
	 * the catch reports that as a YFSException.
	 */
	public void modifyQueue (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyQueue");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Queue oQueue =YFS_QueueDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oQueue.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_QueueDBHome.getInstance().updateRecursive(getContext(env), oQueue);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyQueue");
	    }
	}
	/**
	 * Text entry point for modifyQueue; a YFSException from the inner call is passed through as it
	 * is.
	 */
	public void modifyQueue (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyQueue");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyQueue(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Deletes the queue found by the key in the input root element, handing the loaded object to
	 * delete.
	 */
	public void deleteQueue (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deleteQueue");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Queue oQueue =YFS_QueueDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_QueueDBHome.getInstance().delete(getContext(env), oQueue);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deleteQueue");
	    }
	}
	/**
	 * Text entry point for deleteQueue; parsing failures are wrapped into YFSException here.
	 */
	public void deleteQueue (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deleteQueue");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deleteQueue(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}

	/**
	 * Lists statuses through YFS_StatusDBHome into a StatusList root. The filter comes from the
	 * input root element, and each entry is cast to YFS_Status and rendered through the template.
	 */
	public Document getStatusList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getStatusList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_StatusDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    List oStatusList = YFS_StatusDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    YFCElement oXML = outDoc.createElement("StatusList");
			outDoc.appendChild(oXML);
			YFCElement oStatusXML = null;
			Iterator i = oStatusList.iterator();
			while( i.hasNext() )
			{
				YFS_Status oStatus = (YFS_Status)i.next();
				oStatusXML = oStatus.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oStatusXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getStatusList");
		}
	}
	/**
	 * Serializes the StatusList document produced by the Document overload.
	 */
	public String getStatusList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getStatusList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getStatusList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Reads one status by the key in the input root element. If none matches, the returned
	 * document has no root element.
	 */
	public Document getStatus (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getStatus");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Status oStatus = YFS_StatusDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		if ( oStatus != null ) {
    			YFCElement oOutStatusElement = oStatus.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutStatusElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getStatus");
		}
	}
	/**
	 * Returns the status element's XML text, or null for an unknown key.
	 */
	public String getStatus (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getStatus");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutStatusDoc = getStatus( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutStatusElement = YFCDocument.getDocumentFor(oOutStatusDoc).getDocumentElement();
    		return oOutStatusElement == null ? null : oOutStatusElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Creates a status: a new object for the context, filled from the input root element by
	 * readXML, is stored through updateRecursive.
	 */
	public void createStatus (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createStatus");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Status oStatus = YFS_Status.newInstance(getContext(env));
			oStatus.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_StatusDBHome.getInstance().updateRecursive(getContext(env), oStatus);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createStatus");
	    }
	}
	/**
	 * Parses the text and delegates to the Document form of createStatus.
	 */
	public void createStatus (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createStatus");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createStatus(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Updates a stored status: select by key, overlay with readXML from the same root element,
	 * then save with updateRecursive. The overlay has to follow the select, or there is no loaded
	 * record to write into.
	 */
	public void modifyStatus (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyStatus");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Status oStatus =YFS_StatusDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oStatus.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_StatusDBHome.getInstance().updateRecursive(getContext(env), oStatus);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyStatus");
	    }
	}
	/**
	 * Text entry point for modifyStatus; it parses once and delegates.
	 */
	public void modifyStatus (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyStatus");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyStatus(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Deletes the status found by the key in the input root element; delete receives the loaded
	 * object.
	 */
	public void deleteStatus (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deleteStatus");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Status oStatus =YFS_StatusDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_StatusDBHome.getInstance().delete(getContext(env), oStatus);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deleteStatus");
	    }
	}
	/**
	 * Text entry point for deleteStatus, with the usual rethrow of YFSException and wrapping of
	 * other failures.
	 */
	public void deleteStatus (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deleteStatus");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deleteStatus(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}

	/**
	 * Lists transactions through YFS_TransactionDBHome into a TransactionList root. Example: four
	 * matching rows give four children rendered through the one template; no match gives an empty
	 * TransactionList.
	 */
	public Document getTransactionList (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getTransactionList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
		    YFCQueryBuilder.EntityNode  oQueryNode = YFS_TransactionDBHome.getInstance().getWhereClauseNode(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
		    // The where clause comes from the query node built just above, and Integer.MAX_VALUE
		    // asks for no cap below the largest int.
		    List oTransactionList = YFS_TransactionDBHome.getInstance().listWithWhere(getContext(oEnv), new YFCQueryBuilder().getWhereClause(oQueryNode), Integer.MAX_VALUE);
			YFCDocument outDoc = YFCDocument.createDocument();		    
		    YFCElement oXML = outDoc.createElement("TransactionList");
			outDoc.appendChild(oXML);
			YFCElement oTransactionXML = null;
			Iterator i = oTransactionList.iterator();
			while( i.hasNext() )
			{
				YFS_Transaction oTransaction = (YFS_Transaction)i.next();
				oTransactionXML = oTransaction.getXML(outDoc, YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement());
				oXML.appendChild(oTransactionXML);
			}
    		return outDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getTransactionList");
		}
	}
	/**
	 * Serializes the whole TransactionList document, so a successful call never returns null.
	 */
	public String getTransactionList (YFSEnvironment oEnv, String inXML, String oOutputTemplateXML) throws YFSException{
		cat.beginTimer("getTransactionList");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+inXML+":"+oOutputTemplateXML);
		try{		    
			Document outDoc = getTransactionList(oEnv, YFCDocument.getDocumentFor(inXML).getDocument(), YFCDocument.getDocumentFor(oOutputTemplateXML).getDocument());
			return YFCDocument.getDocumentFor(outDoc).getString();
		} catch(YFSException yex){
			throw yex;
		} catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Fetches one transaction by the key in the input root element. getXML is skipped when nothing
	 * matches, so the output document is left empty.
	 */
	public Document getTransaction (YFSEnvironment oEnv, Document oInDoc, Document oOutTemplateDoc) throws YFSException{
		cat.beginTimer("getTransaction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+YFCLogUtil.toString(oInDoc)+":"+YFCLogUtil.toString(oOutTemplateDoc));
		try{
    		YFCElement oOutTemplateDocElement = YFCDocument.getDocumentFor(oOutTemplateDoc).getDocumentElement();
			YFCDocument oOutDoc = YFCDocument.createDocument();
    		YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithKey(getContext(oEnv), YFCDocument.getDocumentFor(oInDoc).getDocumentElement());
    		if ( oTransaction != null ) {
    			YFCElement oOutTransactionElement = oTransaction.getXML(oOutDoc, oOutTemplateDocElement);
    			oOutDoc.appendChild(oOutTransactionElement);
    		}
    		return oOutDoc.getDocument();
		}catch(Exception ex){
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		} finally {
			cat.endTimer("getTransaction");
		}
	}
	/**
	 * Returns the transaction element's XML, or null when the Document overload found no
	 * transaction.
	 */
	public String getTransaction (YFSEnvironment oEnv, String oInXML, String oOutTemplateXML) throws YFSException{
		cat.beginTimer("getTransaction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(oEnv)+":"+oInXML+":"+oOutTemplateXML);
		try{
			Document oOutTransactionDoc = getTransaction( oEnv, YFCDocument.getDocumentFor(oInXML).getDocument(), YFCDocument.getDocumentFor(oOutTemplateXML).getDocument());
    		YFCElement oOutTransactionElement = YFCDocument.getDocumentFor(oOutTransactionDoc).getDocumentElement();
    		return oOutTransactionElement == null ? null : oOutTransactionElement.getString();
		} catch(YFSException yex){
			throw yex;
		} catch (Exception ex) {
			throw new YFSException(new YFCException(ex).getXML().getString()); 
		}
	}
	/**
	 * Creates a transaction: newInstance gives an empty object for the context, readXML fills it
	 * from the input root element, and updateRecursive saves it.
	 */
	public void createTransaction (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("createTransaction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try {
			YFS_Transaction oTransaction = YFS_Transaction.newInstance(getContext(env));
			oTransaction.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_TransactionDBHome.getInstance().updateRecursive(getContext(env), oTransaction);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("createTransaction");
	    }
	}
	/**
	 * Parses inXML and delegates to the Document form of createTransaction.
	 */
	public void createTransaction (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("createTransaction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			createTransaction(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex){
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Loads the transaction named by the key in the input root element, overlays the same element
	 * with readXML and saves the result with updateRecursive. If the lookup returns null, the
	 * readXML call throws, and the failure is reported as a YFSException.
	 */
	public void modifyTransaction (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("modifyTransaction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Transaction oTransaction =YFS_TransactionDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
      		oTransaction.readXML(YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_TransactionDBHome.getInstance().updateRecursive(getContext(env), oTransaction);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("modifyTransaction");
	    }
	}
	/**
	 * Text entry point for modifyTransaction; a YFSException from the inner call is rethrown
	 * unchanged.
	 */
	public void modifyTransaction (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("modifyTransaction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			modifyTransaction(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
	/**
	 * Deletes the transaction found by the key in the input root element, passing the loaded
	 * object to delete.
	 */
	public void deleteTransaction (YFSEnvironment env, Document inDoc) throws YFSException{
		cat.beginTimer("deleteTransaction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		try{
			YFS_Transaction oTransaction =YFS_TransactionDBHome.getInstance().selectWithKey(getContext(env), YFCDocument.getDocumentFor(inDoc).getDocumentElement());
			YFS_TransactionDBHome.getInstance().delete(getContext(env), oTransaction);
		}catch(Exception ex){
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    } finally {
	    	cat.endTimer("deleteTransaction");
	    }
	}
	/**
	 * Text entry point for deleteTransaction. Failures other than YFSException, such as from
	 * parsing inXML, are wrapped into YFSException with the YFCException XML as their message.
	 */
	public void deleteTransaction (YFSEnvironment env, String inXML) throws YFSException{
		cat.beginTimer("deleteTransaction");
		if(YFCLogManager.verboseEnabled) cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+inXML);
		try{
			deleteTransaction(env, YFCDocument.getDocumentFor(inXML).getDocument());
		} catch (YFSException yex) {
			throw yex;
		} catch (Exception ex) {
	        throw new YFSException(new YFCException(ex).getXML().getString()); 
	    }
	}
}
