-- Stand-in for what the given SQL expects of Oracle and SQL Server and PostgreSQL lacks.
-- Load it into the sysdb database before src/main/sql/sysdb.sql.

-- SQL Server's + string concatenation (the ACL queries, with the SQLServerSQL dialect)
CREATE OPERATOR + (LEFTARG = text, RIGHTARG = text, FUNCTION = textcat);

-- Oracle's tab catalog view, with table names in capitals (CodeTableManage)
CREATE VIEW tab AS
  SELECT upper(table_name::text) AS tname
  FROM information_schema.tables
  WHERE table_schema = current_schema();
