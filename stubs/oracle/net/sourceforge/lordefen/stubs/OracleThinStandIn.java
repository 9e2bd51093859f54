// Stand-in for Oracle's JDBC thin driver, for trying the Oracle choice of the database forms where
// no Oracle server can be had. It is not part of the program: with stubs/oracle ahead of the
// program on the class path, it answers jdbc:oracle:thin:@host:port:tnsname and hands the
// connection on, through MySQL Connector/J, to the MySQL-protocol server (MariaDB) at the same
// host and port, with the TNS name as the database name and the same user and password.
package net.sourceforge.lordefen.stubs;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleThinStandIn implements Driver {
    private static final Pattern THIN = Pattern.compile("jdbc:oracle:thin:@([^:/]+):(\\d+):(\\w+)");

    static {
        try {
            DriverManager.registerDriver(new OracleThinStandIn());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        Matcher thin = THIN.matcher(url);
        if (!thin.matches()) {
            return null;
        }
        return DriverManager.getConnection("jdbc:mysql://" + thin.group(1) + ":" + thin.group(2) + "/"
                + thin.group(3), info);
    }

    public boolean acceptsURL(String url) {
        return THIN.matcher(url).matches();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
