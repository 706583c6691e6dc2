package com.pelmevel.ycp.agent;

/**
 * The agent's message actions (Get, GetAndExecute, Execute), named for the agents that implement
 * it; the base agent reads them from the message's Action attribute.
 */
public interface YCPAgentActions {
}
