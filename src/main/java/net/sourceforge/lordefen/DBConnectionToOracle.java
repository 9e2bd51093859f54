package net.sourceforge.lordefen;

/**
 * DBConnectionToOracle reads rows as DBConnectionToMySQL does, from an Oracle
 * database through the thin driver, with the TNS name in place of the database
 * name.
 */
public class DBConnectionToOracle extends DBConnectionToMySQL {

    public void setDBTNSName(String dbTNSName) {
        setDBName(dbTNSName);
    }

    /** The thin URL, on the default port 1521 when no port is given */
    protected String getURL() {
        return "jdbc:oracle:thin:@" + dbNameOrIP + ":" + (dbPort.length() > 0 ? dbPort : "1521") + ":" + dbName;
    }
}
