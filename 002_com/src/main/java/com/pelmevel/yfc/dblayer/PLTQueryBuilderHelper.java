package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Factory for PLTQueryBuilder, and the log its callers write their where clauses to.
 */
public class PLTQueryBuilderHelper {

    private static final YFCLogCategory cat = YFCLogCategory.instance(PLTQueryBuilderHelper.class);

    /**
     * A builder that puts WHERE in front of its clause.
     */
    public static PLTQueryBuilder createPLTQueryBuilder() {
        return new PLTQueryBuilder(true);
    }

    /**
     * A builder for a clause that is embedded after the caller's own WHERE.
     */
    public static PLTQueryBuilder createPLTQueryBuilderWithoutWhere() {
        return new PLTQueryBuilder(false);
    }

    /**
     * The where clause of an entity's list input (its attributes and complex query), as a
     * parameterized builder.
     */
    public static PLTQueryBuilder getPLTQueryBuilderObject(YFCEntityDBHome dbHome, YFCDBContext ctx,
            com.pelmevel.yfc.dom.YFCElement input) {
        YFCQueryBuilder.EntityNode node = dbHome.getWhereClauseNodePS(ctx, input);
        return new YFCQueryBuilder().getWhereClausePS(node);
    }

    /**
     * Puts the builder's clause (after its WHERE, if it has one) in parentheses, so that an OR in
     * it does not combine with the conditions a paginator appends.
     */
    public static void wrapInParenthesesForPagination(PLTQueryBuilder qb) {
        StringBuilder buff = qb.getQueryBuff();
        String text = buff.toString();
        // Example: "WHERE A = 1 OR B = 2" becomes "WHERE ( A = 1 OR B = 2 ) ", so a condition
        // appended later limits both branches. The 5 is the length of "WHERE"; a clause without
        // WHERE is wrapped whole.
        int start = text.trim().startsWith("WHERE") ? text.indexOf("WHERE") + 5 : 0;
        buff.insert(start, " ( ");
        buff.append(" ) ");
    }

    /**
     * Lets callers skip building costly messages when debug logging is off.
     */
    public static boolean isDebugEnabled() {
        return cat.isDebugEnabled();
    }

    public static void log(String msg) {
        if (cat.isDebugEnabled()) {
            cat.debug(msg);
        }
    }
}
