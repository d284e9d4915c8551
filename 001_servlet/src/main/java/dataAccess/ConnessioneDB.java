/*
 * Opens JDBC connections to the local MySQL database labdb with fixed credentials and turns
 * autocommit off, so callers must commit their own writes; main only prints whether a connection
 * could be made.
 */
package dataAccess;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConnessioneDB {
    
    public Connection getConnection(){     
        Connection connessioneAlDB = null;        
        String urlDB="jdbc:mysql://localhost:3306/";
        String nomeDB = "labdb";
        String driver = "com.mysql.jdbc.Driver";
        String userName = "root";
        String password = "PASSWORD_DB";
        try {
            // Loading the driver class by name registers it with DriverManager before the
            // connection is requested.
            Class.forName(driver).newInstance();
            connessioneAlDB = DriverManager.getConnection(urlDB+nomeDB,userName,password);
            //Disabilito l'autocommit
            connessioneAlDB.setAutoCommit(false);
            return connessioneAlDB;
        } catch (Exception e) {
            // Any failure, from loading the driver to logging in, is only printed and null is
            // returned, so each caller has to test for null.
            System.out.println("Errore nella connessione al DB: " + e.getMessage());
            return null;
        }        
    }    
    
    private static void testConnettivitaAlDB(){
        Connection test = new ConnessioneDB().getConnection();
        if (test==null){
            System.out.println("Test KO");
        }else{
            System.out.println("Test OK");
        }
    }
    
    
    public static void main (String[] args){
        testConnettivitaAlDB();
    }
    
}
