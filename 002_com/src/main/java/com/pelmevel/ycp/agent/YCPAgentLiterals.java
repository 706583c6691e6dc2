package com.pelmevel.ycp.agent;

/**
 * Literals shared by the agents (message and criteria names), named for the agents that
 * implement it.
 */
public interface YCPAgentLiterals {
}
