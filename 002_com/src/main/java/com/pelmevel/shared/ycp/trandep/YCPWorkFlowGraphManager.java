package com.pelmevel.shared.ycp.trandep;

/**
 * The work-flow graph manager that YCPFactory loads by name
 * (com.pelmevel.ycp.trandep.YCPWorkFlowGraphImpl); no built caller asks it for anything yet.
 */
public interface YCPWorkFlowGraphManager {
}
