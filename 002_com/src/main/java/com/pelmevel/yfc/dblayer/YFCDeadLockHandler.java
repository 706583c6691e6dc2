/*
 * On an Oracle deadlock, writes a plain-text trace file to the directory named by the
 * DLOCK_LOG_DIR system property. handleDeadLock opens the file and then, in this order, writes a
 * header with the table and the current session id, looks up the table's object id, and loads the
 * v$session and v$lock rows for the sessions locking that object. It then writes the program info,
 * the lock dump, the session dump and the stack traces. The helpers share state through instance
 * fields: the open writer, the lists of session and lock rows, and the objects view name plus
 * owner, all of which are set during handleDeadLock. Every column is laid out with fixed widths by
 * format and rpad.
 */
package com.pelmevel.yfc.dblayer;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class YFCDeadLockHandler {
    private String newLine = System.getProperty("line.separator"); //$NON-NLS-1$
    /**
     * Opened by handleDeadLock; every write helper writes through it, so they can only be used
     * after it has been set there.
     */
    private FileWriter oWriter = null;
    /**
     * Taken from the OWNER system property; when non-void, object lookups go through all_objects
     * filtered by this owner instead of user_objects.
     */
    private String schemaOwningYantraTables = null;

    /**
     * Filled by populateProgramInfo with SessionInfo rows (and locks with LockInfo rows); the dump
     * and program-info writers read them back in list order.
     */
    private List sessions = new ArrayList();
    private List locks = new ArrayList();
    private String objectsEntity = "user_objects"; //$NON-NLS-1$

    /**
     * Exceptions raised while writing the trace are caught and printed, so a failure here never
     * reaches the caller. e and dbEx may be null, since getExceptionString writes an empty string
     * for null.
     */
    public void handleDeadLock(YFCDBContext oCtx, String tableName, SQLException e, YFCDBException dbEx) {

        // A null context or a non-Oracle database for this table ends the call before any property
        // is read or any file is opened.
        if (oCtx == null || oCtx.getDBType(tableName) != YFCDatabaseTypes.ORACLE)
            return;

        String dirName = System.getProperty("DLOCK_LOG_DIR"); //$NON-NLS-1$

        schemaOwningYantraTables = System.getProperty("OWNER"); //$NON-NLS-1$

        if (!YFCCommon.isVoid(schemaOwningYantraTables))
            objectsEntity = "all_objects"; //$NON-NLS-1$

        // With no directory configured, nothing is written, although objectsEntity may already
        // have been switched by the OWNER check above.
        if (YFCCommon.isVoid(dirName))
            return;

        try {
            long cur = System.currentTimeMillis();
            // The name is the directory, the platform separator, a fixed prefix and the current
            // milliseconds; for example dir /logs and cur 12345 give /logs/ followed by the prefix
            // and .12345.
            String fileName = dirName + File.separator + "Yantra_DeadLock_trace." + cur; //$NON-NLS-1$
            oWriter = new FileWriter(fileName);

            // Is -1 if v$session returns no row for this session; the value is still used as a
            // bind value below.
            long mysid = getMySid(oCtx);

            writeHeader(tableName, mysid);

            // getObjectId writes its own lines to the file, so it must run after the header. If
            // the table is not found it returns -1, and the queries in populateProgramInfo then
            // still match rows for mysid.
            long id = getObjectId(oCtx, tableName);

            populateProgramInfo(oCtx, id, mysid);

            // The three sections read the lists filled just above, so populateProgramInfo must run
            // first.
            writeProgramInfo();

            dumpLocks();

            dumpSessions();

            // Records the trace file path on the DB exception so the caller can find it.
            if (dbEx != null)
                dbEx.setAttribute("DeadLockFileName", fileName); //$NON-NLS-1$

            writeExceptions(e, dbEx);

            oWriter.close();
        } catch (Exception ex) {
            // Any failure, including one from opening the file, is printed to standard error and
            // not rethrown.
            ex.printStackTrace();
        }
    }


    /**
     * Finds this connection's own session by matching v$session.audsid against
     * userenv('sessionid'). It returns the first sid, or -1 when no row comes back, and closes the
     * result set and statement in every case.
     */
    private long getMySid(YFCDBContext ctx) throws Exception {
        Connection con = ctx.getConnection();

        String sql = "select sid from v$session where audsid = userenv('sessionid')"; //$NON-NLS-1$
        PreparedStatement oStmt = null;
        ResultSet oRs = null;
        try {
            oStmt = con.prepareStatement(sql);

            oRs = oStmt.executeQuery();

            if (oRs.next()) {
                long sid = oRs.getLong("SID"); //$NON-NLS-1$
                return sid;
            }

            return -1;
        } finally {
            if (oRs != null)
                oRs.close();
            if (oStmt != null)
                oStmt.close();
        }
    }


    /**
     * The header block is written only when there are lock rows, but the two trailing blank lines
     * are always written.
     */
    private void dumpLocks() throws Exception {
        // Column widths in characters, separated by !, one for each of the nine fields that
        // LockInfo.getString joins with !.
        String format = "5!10!10!10!8!8!8!7!30"; //$NON-NLS-1$

        if (locks.size() > 0) {
            String header = "sid!type!id1!id2!lmode!request!ctime!block!Table Name"; //$NON-NLS-1$
            writeln(""); //$NON-NLS-1$
            writeln("DUMPING V$LOCK INFORMATION:"); //$NON-NLS-1$
            writeWithUnderLine(format(header, format, "!")); //$NON-NLS-1$
        }

        for (int i = 0; i < locks.size(); i++) {
            LockInfo oLock = (LockInfo) locks.get(i);

            writeln(format(oLock.getString(), format, "!")); //$NON-NLS-1$
        }

        writeln(""); //$NON-NLS-1$
        writeln(""); //$NON-NLS-1$
    }

    private void dumpSessions() throws Exception {
        // Nine widths, matching the nine !-joined fields of SessionInfo.getString.
        String format = "5!10!10!15!20!10!25!20!50"; //$NON-NLS-1$

        if (sessions.size() > 0) {
            String header = "sid!User Name!Command!SchemaName!OS USer!Process!Machine!Terminal!Program"; //$NON-NLS-1$
            writeln(""); //$NON-NLS-1$
            writeln("DUMPING V$SESSION INFORMATION:"); //$NON-NLS-1$
            writeWithUnderLine(format(header, format, "!")); //$NON-NLS-1$
        }

        for (int i = 0; i < sessions.size(); i++) {
            SessionInfo oSess = (SessionInfo) sessions.get(i);

            writeln(format(oSess.getString(), format, "!")); //$NON-NLS-1$
        }

        writeln(""); //$NON-NLS-1$
        writeln(""); //$NON-NLS-1$
    }

    /**
     * Splits text and widths on sep (or on & when sep is null) and right-pads the i-th value to
     * the i-th width. For example, text "12!TX" with widths "5!10" gives "12   " followed by "TX
     * ", 15 characters in all. A value longer than its width is kept whole, so later columns shift
     * right. The text must not have more fields than there are widths, because each value reads
     * its width by index.
     */
    private String format(String text, String widths, String sep) throws Exception {
        String lsep = "&"; //$NON-NLS-1$
        String token;

        if (sep != null)
            lsep = sep;

        List oList = new ArrayList();
        List bList = new ArrayList();
        // The tokenizer returns no empty tokens; runs of separators count as one.
        StringTokenizer oSt = new StringTokenizer(text, lsep);

        while (oSt.hasMoreTokens()) {
            token = oSt.nextToken();
            oList.add(token);
        }

        StringTokenizer oSt1 = new StringTokenizer(widths, lsep);

        while (oSt1.hasMoreTokens()) {
            token = oSt1.nextToken();
            bList.add(token);
        }

        String x = ""; //$NON-NLS-1$

        for (int i = 0; i < oList.size(); i++) {
            String value = (String) oList.get(i);
            String num = (String) bList.get(i);

            int k = Integer.valueOf(num).intValue();

            x += rpad(value, k, null);
        }

        return x;
    }

    /**
     * Writes s, then a row of hyphens of the same length. For example, "SID" gives "---". An empty
     * s still gets a single "-", because rpad returns the one-character input unchanged.
     */
    private void writeWithUnderLine(String s) throws Exception {
        writeln(s);
        int len = s.length();
        String hyp = "-"; //$NON-NLS-1$
        String n = rpad(hyp, len, "-"); //$NON-NLS-1$
        writeln(n);
    }

    /**
     * Returns null for null input and the input unchanged when it is already at least length long.
     * Otherwise it appends padChar, or a space when padChar is null, until the length is reached;
     * for example rpad("ab", 5, null) gives "ab   ".
     */
    private String rpad(String instr, int length, String padChar) {
        if (instr == null)
            return null;
        if (length <= instr.length())
            return instr;

        String pdChar = " "; //$NON-NLS-1$

        if (padChar != null)
            pdChar = padChar;

        int len = instr.length();

        for (int i = len; i < length; i++) {
            instr = instr + pdChar;
        }

        return instr;
    }

    private void writeProgramInfo() throws Exception {
        // Separated by &; format is called with a null separator below, which makes it split on &.
        String format = "5&15&20&15&25&20&30&5"; //$NON-NLS-1$

        writeln(""); //$NON-NLS-1$

        int size = sessions.size();

        if (size > 0) {
            writeln("PROGRAM INFO:"); //$NON-NLS-1$
            writeln("Following are the various sessions which were involved in the deadlock"); //$NON-NLS-1$
            writeWithUnderLine(format("SID&UserId&ProgId&Comp Type&Component&ViewId&ClassName&Date", format, null)); //$NON-NLS-1$
        }

        for (int i = 0; i < size; i++) {
            SessionInfo oSess = (SessionInfo) sessions.get(i);

            // The row is split on &. The sid is the first column, and any further columns are the
            // &-separated pieces of client_info, module and action, which are joined here with no
            // separator.
            String x = oSess.sid + "&" + oSess.client_info + oSess.module + oSess.action; //$NON-NLS-1$

            writeln(format(x, format, null));
        }

        writeln(""); //$NON-NLS-1$
    }

    /**
     * sql1 loads the v$session rows for every session that has a v$lock row whose id1 is the
     * table's object id, plus this session, ordered by sid. sql2 loads the v$lock rows for the
     * same sessions, outer-joined to the objects view to get each object name. Both queries are
     * executed before either result set is read, and all four JDBC handles are closed in finally.
     */
    private void populateProgramInfo(YFCDBContext ctx, long id, long mysid) throws Exception {

        Connection con = ctx.getConnection();

        String sql1 = "select /* YANTRA */ * from v$session where ((sid in ( select distinct sid from v$lock where id1 = ? )) or (sid = ? )) order by sid "; //$NON-NLS-1$

        String sql2 = "select /* YANTRA */ c.object_name, a.* from v$lock a," + objectsEntity + " c" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            + " where ((a.sid in ( select distinct sid from v$lock where id1 = ? )) or (sid = ? )) " //$NON-NLS-1$
            + " and a.id1 = c.object_id (+) "; //$NON-NLS-1$

        boolean bSchemaOwningYantraTables = !YFCCommon.isVoid(schemaOwningYantraTables);

        // The owner filter carries the (+) outer-join marker, so lock rows with no matching object
        // of that owner are still returned, with a null name. It is appended last so that it lines
        // up with bind index 3 below.
        if (bSchemaOwningYantraTables)
            sql2 = sql2 + " and c.owner (+) = ? "; //$NON-NLS-1$


        PreparedStatement oStmt = null;
        PreparedStatement oStmt2 = null;
        ResultSet oRs1 = null;
        ResultSet oRs2 = null;

        try {
            oStmt = con.prepareStatement(sql1);

            oStmt.setLong(1, id);
            oStmt.setLong(2, mysid);

            oRs1 = oStmt.executeQuery();

            oStmt2 = con.prepareStatement(sql2);
            oStmt2.setLong(1, id);
            oStmt2.setLong(2, mysid);

            if (bSchemaOwningYantraTables)
                oStmt2.setString(3, schemaOwningYantraTables);

            oRs2 = oStmt2.executeQuery();

            while (oRs1.next()) {
                SessionInfo oSess = new SessionInfo();

                oSess.sid = oRs1.getLong("SID"); //$NON-NLS-1$
                oSess.username = oRs1.getString("USERNAME"); //$NON-NLS-1$
                oSess.command = oRs1.getLong("COMMAND"); //$NON-NLS-1$
                oSess.schemaname = oRs1.getString("SCHEMANAME"); //$NON-NLS-1$
                oSess.osuser = oRs1.getString("OSUSER"); //$NON-NLS-1$
                oSess.process = oRs1.getString("PROCESS"); //$NON-NLS-1$
                oSess.machine = oRs1.getString("MACHINE"); //$NON-NLS-1$
                oSess.terminal = oRs1.getString("TERMINAL"); //$NON-NLS-1$
                oSess.program = oRs1.getString("PROGRAM"); //$NON-NLS-1$
                oSess.module = oRs1.getString("MODULE"); //$NON-NLS-1$
                oSess.action = oRs1.getString("ACTION"); //$NON-NLS-1$
                oSess.client_info = oRs1.getString("CLIENT_INFO"); //$NON-NLS-1$

                // Replaces null strings with a single space, so the dumps show a blank instead of
                // the text "null".
                oSess.cleanup();
                sessions.add(oSess);
            }

            while (oRs2.next()) {
                LockInfo oLock = new LockInfo();
                oLock.sid = oRs2.getLong("SID"); //$NON-NLS-1$
                oLock.type = oRs2.getString("TYPE"); //$NON-NLS-1$
                oLock.id1 = oRs2.getLong("ID1"); //$NON-NLS-1$
                oLock.id2 = oRs2.getLong("ID2"); //$NON-NLS-1$
                oLock.lmode = oRs2.getLong("LMODE"); //$NON-NLS-1$
                oLock.request = oRs2.getLong("REQUEST"); //$NON-NLS-1$
                oLock.ctime = oRs2.getLong("CTIME"); //$NON-NLS-1$
                oLock.block = oRs2.getLong("BLOCK"); //$NON-NLS-1$

                oLock.tableName = oRs2.getString("OBJECT_NAME"); //$NON-NLS-1$

                oLock.cleanup();
                locks.add(oLock);
            }

        } finally {

            if (oRs1 != null)
                oRs1.close();
            if (oRs2 != null)
                oRs2.close();
            if (oStmt != null)
                oStmt.close();
            if (oStmt2 != null)
                oStmt2.close();
        }
    }

    /**
     * Looks up the object named tableName with type TABLE in objectsEntity, restricted to the
     * owner when one is set. On the first row it writes the id to the trace file, so oWriter must
     * already be open. It returns -1 when no row matches.
     */
    private long getObjectId(YFCDBContext ctx, String tableName) throws Exception {
        Connection con = ctx.getConnection();

        String sql = "select * from " + objectsEntity + " where object_type = ? and object_name = ? "; //$NON-NLS-1$ //$NON-NLS-2$

        boolean bSchemaOwningYantraTables = !YFCCommon.isVoid(schemaOwningYantraTables);

        if (bSchemaOwningYantraTables)
            sql = sql + " and owner = ? "; //$NON-NLS-1$

        PreparedStatement oStmt = null;
        ResultSet oRs = null;

        try {
            oStmt = con.prepareStatement(sql);

            oStmt.setString(1, "TABLE"); //$NON-NLS-1$
            oStmt.setString(2, tableName);

            if (bSchemaOwningYantraTables)
                oStmt.setString(3, schemaOwningYantraTables);

            oRs = oStmt.executeQuery();

            if (oRs.next()) {
                long id = oRs.getLong("OBJECT_ID"); //$NON-NLS-1$
                YTimestamp.newTimestamp(oRs.getTimestamp("CREATED")); //$NON-NLS-1$
                writeln("Object Id of table (" + tableName + ") : " + id); //$NON-NLS-1$ //$NON-NLS-2$
                writeln(""); //$NON-NLS-1$
                return id;
            }
        } finally {
            if (oRs != null)
                oRs.close();
            if (oStmt != null)
                oStmt.close();
        }

        return -1;
    }

    public void write(String s) throws Exception {
        oWriter.write(s);
    }

    /**
     * Appends the platform line separator read at construction; it needs oWriter opened by
     * handleDeadLock.
     */
    public void writeln(String s) throws Exception {
        oWriter.write(s + newLine);
    }

    private void writeHeader(String tableName, long mysid) throws Exception {
        writeWithUnderLine("DeadLock Detected on table : " + tableName); //$NON-NLS-1$
        writeWithUnderLine("The Sid of the session which was cancelled by oracle due to deadlock is : " + mysid); //$NON-NLS-1$
        writeln(""); //$NON-NLS-1$
    }

    /**
     * Writes both traces under their own headings; a null exception produces an empty section.
     */
    private void writeExceptions(SQLException e, YFCDBException dbEx) throws Exception {
        writeWithUnderLine("SQLException stackTrace :"); //$NON-NLS-1$
        writeln(getExceptionString(e));
        writeln(""); //$NON-NLS-1$
        writeln(""); //$NON-NLS-1$
        writeWithUnderLine("YFCDBException stackTrace :"); //$NON-NLS-1$
        writeln(getExceptionString(dbEx));
    }

    private static String getExceptionString(Exception ex) {
        if (ex == null)
            return ""; //$NON-NLS-1$

        StringWriter swr = new StringWriter();
        ex.printStackTrace(new PrintWriter(swr));

        return swr.toString();
    }

    /**
     * One v$session row. getString carries nine columns for dumpSessions, while module, action and
     * client_info are used only by writeProgramInfo.
     */
    private static class SessionInfo {
        long sid;
        String username;
        long command;
        String schemaname;
        String osuser;
        String process;
        String machine;
        String terminal;
        String program;
        String module;
        String action;
        String client_info;

        void cleanup() {
            if (username == null)
                username = " "; //$NON-NLS-1$

            if (schemaname == null)
                schemaname = " "; //$NON-NLS-1$

            if (osuser == null)
                osuser = " "; //$NON-NLS-1$

            if (process == null)
                process = " "; //$NON-NLS-1$

            if (machine == null)
                machine = " "; //$NON-NLS-1$

            if (terminal == null)
                terminal = " "; //$NON-NLS-1$

            if (program == null)
                program = " "; //$NON-NLS-1$

            if (module == null)
                module = " "; //$NON-NLS-1$

            if (action == null)
                action = " "; //$NON-NLS-1$

            if (client_info == null)
                client_info = " "; //$NON-NLS-1$
        }

        String getString() {
            return sid + "!" + username + "!" + command + "!" + schemaname + "!" + osuser + "!" + process + "!" + machine + "!" + terminal + "!" + program; //$NON-NLS-10$
        }
    }

    /**
     * One v$lock row with the locked object's name. The numeric columns are read with getLong,
     * which JDBC returns as 0 for SQL NULL, so only the two strings need cleanup.
     */
    private static class LockInfo {
        long sid;
        String type;
        long id1;
        long id2;
        long lmode;
        long request;
        long ctime;
        long block;
        String tableName;

        void cleanup() {
            if (type == null)
                type = " "; //$NON-NLS-1$

            if (tableName == null)
                tableName = " "; //$NON-NLS-1$
        }

        String getString() {
            return sid + "!" + type + "!" + id1 + "!" + id2 + "!" + lmode + "!" + request + "!" + ctime + "!" + block + "!" + tableName; //$NON-NLS-9$
        }
    }

    public static void main(String[] args) throws Exception {

        YFCDeadLockHandler handler = new YFCDeadLockHandler();

        // Because the context is null, handleDeadLock returns at its first check and no file is
        // created.
        handler.handleDeadLock((YFCDBContext) null, "YFS_INVENTORY_SUPPLY", new SQLException(), (YFCDBException) null); //$NON-NLS-1$
    }
}
