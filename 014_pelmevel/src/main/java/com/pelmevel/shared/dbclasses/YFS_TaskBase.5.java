package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task;
import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.dbi.YFS_Shipment;
import com.pelmevel.shared.dbi.YFS_Shipment_Line;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.shared.dbi.YFS_Task_Status_Audit;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;

/**
 * Lazy-loaded relations of a task (task type, batch, shipment line, predecessor,
 * successor tasks, shipment and status audits), with their where-clause builders.
 */
public class YFS_TaskBase extends YFCEntity implements Cloneable, IYFS_Task, IObjectSize {

	/**
	 * Each loaded flag is separate from its value so that a null value still counts as loaded and
	 * is not queried again.
	 */
	boolean taskTypeLoaded = false;

	protected YFS_Task_Type taskType;

	public YFS_Task_Type getTaskType() {
		if (!taskTypeLoaded)
			loadtaskType();
		return this.taskType;
	}

	/**
	 * Setting a value, even null, marks the relation as loaded, so later getters return it without
	 * going to the database.
	 */
	public void setTaskType(YFS_Task_Type aValue) {
		this.taskType = aValue;
		this.taskTypeLoaded = true;
	}

	protected void loadtaskType() {
		// The lookup is skipped only when both the task type and the organization code are void;
		// if either one is set, the query runs with both values bound.
		if (YFCCommon.isVoid(getTask_Type()) && YFCCommon.isVoid(getOrganization_Code()))
			setTaskType(null);
		else {
			String whereClause = getTaskTypeWhereClausePS();
			// The order of the bind values must match the order of the placeholders in
			// getTaskTypeWhereClausePS: task type first, then organization code.
			Object[] arr = new Object[] { new YFCAttrType("TaskType", YFCEntityDBHome.fixDBStringForPS(getTask_Type()), "String"), new YFCAttrType("OrganizationCode", YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String") };
			setTaskType((com.pelmevel.shared.dbi.YFS_Task_Type) YFS_Task_TypeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	protected String getTaskTypeWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_TASK_TYPE.TASK_TYPE" + " = " + "? ");
		sbuf.append("  AND  ");
		sbuf.append("" + "YFS_TASK_TYPE.ORGANIZATION_CODE" + " = " + "? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	boolean batchLoaded = false;

	protected YFS_Batch batch;

	public boolean isBatchLoaded() {
		return this.batchLoaded;
	}

	public YFS_Batch getBatch() {
		if (!batchLoaded)
			loadbatch();
		return this.batch;
	}

	public void setBatch(YFS_Batch aValue) {
		this.batch = aValue;
		this.batchLoaded = true;
	}

	protected void loadbatch() {
		if (YFCCommon.isVoid(getBatch_No()))
			setBatch(null);
		else {
			// This clause inlines the batch number as a quoted literal through fixDBString instead
			// of binding it.
			String whereClause = getBatchWhereClause();
			setBatch(YFS_BatchDBHome.getInstance().selectWithWhere(getDBContext(), whereClause));
		}
	}

	protected String getBatchWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_BATCH.BATCH_NO" + "=");
		sbuf.append('\'');
		sbuf.append(YFCEntityDBHome.fixDBString(getBatch_No()));
		sbuf.append('\'');
		sbuf.append(')');
		return sbuf.toString();
	}

	boolean shipment_LineLoaded = false;

	protected YFS_Shipment_Line shipment_Line;

	public boolean isShipment_LineLoaded() {
		return this.shipment_LineLoaded;
	}

	public YFS_Shipment_Line getShipment_Line() {
		if (!shipment_LineLoaded)
			loadshipment_Line();
		return this.shipment_Line;
	}

	public void setShipment_Line(YFS_Shipment_Line aValue) {
		this.shipment_Line = aValue;
		this.shipment_LineLoaded = true;
	}

	protected void loadshipment_Line() {
		if (YFCCommon.isVoid(getShipment_Line_Key())) {
			setShipment_Line(null);
		} else {
			String whereClause = getShipment_LineWhereClausePS();
			Object[] arr = new Object[] { new YFCAttrType("ShipmentLineKey", YFCEntityDBHome.fixDBStringForPS(getShipment_Line_Key()), "String") };
			setShipment_Line((com.pelmevel.shared.dbi.YFS_Shipment_Line) YFS_Shipment_LineDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	protected String getShipment_LineWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_SHIPMENT_LINE.SHIPMENT_LINE_KEY" + " = " + "? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	protected boolean SuccessorTaskListLoaded = false;

	public boolean isSuccessorTaskListLoaded() {
		return SuccessorTaskListLoaded;
	}

	/**
	 * Passing false makes the next getSuccessorTaskList call query the database again.
	 */
	public void setSuccessorTaskListLoaded(boolean aBool) {
		SuccessorTaskListLoaded = aBool;
	}

	protected java.util.List SuccessorTaskList = null;
	protected java.util.List deletedSuccessorTaskList = null;

	public void setDeletedSuccessorTaskList(java.util.List aList) {
		this.deletedSuccessorTaskList = aList;
	}

	/**
	 * This list is created on first use, so callers never receive null here.
	 */
	public java.util.List getDeletedSuccessorTaskList() {
		if (deletedSuccessorTaskList == null)
			deletedSuccessorTaskList = new java.util.ArrayList();
		return deletedSuccessorTaskList;

	}

	/**
	 * The list is loaded before the add, so the new task is appended to the persisted successors
	 * rather than replacing them.
	 */
	public void addSuccessorTask(YFS_Task anObj) {
		this.getSuccessorTaskList().add(anObj);
	}

	public java.util.List getSuccessorTaskList() {
		if (!SuccessorTaskListLoaded)
			loadSuccessorTaskList();
		return SuccessorTaskList;
	}

	public void setSuccessorTaskList(java.util.List aList) {
		SuccessorTaskList = aList;
		SuccessorTaskListLoaded = true;
	}

	/**
	 * A new record has no saved successors yet, so it skips the query and ends up with an empty
	 * list.
	 */
	protected void loadSuccessorTaskList() {

		if (!isNewRecord()) {
			String whereClause = getSuccessorTaskListWhereClause();
			// Integer.MAX_VALUE sets no practical limit on the number of successor rows returned.
			SuccessorTaskList = YFS_TaskDBHome.getInstance().listWithWhere(getDBContext(), whereClause, java.lang.Integer.MAX_VALUE);
			Iterator i = SuccessorTaskList.iterator();
			while (i.hasNext()) {
				com.pelmevel.shared.dbi.YFS_Task o = (com.pelmevel.shared.dbi.YFS_Task) i.next();
				// Each successor is linked back to this instance as its predecessor, so reading
				// its predecessor does not run another query.
				o.setPredecessor_Task((YFS_Task) this);
			}
		}

		// The list is never left null; both a new record and a null query result end up as an
		// empty list.
		if (SuccessorTaskList == null)
			SuccessorTaskList = new java.util.ArrayList();
		SuccessorTaskListLoaded = true;
	}

	protected String getSuccessorTaskListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_TASK.PREDECESSOR_TASK_ID" + "=");
		sbuf.append('\'');
		sbuf.append(YFCEntityDBHome.fixDBString(getTask_Id()));
		sbuf.append('\'');
		sbuf.append(')');
		return sbuf.toString();
	}

	boolean predecessor_TaskLoaded = false;

	protected YFS_Task predecessor_Task;

	public boolean isPredecessor_TaskLoaded() {
		return this.predecessor_TaskLoaded;
	}

	public YFS_Task getPredecessor_Task() {
		if (!predecessor_TaskLoaded)
			loadpredecessor_Task();
		return this.predecessor_Task;
	}

	public void setPredecessor_Task(YFS_Task aValue) {
		this.predecessor_Task = aValue;
		this.predecessor_TaskLoaded = true;
	}

	protected void loadpredecessor_Task() {
		if (YFCCommon.isVoid(getPredecessor_Task_Id()))
			setPredecessor_Task(null);
		else {
			String whereClause = getPredecessor_TaskWhereClause();
			setPredecessor_Task(YFS_TaskDBHome.getInstance().selectWithWhere(getDBContext(), whereClause));
		}
	}

	protected String getPredecessor_TaskWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_TASK.TASK_ID" + "=");
		sbuf.append('\'');
		sbuf.append(YFCEntityDBHome.fixDBString(getPredecessor_Task_Id()));
		sbuf.append('\'');
		sbuf.append(')');
		return sbuf.toString();
	}

	boolean shipmentLoaded = false;

	protected YFS_Shipment shipment;

	public boolean isShipmentLoaded() {
		return this.shipmentLoaded;
	}

	public YFS_Shipment getShipment() {
		if (!shipmentLoaded)
			loadshipment();
		return this.shipment;
	}

	public void setShipment(YFS_Shipment aValue) {
		this.shipment = aValue;
		this.shipmentLoaded = true;
	}

	protected void loadshipment() {
		if (YFCCommon.isVoid(getShipment_Key())) {
			setShipment(null);
		} else {
			String whereClause = getShipmentWhereClausePS();
			Object[] arr = new Object[] { new YFCAttrType("ShipmentKey", YFCEntityDBHome.fixDBStringForPS(getShipment_Key()), "String") };
			setShipment((com.pelmevel.shared.dbi.YFS_Shipment) YFS_ShipmentDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	protected String getShipmentWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("" + "YFS_SHIPMENT.SHIPMENT_KEY" + " = " + "? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	protected boolean TaskStatusAuditListLoaded = false;

	public boolean isTaskStatusAuditListLoaded() {
		return TaskStatusAuditListLoaded;
	}

	public void setTaskStatusAuditListLoaded(boolean aBool) {
		TaskStatusAuditListLoaded = aBool;
	}

	protected java.util.List TaskStatusAuditList = null;
	protected java.util.List deletedTaskStatusAuditList = null;

	public void setDeletedTaskStatusAuditList(java.util.List aList) {
		this.deletedTaskStatusAuditList = aList;
	}

	public java.util.List getDeletedTaskStatusAuditList() {
		if (deletedTaskStatusAuditList == null)
			deletedTaskStatusAuditList = new java.util.ArrayList();
		return deletedTaskStatusAuditList;

	}

	public void addTaskStatusAudit(YFS_Task_Status_Audit anObj) {
		this.getTaskStatusAuditList().add(anObj);
	}

	public java.util.List getTaskStatusAuditList() {
		if (!TaskStatusAuditListLoaded)
			loadTaskStatusAuditList();
		return TaskStatusAuditList;
	}

	public void setTaskStatusAuditList(java.util.List aList) {
		TaskStatusAuditList = aList;
		TaskStatusAuditListLoaded = true;
	}

	protected void loadTaskStatusAuditList() {

		if (!isNewRecord()) {
			String whereClause = getTaskStatusAuditListWhereClause();
			// The task key fills the only placeholder in getTaskStatusAuditListWhereClause.
			Object[] arr = new Object[] { new YFCAttrType("TaskKey", YFCEntityDBHome.fixDBStringForPS(getTask_Key()), "String") };
			TaskStatusAuditList = YFS_Task_Status_AuditDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause, Integer.MAX_VALUE, null, arr);
			Iterator i = TaskStatusAuditList.iterator();
			while (i.hasNext()) {
				YFS_Task_Status_Audit o = (YFS_Task_Status_Audit) i.next();
				// Each audit row is pointed at this task, so reading its task does not run another
				// query.
				o.setTask((YFS_Task) this);
			}
		}

		if (TaskStatusAuditList == null)
			TaskStatusAuditList = new java.util.ArrayList();
		TaskStatusAuditListLoaded = true;
	}

	protected String getTaskStatusAuditListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		// Unlike the other builders, this clause is not wrapped in parentheses.
		sbuf.append(" WHERE ");
		sbuf.append("" + "YFS_TASK_STATUS_AUDIT.TASK_KEY" + "=  ? ");
		return sbuf.toString();
	}

	public YFCEntity getParentDataSecurityEntity(String relationshipName) {
		// This returns null for every relationship name.
		return null;
	}

	public YFCEntity getLockingEntity() {
		// The task serves as its own locking entity.
		return this;
	}

	private YFCElement aExtnDataElement = null;
}
