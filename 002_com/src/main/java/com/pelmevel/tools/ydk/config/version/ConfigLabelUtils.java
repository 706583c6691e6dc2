package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The configuration version labels a deployment sets on its target (YFS_CONFIG_VERSION_LABEL):
 * one before the changes (name_Before) and one after them (name_After), so the audits between
 * the two are the deployment's changes. The name comes from -LabelId on the command line, else
 * from the user. A target without the label table gets no labels.
 */
public class ConfigLabelUtils {
    private static String defaultVal;
    /**
     * Shared by every label made in this JVM; it is only changed inside the synchronized block
     * below.
     */
    private static int keySeq = 0;

    /** The label name given on the command line (null: ask the user). */
    public static void setDefaultVal(String val) {
        // A blank value counts as none, so the user will be asked.
        defaultVal = YFCCommon.isVoid(val) ? null : val;
    }

    /** The before and after labels, both null when the target keeps none; null when the user gave no name. */
    public static String[] getLabelsFromUser(ConfigContext ctx) {
        if (!ctx.supportsCDV()) {
            // Two nulls, not null: the caller goes on without labels, and createLabel and
            // doesLabelExist do nothing with null.
            return new String[2];
        }
        String name = defaultVal;
        if (name == null) {
            name = YDKConfig.getInstance().getInputText(YDKUtil.getStringFromBundles("Enter_Label_Name"));
        }
        return toLabels(name);
    }

    /** Asks for another name after the one given already labels the target. */
    public static String[] getNewLabelsFromUser(ConfigContext ctx) {
        // A name from the command line cannot be asked for again, so a taken name stops the run.
        if (defaultVal != null) {
            YFCException ex = new YFCException("Label already exists");
            ex.setAttribute("LabelId", defaultVal);
            throw ex;
        }
        return toLabels(YDKConfig.getInstance().getInputText(YDKUtil.getStringFromBundles("Label_Exists_Enter_New_Label_Name")));
    }

    private static String[] toLabels(String name) {
        if (YFCCommon.isVoid(name)) {
            return null;
        }
        // The name is trimmed before the suffixes are added: " rel " gives "rel_Before" and
        // "rel_After".
        return new String[] {name.trim() + "_Before", name.trim() + "_After"};
    }

    public static boolean doesLabelExist(ConfigContext ctx, String label) {
        if (label == null) {
            return false;
        }
        try {
            PreparedStatement ps = ctx.getConnection().prepareStatement("SELECT COUNT(1) FROM YFS_CONFIG_VERSION_LABEL WHERE LABEL_ID = ?");
            try {
                ps.setString(1, label);
                ResultSet rs = ps.executeQuery();
                // COUNT always returns exactly one row, so next is not checked.
                rs.next();
                return rs.getInt(1) > 0;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new YFCDBException(e);
        }
    }

    /** Sets the label on the target now (at the given time when ts is not null); no label, nothing set. */
    public static void createLabel(ConfigContext ctx, String label, Date ts) {
        if (label == null) {
            return;
        }
        // One instant is used for TIMESTAMP, CREATETS and MODIFYTS.
        Timestamp now = new Timestamp((ts == null ? new Date() : ts).getTime());
        String key;
        synchronized (ConfigLabelUtils.class) {
            // The key is the 17-digit time followed by the sequence mod 1000 (1 to 3 digits). Two
            // labels in the same millisecond still get different keys, unless 1000 of them fall in
            // that millisecond.
            key = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now) + (keySeq++ % 1000);
        }
        try {
            PreparedStatement ps = ctx.getConnection().prepareStatement("INSERT INTO YFS_CONFIG_VERSION_LABEL"
                    + " (CONFIG_VERSION_LABEL_KEY, LABEL_ID, TIMESTAMP, LOCKID, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)"
                    + " VALUES (?, ?, ?, 0, ?, ?, ?, ?, ?, ?)");
            try {
                ps.setString(1, key);
                ps.setString(2, label);
                ps.setTimestamp(3, now);
                ps.setTimestamp(4, now);
                ps.setTimestamp(5, now);
                ps.setString(6, ctx.getUserID());
                ps.setString(7, ctx.getUserID());
                ps.setString(8, ctx.getProgID());
                ps.setString(9, ctx.getProgID());
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new YFCDBException(e);
        }
    }
}
