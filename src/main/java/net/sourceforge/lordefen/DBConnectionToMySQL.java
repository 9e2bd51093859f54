package net.sourceforge.lordefen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * DBConnectionToMySQL reads rows from a MySQL database over JDBC, either by the
 * given SQL query or from the column of the table, and gives the first column
 * of each row as a String.
 */
public class DBConnectionToMySQL {
    private static final Logger log = Logger.getLogger(StartUp.class.getName());
    protected String dbNameOrIP = "";
    protected String dbPort = "";
    protected String dbUserName = "";
    protected String dbPassword = "";
    protected String dbName = "";
    private String externalSQLStatement = "";
    private String tableName = "";
    private String columnName = "";

    public void setDBNameOrIP(String dbNameOrIP) {
        this.dbNameOrIP = dbNameOrIP;
    }

    public void setDBPort(String dbPort) {
        this.dbPort = dbPort;
    }

    public void setDBUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public void setDBPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    public void setExternalSQLStatement(String externalSQLStatement) {
        this.externalSQLStatement = externalSQLStatement;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /** The connection URL, on the default port 3306 when no port is given */
    protected String getURL() {
        return "jdbc:mysql://" + dbNameOrIP + ":" + (dbPort.length() > 0 ? dbPort : "3306") + "/" + dbName;
    }

    /**
     * getData()
     * 
     * Runs the SQL query as given, or else selects the column from the table
     * 
     * @return the first column of each row
     */
    public ArrayList<String> getData() throws Exception {
        String sql = externalSQLStatement.length() > 0 ? externalSQLStatement
                : "SELECT " + columnName + " FROM " + tableName;
        log.debug("Connecting to " + getURL() + " to run : " + sql);
        ArrayList<String> data = new ArrayList<String>();
        try (Connection con = DriverManager.getConnection(getURL(), dbUserName, dbPassword);
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                data.add(rs.getString(1));
            }
        }
        log.debug(data.size() + " rows read from database");
        return data;
    }
}
