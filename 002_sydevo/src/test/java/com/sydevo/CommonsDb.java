/*
 * Gives the commons tests one shared database: a filesystem path for managers built from a
 * properties file, its keys as Properties, a JDBC connection from them, and a way to run setup
 * statements.
 */
package com.sydevo;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/** The commons test database, from the filtered resource commons-db.properties (source.db.* keys). */
public class CommonsDb {

    public static String file() throws Exception {
        return new File(CommonsDb.class.getResource("/commons-db.properties").toURI()).getPath();
    }

    public static Properties settings() throws Exception {
        Properties p = new Properties();
        p.load(CommonsDb.class.getResourceAsStream("/commons-db.properties"));
        return p;
    }

    public static Connection connect() throws Exception {
        Properties p = settings();
        return DriverManager.getConnection(p.getProperty("source.db.url"), p.getProperty("source.db.user"),
                p.getProperty("source.db.password"));
    }

    /**
     * Runs the statements in order, each on its own Statement; the first exception stops the rest.
     */
    public static void execute(Connection c, String... sql) throws Exception {
        for (String s : sql) {
            c.createStatement().execute(s);
        }
    }
}
