/*
 * Exports every row of the persona table, latest birth date first, into a one-sheet Excel file at
 * a fixed desktop path and returns that path. generateXls opens the workbook, gets a connection
 * from ConnessioneDB, walks the result set writing one sheet row per person, then writes and
 * closes the workbook. The finally block closes the connection on both success and failure. Dates
 * pass through Utility.formattaData, so the sheet holds them as text.
 */
package xls;

import dataAccess.ConnessioneDB;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import servlet.Utility;

public class QueryToXls {

    private static final String PATH_DIRECTORY_OUTPUT = "/home/utente/Scrivania/";


    public String generateXls() throws IOException, WriteException, SQLException {

        Connection connessioneAlDb  = null;

        try {

            String nomeFile = "persone.xls";
            String pathCompleto = PATH_DIRECTORY_OUTPUT + nomeFile;

            // Creo oggetto che rappresenta il documento xls
            File file = new File(pathCompleto);
            WritableWorkbook documentoXls = Workbook.createWorkbook(file);

            // Recupero la connessione al DB
            connessioneAlDb = new ConnessioneDB().getConnection();
            // ConnessioneDB returns null instead of throwing when it cannot connect, so the null
            // is turned into an SQLException here and the caller sees a real error.
            if (connessioneAlDb == null) {
                throw new SQLException("Connessione al DB non riuscita");
            }
            Statement st = connessioneAlDb.createStatement();
            // La query da far effettuare al DB
            ResultSet resultSet = st.executeQuery("SELECT * FROM persona order by data_di_nascita desc");
            // Creo il foglio nel documento Excel con il nome indicato
            documentoXls.createSheet("Dati nella tabella Persona", 0);
            // Punto al foglio per lavorarci
            WritableSheet foglioExcel = documentoXls.getSheet(0);

            // Rows start at 0 and no header row is written. Three people, for example, fill rows
            // 0, 1 and 2, with name, surname and date in columns 0, 1 and 2.
            int numeroRiga = 0;

            while (resultSet.next()) {

                // Aggiungo alla riga i dati

                // Colonna 0: il nome
                Label label = new Label(0, numeroRiga, resultSet.getString("nome"));
                foglioExcel.addCell(label);

                // Colonna 1: il cognome
                label = new Label(1, numeroRiga, resultSet.getString("cognome"));
                foglioExcel.addCell(label);

                // Colonna 2: la data di nascita, scritta come testo formattato
                label = new Label(2, numeroRiga, Utility.formattaData(resultSet.getDate("data_di_nascita")));
                // aggiungo la cella al foglio Excel
                foglioExcel.addCell(label);

                numeroRiga++;
                
            }
            // scrivo il documento
            documentoXls.write();
            // Close runs only after write, so the workbook is released once its cells have been
            // written to the file.
            documentoXls.close();

            connessioneAlDb.close();
            
            return pathCompleto;
        }
        finally {
            // The connection is still null here if creating the workbook threw, because that step
            // runs before connecting.
            if (connessioneAlDb != null) {
                connessioneAlDb.close();
            }
        }
    }


      /**
       * The last catch also takes runtime exceptions, so every failure is printed with the same
       * message instead of ending the program with a stack trace.
       */
      public static void main(String [] args) {

          QueryToXls test = new QueryToXls();
          try {
              String result = test.generateXls();
              System.out.println("File creato correttamente in "+result);
          } catch (WriteException ex) {
              System.out.println("Errore nella generazione del file xls: "+ex.getMessage());
          } catch (IOException ex) {
              System.out.println("Errore nella generazione del file xls: "+ex.getMessage());
          } catch (SQLException ex) {
              System.out.println("Errore nella generazione del file xls: "+ex.getMessage());
          } catch (Exception ex) {
              System.out.println("Errore nella generazione del file xls: "+ex.getMessage());
          }
    }
        
    
}
