package com.elvano.android.framework.db.sqlite;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): a query on an entity's
 * table; values are bound as parameters.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        where.append("OR", column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = column + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    /** The clauses after the table name. */
    @Override
    public String toString() {
        return (where == null ? "" : " WHERE " + where)
                + (orderBy == null ? "" : " ORDER BY " + orderBy)
                + (limit > 0 ? " LIMIT " + limit : "");
    }
}
