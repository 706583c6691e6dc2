-- Health monitor input: API response statistics of the current window, thresholds, and the
-- alert service (rule ON_THRESHOLD_REACHED) that records each alert as an exception.
-- getOrderList averages 7000 ms against its threshold of 5000 (alert); getItemList 3000 ms
-- against the default of 8000 (no alert); the INBOX_PURGE agent's threshold is 1 pending job.
DELETE FROM YFS_STATISTICS_DETAIL WHERE STATISTICS_DETAIL_KEY LIKE 'HAG_ST%';
INSERT INTO YFS_STATISTICS_DETAIL (STATISTICS_DETAIL_KEY, CONTEXT_NAME, SERVICE_NAME, SERVICE_TYPE, STATISTIC_NAME, STATISTICS_VALUE, START_TIME_STAMP, END_TIME_STAMP, HOSTNAME, SERVER_ID, SERVER_NAME, CREATETS, MODIFYTS)
VALUES ('HAG_ST1', 'getOrderList', 'getOrderList', 'API', 'Average', 7000, NOW() - INTERVAL 1 HOUR, NOW() + INTERVAL 1 HOUR, 'localhost', 'AppServer_0', 'AppServer', NOW(), NOW()),
       ('HAG_ST2', 'getItemList', 'getItemList', 'API', 'Average', 3000, NOW() - INTERVAL 1 HOUR, NOW() + INTERVAL 1 HOUR, 'localhost', 'AppServer_0', 'AppServer', NOW(), NOW());
DELETE FROM YFS_HM_THRESHOLDS WHERE HMTHRESHOLDS_KEY LIKE 'HAG_TH%';
INSERT INTO YFS_HM_THRESHOLDS (HMTHRESHOLDS_KEY, COMPONENT_NAME, TYPE, THRESHOLD, CREATETS, MODIFYTS)
VALUES ('HAG_TH1', 'getOrderList', 'API', 5000, NOW(), NOW()),
       ('HAG_TH2', 'INBOX_PURGE', 'AGENT', 1, NOW(), NOW());
DELETE FROM YFS_RULES WHERE RULES_KEY = 'HAG_RULE1';
INSERT INTO YFS_RULES (RULES_KEY, ORGANIZATION_CODE, RULE_SET_FIELD_NAME, RULE_SET_VALUE, CREATETS, MODIFYTS)
VALUES ('HAG_RULE1', 'DEFAULT', 'ON_THRESHOLD_REACHED', 'HM_ALERT', NOW(), NOW());
DELETE FROM YFS_FLOW WHERE FLOW_KEY = 'HAG_FLOW2';
INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY, CREATETS, MODIFYTS)
VALUES ('HAG_FLOW2', 'HM_ALERT', '00', 'LOCAL', NOW(), NOW());
DELETE FROM YFS_SUB_FLOW WHERE SUB_FLOW_KEY = 'HAG_SUBFLOW2';
INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, SERVER_KEY, FLOW_KEY, SEQ_NO, SUB_FLOW_NAME, CONFIG_XML, CREATETS, MODIFYTS)
VALUES ('HAG_SUBFLOW2', ' ', 'HAG_FLOW2', 1, 'HM_ALERT',
'<SubFlow>
  <Node NodeId="0" NodeGroup="Transport" NodeType="Start" NodeText="Start"/>
  <Node NodeId="1" NodeGroup="Flow" NodeType="PassThrough" NodeText="Pass through"/>
  <Node NodeId="2" NodeGroup="Flow" NodeType="Alert" NodeText="Threshold alert">
    <Properties ExceptionType="HM_THRESHOLD_REACHED" Description="Health monitor threshold reached" Priority="1">
      <Args/>
    </Properties>
  </Node>
  <Link LinkId="L1" FromNode="0" ToNode="1"/>
  <Link LinkId="L2" FromNode="1" ToNode="2"/>
</SubFlow>', NOW(), NOW());
-- The user exit the exception creation calls (registered, no implementation).
DELETE FROM YFS_USER_EXIT WHERE USER_EXIT_KEY = 'HAG_UE_beforeCreateExc';
INSERT IGNORE INTO YFS_USER_EXIT (USER_EXIT_KEY, PROPERTY_NAME, USER_EXIT_NAME, PROXY_CLASS, DOC_TYPE_OVERRIDE_FLAG, CREATETS, MODIFYTS)
VALUES ('HAG_UE_beforeCreateExc', 'ycp.ue.beforeCreateException.class', 'com.pelmevel.ycp.japi.ue.YCPBeforeCreateExceptionUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N', NOW(), NOW());
-- The system rule the exception's event check reads, and its configuration group (hub level).
DELETE FROM YFS_BASE_RULES WHERE BASE_RULES_KEY = 'HAG_RULE_PCA';
INSERT INTO YFS_BASE_RULES (BASE_RULES_KEY, GROUP_NAME, RULE_NAME, RULE_SET_VALUE, CREATETS, MODIFYTS)
SELECT 'HAG_RULE_PCA', 'HubData', 'ACTIVATE_PCA_CALLBACK', 'N', NOW(), NOW() FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM YFS_BASE_RULES WHERE RULE_NAME = 'ACTIVATE_PCA_CALLBACK');
DELETE FROM YFS_BASE_CONFIG_GRP_DEFN WHERE BASE_CONFIG_GRP_DEFN_KEY = 'HAG_BCG_HUB';
INSERT INTO YFS_BASE_CONFIG_GRP_DEFN (BASE_CONFIG_GRP_DEFN_KEY, GROUP_NAME, GROUP_LEVEL, OVERRIDE_MODE, INHERITABLE, DOCUMENT_TYPE_SPECIFIC, NODE_SPECIFIC, CREATETS, MODIFYTS)
SELECT 'HAG_BCG_HUB', 'HubData', 'Hub', '00', 'N', 'N', 'N', NOW(), NOW() FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM YFS_BASE_CONFIG_GRP_DEFN WHERE GROUP_NAME = 'HubData');
