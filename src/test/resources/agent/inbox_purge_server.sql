-- An agent server "PurgeServer" (server type 01) running the inbox purge agent: its flow
-- (type 01), sub flow (a JMS receiver on an in-process ActiveMQ queue, triggered at start and
-- every minute, then the agent API node) and agent criteria (of the transaction INBOX_PURGE of
-- seed_data.sql, which also holds the purge criteria configuration); four exceptions.
DELETE FROM YFS_SERVER WHERE SERVER_KEY = 'HAG_SRV1';
DELETE FROM YFS_FLOW WHERE FLOW_KEY = 'HAG_FLOW1';
DELETE FROM YFS_SUB_FLOW WHERE SUB_FLOW_KEY = 'HAG_SUBFLOW1';
DELETE FROM YFS_AGENT_CRITERIA WHERE AGENT_CRITERIA_KEY = 'HAG_CRIT1';
DELETE FROM YFS_INBOX WHERE INBOX_KEY IN ('HAG_INBOX_OLD', 'HAG_INBOX_NEW', 'HAG_INBOX_OPEN', 'HAG_INBOX_EXP');

INSERT INTO YFS_SERVER (SERVER_KEY, SERVER_NAME, SERVER_TYPE, TERMINATE, TRANSPORT_TYPE_KEY, WAIT_TIME, MONITOR_START_TIME, CREATETS, MODIFYTS)
VALUES ('HAG_SRV1', 'PurgeServer', '01', 'N', 'JMS', 0, 0, NOW(), NOW());
INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY, CREATETS, MODIFYTS)
VALUES ('HAG_FLOW1', 'INBOX_PURGE', '01', 'JMS', NOW(), NOW());
INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, SERVER_KEY, FLOW_KEY, SEQ_NO, SUB_FLOW_NAME, CONFIG_XML, CREATETS, MODIFYTS)
VALUES ('HAG_SUBFLOW1', 'HAG_SRV1', 'HAG_FLOW1', 1, 'INBOX_PURGE',
'<SubFlow>
  <Node NodeId="0" NodeGroup="Transport" NodeType="JMS" NodeText="Agent queue"/>
  <Node NodeId="1" NodeGroup="Flow" NodeType="API" NodeText="Inbox purge">
    <Properties ClassName="com.pelmevel.ycp.agent.server.purge.YCPInboxPurgeAgent" MethodName="run" APIType="System"/>
  </Node>
  <Link LinkId="L1" FromNode="0" ToNode="1" TransportType="JMS" IsReceiver="Y">
    <Properties InitialContextFactory="org.apache.activemq.jndi.ActiveMQInitialContextFactory"
      ProviderURL="vm://localhost?broker.persistent=false" QCFLookup="ConnectionFactory"
      QName="dynamicQueues/HAG_INBOX_PURGE" RunTimeId="INBOX_PURGE" Threads="1"
      ScheduleTrigger="Y" ScheduleTriggerTimeInterval="1"/>
    <Server Name="PurgeServer" ServerType="01"/>
    <ExceptionHandling/>
  </Link>
</SubFlow>', NOW(), NOW());
INSERT INTO YFS_AGENT_CRITERIA (AGENT_CRITERIA_KEY, AGENT_CRITERIA_ID, TRANSACTION_KEY, FLOW_KEY, MESSAGE_XML, CREATETS, MODIFYTS)
VALUES ('HAG_CRIT1', 'INBOX_PURGE', 'INBOX_PURGE', 'HAG_FLOW1',
'<MessageXml Live="Y" LeadDays="5" NumRecordsToBuffer="10"/>', NOW(), NOW());

-- Resolved 10 days ago (past the 5 lead days: purged), resolved 2 days ago (kept), still open
-- (kept), open with 2 expiration days and last changed 6 days ago (expired: closed).
INSERT INTO YFS_INBOX (INBOX_KEY, ACTIVE_FLAG, STATUS, RESOLUTION_DATE, GENERATED_ON, PARENT_INBOX_KEY, EXPIRATION_DAYS, CREATETS, MODIFYTS)
VALUES ('HAG_INBOX_OLD', 'N', 'CLOSED', NOW() - INTERVAL 10 DAY, NOW() - INTERVAL 12 DAY, ' ', 0, NOW(), NOW()),
       ('HAG_INBOX_NEW', 'N', 'CLOSED', NOW() - INTERVAL 2 DAY, NOW() - INTERVAL 3 DAY, ' ', 0, NOW(), NOW()),
       ('HAG_INBOX_OPEN', 'Y', 'OPEN', NULL, NOW() - INTERVAL 1 DAY, ' ', 0, NOW(), NOW()),
       ('HAG_INBOX_EXP', 'Y', 'OPEN', NULL, NOW() - INTERVAL 7 DAY, ' ', 2, NOW() - INTERVAL 7 DAY, NOW() - INTERVAL 6 DAY);
