/*
 * Exports the persona table to a one-sheet XLS file: generateXls creates the workbook file,
 * queries all rows with the latest birth date first, writes one row per person with name, surname
 * and formatted birth date, then writes and closes the workbook and returns its path. The finally
 * block closes the connection on every outcome.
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
    
    /**
     * Every call writes test.xls here, replacing the previous export.
     */
    private static final String PATH_DIRECTORY_OUTPUT = "F:/esempio/testXlsOutput/";
       
    public QueryToXls(){  
    }
    
    public String generateXls() throws IOException, WriteException,SQLException{
        //Connessione al DB
        Connection connessioneAlDb = null;
        try{
            //Creo il workbook (= foglio excel)
            String nomeFile = "test.xls";
            String pathCompleto = PATH_DIRECTORY_OUTPUT + nomeFile;
            File file = new File(pathCompleto);
            WritableWorkbook documentoXls = Workbook.createWorkbook(file);
            connessioneAlDb = new ConnessioneDB().getConnection();
            if (connessioneAlDb == null){
                throw new SQLException("Connessione al DB non riuscita");
            }
            Statement st = connessioneAlDb.createStatement();
            ResultSet resultSet = st.executeQuery("SELECT * FROM persona order by data_di_nascita desc");
            // The sheet is created at index 0 and fetched back by that index to get a writable
            // handle.
            documentoXls.createSheet("Dati nella tabella Persona", 0);
            WritableSheet foglioExcel = documentoXls.getSheet(0);
            // Rows start at 0 with no header, so the first person lands on the sheet's first row.
            int numeroRiga = 0;
            while (resultSet.next()){        
                // Label takes column, row and text: columns 0, 1 and 2 hold name, surname and
                // birth date, so the third record goes to row 2.
                Label label = new Label(0, numeroRiga, resultSet.getString("nome"));
                foglioExcel.addCell(label);

                label = new Label(1, numeroRiga, resultSet.getString("cognome"));
                foglioExcel.addCell(label);
        
                // Dates are written as dd/MM/yyyy text, or empty for null, not as spreadsheet date
                // values.
                label = new Label(2, numeroRiga, Utility.formattaData(resultSet.getDate("data_di_nascita")));
                foglioExcel.addCell(label);
                numeroRiga++;
            }
            // The cells reach the file only through write, which must come before close.
            documentoXls.write();
            documentoXls.close();
            connessioneAlDb.close();
            return pathCompleto;
        }finally{
            //nel blocco try{}finally{} ci metto il close della connessione in modo
            //da garantire la chiusura della stessa in ogni caso
            if (connessioneAlDb != null){
                connessioneAlDb.close();
            }
        }
    }        
        
    /**
     * Runs the export from the command line and prints either the path or the error message.
     */
    public static void main(String args[]){
        QueryToXls test = new QueryToXls();
        try{
            String resultProcedure = test.generateXls();
            System.out.println("File creato correttamente in " + resultProcedure);
        }catch (WriteException ex){
            System.out.println("Errore nella generazione del file xls: " + ex.getMessage());
        }catch (IOException ex){
            System.out.println("Errore nella generazione del file xls: " + ex.getMessage());
        }catch (SQLException ex){
            System.out.println("Errore nella generazione del file xls: " + ex.getMessage());
        }catch (Exception ex){
            System.out.println("Errore nella generazione del file xls: " + ex.getMessage());
        }
    }
}
