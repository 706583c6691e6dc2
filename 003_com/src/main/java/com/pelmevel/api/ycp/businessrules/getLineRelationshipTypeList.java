/*
 * Declares one operation that takes a YFSEnvironment and an input DOM Document and returns a
 * Document, possibly throwing YFSException or RemoteException.
 */
package com.pelmevel.api.ycp.businessrules;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

public interface getLineRelationshipTypeList {    
    public Document getLineRelationshipTypeList(YFSEnvironment env, Document inXML) throws YFSException, RemoteException;
}
