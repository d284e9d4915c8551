package dataAccess;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Connessione al DB di MySQL in locale usando il
 * driver JDBC di MySQL
 */
public class ConnessioneDB {

    /**
     * Returns an open connection with auto-commit off, or null when loading the driver or
     * connecting fails; the error is only printed, so callers must check for null.
     */
    public Connection getConnection() {

        Connection connessioneAlDB = null;

        // Il tipo di DB al Server
        String urlDB = "jdbc:mysql://localhost:3306/";
        // Il nome del DB
        String nomeDB = "labdb";

        // Il nome della classe del driver
        String driver = "com.mysql.jdbc.Driver";
         // User name
        String userName = "root";
        // Password
        String password = "";


        try {
	    //Creo un'istanza del driver JDBC
            Class.forName(driver).newInstance();
            //Apro la connessione al DB
            connessioneAlDB = DriverManager.getConnection(urlDB+nomeDB,userName,password);
            // With auto-commit off, any change made on this connection stays uncommitted until the
            // caller commits.
            connessioneAlDB.setAutoCommit(false);
            return connessioneAlDB;
        }
        catch(Exception e) {
            System.out.println("Errore nella connessione al DB: "+e.getMessage());
            return null;
        }

    }

    private static void testConnettivitaAlDB() {

        Connection test = new ConnessioneDB().getConnection();
        // getConnection returns null on every failure, so null alone decides KO.
        if (test==null) {
            System.out.println("Test KO");
        }
        else {
            System.out.println("Test OK");
        }
    }

    // UTILIZZATO PER TEST DELLA CONNESSIONE AL DB
    public static void main(String []args) {

        testConnettivitaAlDB();

    }
}
