/*
 * Declares one operation that takes a YFSEnvironment and an input Document and returns a Document,
 * possibly throwing YFSException or RemoteException.
 */
package com.pelmevel.api.ycp.system;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

public interface manageRule {    
    public Document manageRule(YFSEnvironment env, Document inXML) throws YFSException, RemoteException;
}
