/*
 * Rewrites query parameter values before binding, with separate hooks for LIKE values.
 */
package com.solretec.common.base.repository.dao.impl;

public interface EscapeSqlHandler {

    Object escape(Object val);

    Object escapeLike(String sql, String dataKey, Object value);

    Object escapeLike(Object  value);

}
