/*
 * Keeps one shared ISCILogFactory behind a lazily created singleton. setLogFactory installs a
 * factory by class name, and getLogFactory returns it, loading a fixed default class when none was
 * installed.
 */
package com.obbenor.baseutil.log;

public class SCILogFactoryService {
    private SCILogFactoryService() {
    }

    static SCILogFactoryService _instance = null;

    public static SCILogFactoryService getInstance() {
        if (_instance == null) {
            _instance = new SCILogFactoryService();
        }
        return _instance;
    }

    public void setLogFactory(String className) {
        try {
            // The named class needs a public no-argument constructor. A loading or construction
            // failure is rethrown unchecked and leaves the current factory unchanged.
            ISCILogFactory theFactory = (ISCILogFactory) Class.forName(
                    className).newInstance();
            if (theFactory != null)
                _theFactory = theFactory;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    ISCILogFactory _theFactory = null;

    public ISCILogFactory getLogFactory() {
        // Reached only when setLogFactory has not succeeded, so calling setLogFactory first avoids
        // loading the default class.
        if (_theFactory == null) {
            try {
                _theFactory = (ISCILogFactory) Class.forName(
                        "com.pelmevel.yfc.log.YFCLogCategoryFactory")
                        .newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return _theFactory;
    }

    public static void main(String[] args) {
    }
}
