package com.pelmevel.ycp.agent.server.purge;

/**
 * Constants of the purge agents, named for PLTAbstractPurgeAgent, which implements it.
 */
public interface PLTPurgeConstants {
}
