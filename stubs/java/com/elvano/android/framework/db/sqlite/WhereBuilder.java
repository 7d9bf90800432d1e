package com.elvano.android.framework.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): a WHERE clause whose
 * values are bound as parameters.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    WhereBuilder append(String join, String column, String op, Object value) {
        if (sql.length() > 0) sql.append(' ').append(join).append(' ');
        sql.append(column).append(' ').append(op).append(" ?");
        args.add(String.valueOf(value));
        return this;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
