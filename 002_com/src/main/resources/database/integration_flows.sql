-- Flow configuration of the integration server IntServer1 (IntegrationAdapter IntServer1):
-- the server row, its services (YFS_FLOW) and their sub flows (YFS_SUBFLOW), each sub flow's
-- CONFIG_XML the node and link graph the configurator reads (Node: NodeId, NodeType, NodeGroup;
-- Link: FromNode, ToNode, TransportType, IsReceiver, with the transport's Properties and, on a
-- receiving link, its Server and ExceptionHandling).
-- OrderAck: JMS queue ORDERS.IN -> XSL order_ack.xsl -> JMS queue ORDERS.ACK, on the ActiveMQ
-- broker run in the server's JVM (vm://localhost).
-- OrderFile: delimited order files of target/intsrv/in (schema interop/server/order_delimited.xml)
-- translated to XML -> JMS queue ORDERS.IN.
-- AckFile: JMS queue ORDERS.ACK -> XML files in target/intsrv/out.
DELETE FROM YFS_SUB_FLOW WHERE SERVER_KEY = 'INTSERVER1_SERVER_KEY';
DELETE FROM YFS_FLOW WHERE FLOW_KEY IN ('ORDERACK_FLOW_KEY', 'ORDERFILE_FLOW_KEY', 'ACKFILE_FLOW_KEY');
DELETE FROM YFS_SERVER WHERE SERVER_KEY = 'INTSERVER1_SERVER_KEY';
INSERT INTO YFS_SERVER (SERVER_KEY, TERMINATE, MONITOR_START_TIME, SERVER_NAME, SERVER_TYPE, TRANSPORT_TYPE_KEY, WAIT_TIME)
  VALUES ('INTSERVER1_SERVER_KEY', 'N', 0, 'IntServer1', '00', 'JMS', 0);
INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY)
  VALUES ('ORDERACK_FLOW_KEY', 'OrderAck', '00', 'JMS');
INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY)
  VALUES ('ORDERFILE_FLOW_KEY', 'OrderFile', '00', 'FILE');
INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY)
  VALUES ('ACKFILE_FLOW_KEY', 'AckFile', '00', 'JMS');
INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, SERVER_KEY, FLOW_KEY, SEQ_NO, SUB_FLOW_NAME, CONFIG_XML) VALUES
  ('ORDERACK_SUBFLOW_KEY', 'INTSERVER1_SERVER_KEY', 'ORDERACK_FLOW_KEY', 1, 'OrderAck_1',
'<SubFlow><FlowComponents>
  <Node NodeId="1" NodeType="JMS" NodeGroup="Transport" NodeText="ORDERS.IN"/>
  <Node NodeId="2" NodeType="XSL" NodeGroup="Flow" NodeText="order_ack.xsl"><Properties XSLName="/interop/server/order_ack.xsl"/></Node>
  <Node NodeId="3" NodeType="JMS" NodeGroup="Transport" NodeText="ORDERS.ACK"/>
  <Link LinkId="1" FromNode="1" ToNode="2" Type="Simple" TransportType="JMS" IsReceiver="Y">
    <Properties InitialContextFactory="org.apache.activemq.jndi.ActiveMQInitialContextFactory" QCFLookup="ConnectionFactory"
      ProviderURL="vm://localhost?broker.persistent=false" QName="dynamicQueues/ORDERS.IN" RunTimeId="OrderAck_1" Threads="1"/>
    <Server ServerType="00" Name="IntServer1"/>
    <ExceptionHandling Reprocess="Y"/>
  </Link>
  <Link LinkId="2" FromNode="2" ToNode="3" Type="Simple" TransportType="JMS" IsReceiver="N">
    <Properties InitialContextFactory="org.apache.activemq.jndi.ActiveMQInitialContextFactory" QCFLookup="ConnectionFactory"
      ProviderURL="vm://localhost?broker.persistent=false" QName="dynamicQueues/ORDERS.ACK"/>
  </Link>
</FlowComponents></SubFlow>');
INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, SERVER_KEY, FLOW_KEY, SEQ_NO, SUB_FLOW_NAME, CONFIG_XML) VALUES
  ('ORDERFILE_SUBFLOW_KEY', 'INTSERVER1_SERVER_KEY', 'ORDERFILE_FLOW_KEY', 1, 'OrderFile_1',
'<SubFlow><FlowComponents>
  <Node NodeId="1" NodeType="FILE" NodeGroup="Transport" NodeText="target/intsrv/in"/>
  <Node NodeId="2" NodeType="TextTranslator" NodeGroup="Flow" NodeText="order_delimited.xml">
    <Properties SchemaName="interop/server/order_delimited.xml" InputDataType="Text" DataFormat="Delimited"/></Node>
  <Node NodeId="3" NodeType="JMS" NodeGroup="Transport" NodeText="ORDERS.IN"/>
  <Link LinkId="1" FromNode="1" ToNode="2" Type="Simple" TransportType="FILE" IsReceiver="Y">
    <Properties IncomingDirectory="target/intsrv/in" WorkingDirectory="target/intsrv/work" ErrorDirectory="target/intsrv/error"
      CompletionDirectory="target/intsrv/done" PollingFrequency="2" FileFormat="Delimited"/>
    <ExceptionHandling Reprocess="Y"/>
  </Link>
  <Link LinkId="2" FromNode="2" ToNode="3" Type="Simple" TransportType="JMS" IsReceiver="N">
    <Properties InitialContextFactory="org.apache.activemq.jndi.ActiveMQInitialContextFactory" QCFLookup="ConnectionFactory"
      ProviderURL="vm://localhost?broker.persistent=false" QName="dynamicQueues/ORDERS.IN"/>
  </Link>
</FlowComponents></SubFlow>');
INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, SERVER_KEY, FLOW_KEY, SEQ_NO, SUB_FLOW_NAME, CONFIG_XML) VALUES
  ('ACKFILE_SUBFLOW_KEY', 'INTSERVER1_SERVER_KEY', 'ACKFILE_FLOW_KEY', 1, 'AckFile_1',
'<SubFlow><FlowComponents>
  <Node NodeId="1" NodeType="JMS" NodeGroup="Transport" NodeText="ORDERS.ACK"/>
  <Node NodeId="2" NodeType="PassThrough" NodeGroup="Flow" NodeText="as received"/>
  <Node NodeId="3" NodeType="FILE" NodeGroup="Transport" NodeText="target/intsrv/out"/>
  <Link LinkId="1" FromNode="1" ToNode="2" Type="Simple" TransportType="JMS" IsReceiver="Y">
    <Properties InitialContextFactory="org.apache.activemq.jndi.ActiveMQInitialContextFactory" QCFLookup="ConnectionFactory"
      ProviderURL="vm://localhost?broker.persistent=false" QName="dynamicQueues/ORDERS.ACK" RunTimeId="AckFile_1" Threads="1"/>
    <Server ServerType="00" Name="IntServer1"/>
    <ExceptionHandling Reprocess="Y"/>
  </Link>
  <Link LinkId="2" FromNode="2" ToNode="3" Type="Simple" TransportType="FILE" IsReceiver="N">
    <Properties WorkingDirectory="target/intsrv/outwork" CompletionDirectory="target/intsrv/out" FilePrefix="ack_" FileSuffix=".xml" DisableRoot="Y"
      MaxTransactionsPerFile="1"/>
  </Link>
</FlowComponents></SubFlow>');
-- Flow configuration of the integration server IntServer2 (IntegrationAdapter IntServer2):
-- OrderExport: rows of the export table YFS_EXPORT in status 00 -> SendMail to the order's buyer
-- (SMTP on this machine, port 3025) -> a row of the import table YFS_IMPORT.
-- OrderFtp: files of the FTP server on this machine (port 2121, user flow, directory /staging)
-- downloaded into target/intsrv/in, where IntServer1's OrderFile flow picks them up.
DELETE FROM YFS_SUB_FLOW WHERE SERVER_KEY = 'INTSERVER2_SERVER_KEY';
DELETE FROM YFS_FLOW WHERE FLOW_KEY IN ('ORDEREXPORT_FLOW_KEY', 'ORDERFTP_FLOW_KEY');
DELETE FROM YFS_SERVER WHERE SERVER_KEY = 'INTSERVER2_SERVER_KEY';
INSERT INTO YFS_SERVER (SERVER_KEY, TERMINATE, MONITOR_START_TIME, SERVER_NAME, SERVER_TYPE, TRANSPORT_TYPE_KEY, WAIT_TIME)
  VALUES ('INTSERVER2_SERVER_KEY', 'N', 0, 'IntServer2', '00', 'DB', 0);
INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY)
  VALUES ('ORDEREXPORT_FLOW_KEY', 'OrderExport', '00', 'DB');
INSERT INTO YFS_FLOW (FLOW_KEY, FLOW_NAME, FLOW_TYPE, TRANSPORT_TYPE_KEY)
  VALUES ('ORDERFTP_FLOW_KEY', 'OrderFtp', '00', 'FTP');
INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, SERVER_KEY, FLOW_KEY, SEQ_NO, SUB_FLOW_NAME, CONFIG_XML) VALUES
  ('ORDEREXPORT_SUBFLOW_KEY', 'INTSERVER2_SERVER_KEY', 'ORDEREXPORT_FLOW_KEY', 1, 'OrderExport_1',
'<SubFlow><FlowComponents>
  <Node NodeId="1" NodeType="DB" NodeGroup="Transport" NodeText="YFS_EXPORT"/>
  <Node NodeId="2" NodeType="SendMail" NodeGroup="Flow" NodeText="mail to buyer">
    <Properties Host="localhost" Port="3025" From="orders@localhost" To="xml:/Order/@BuyerOrganizationCode" CC="desk@localhost"
      Subject="Order xml:/Order/@OrderNo exported"/></Node>
  <Node NodeId="3" NodeType="DB" NodeGroup="Transport" NodeText="YFS_IMPORT"/>
  <Link LinkId="1" FromNode="1" ToNode="2" Type="Simple" TransportType="DB" IsReceiver="Y">
    <Properties TableName="YFS_EXPORT" Threads="1" PollingFrequency="5" RunTimeId="OrderExport_1"/>
    <Server ServerType="00" Name="IntServer2"/>
    <ExceptionHandling Reprocess="Y"/>
  </Link>
  <Link LinkId="2" FromNode="2" ToNode="3" Type="Simple" TransportType="DB" IsReceiver="N">
    <Properties TableName="YFS_IMPORT"/>
  </Link>
</FlowComponents></SubFlow>');
INSERT INTO YFS_SUB_FLOW (SUB_FLOW_KEY, SERVER_KEY, FLOW_KEY, SEQ_NO, SUB_FLOW_NAME, CONFIG_XML) VALUES
  ('ORDERFTP_SUBFLOW_KEY', 'INTSERVER2_SERVER_KEY', 'ORDERFTP_FLOW_KEY', 1, 'OrderFtp_1',
'<SubFlow><FlowComponents>
  <Node NodeId="1" NodeType="FTP" NodeGroup="Transport" NodeText="localhost:2121/staging"/>
  <Node NodeId="2" NodeType="FILE" NodeGroup="Transport" NodeText="target/intsrv/in"/>
  <Link LinkId="1" FromNode="1" ToNode="2" Type="Simple" TransportType="FTP" IsReceiver="Y">
    <Properties>
      <ConnectionParameters ServerAddress="localhost" Port="2121" UserId="flow" Password="secret"/>
      <LocalFileParameters PollingFrequency="2" LocalWorkingDir="target/intsrv/ftpwork" LocalCompletionDir="target/intsrv/in"
        LocalCompletionSuffix="" LocalFileSeparator="/"/>
      <RemoteFileParameters RemoteStagingDir="/staging" RemoteCompletionDir="/done" RemoteCompletionSuffix=".ok" RemoteFileSeparator="/"/>
      <CompressionParameters CompressFile="N"/>
      <TransferMode Passive="Y" IsBinary="Y"/>
    </Properties>
    <Server ServerType="00" Name="IntServer2"/>
    <ExceptionHandling Reprocess="N"/>
  </Link>
</FlowComponents></SubFlow>');
