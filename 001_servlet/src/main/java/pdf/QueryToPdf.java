/*
 * Builds a PDF report of every row of the persona table. generaPdf opens a connection, queries the
 * rows by ascending birth date, and passes the result set to creaTabellaConDati, which turns it
 * into a three-column table of name, surname and formatted birth date. The table goes into a fixed
 * file under PATH_DIRECTORY_OUTPUT whose path is returned so the caller can read it back, and the
 * finally block closes the connection whatever happens.
 */
package pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import dataAccess.ConnessioneDB;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import servlet.Utility;

public class QueryToPdf {
    /**
     * Every run writes test.pdf in this directory and overwrites the previous file, so concurrent
     * runs would share one file.
     */
    public final static String PATH_DIRECTORY_OUTPUT = "F:/esempio/testPdfOutput/";
    
    public String generaPdf() throws IOException, DocumentException,SQLException{
        Connection connessioneAlDb = null;
        try{
            //Apro la connessione al DB ed estraggo il resultSet
            connessioneAlDb = new ConnessioneDB().getConnection();
            // getConnection reports failure by returning null, so that is turned into an
            // SQLException for the caller here.
            if (connessioneAlDb == null){
                throw new SQLException("Connessione al DB non riuscita");
            }
            Statement st = connessioneAlDb.createStatement();
            ResultSet resultSet = st.executeQuery("SELECT * FROM persona order by data_di_nascita asc");            
            String nomeFile = "test.pdf";
            String pathCompleto = PATH_DIRECTORY_OUTPUT + nomeFile;
            Document documento = new Document(PageSize.A4);
            /**Imposto i margini per la tabella. Superiore e inferiore sono 10 e destro e sinistro sono -40,
             * quindi sforo dal foglio.**/
            documento.setMargins(-40, -40, 10, 10);
            // The writer must be attached before open so that content added afterwards reaches the
            // file; close then completes the PDF.
            PdfWriter.getInstance(documento, new FileOutputStream(pathCompleto));
            documento.open();
            PdfPTable tabellaPdf = this.creaTabellaConDati(resultSet);
            documento.add(tabellaPdf);
            documento.close();
            return pathCompleto;
        }finally{
            if (connessioneAlDb != null){
                connessioneAlDb.close();
            }
        }
    }
    
    private PdfPTable creaTabellaConDati(ResultSet resultSet) throws SQLException{
        // Cells fill the table left to right and wrap after three, so every step below adds cells
        // in groups of three, or the columns would shift.
        PdfPTable tabellaPdf = new PdfPTable(3);
        //Aggiungo il titolo
        PdfPCell cell = new PdfPCell(new Phrase("Elenco persone salvate nel sistema al "+new Date().toString()));
        // Spanning all three columns makes the title a full row of its own, ahead of the gray
        // header row.
        cell.setColspan(3);
        cell.setBackgroundColor(BaseColor.WHITE);
        tabellaPdf.addCell(cell);
        
        //Intestazione della tabella
        cell = new PdfPCell(new Phrase("Nome"));
        cell.setBackgroundColor(BaseColor.GRAY);
        tabellaPdf.addCell(cell);
        cell = new PdfPCell(new Phrase("Cognome"));
        cell.setBackgroundColor(BaseColor.GRAY);
        tabellaPdf.addCell(cell);
        cell = new PdfPCell(new Phrase("Data di nascita"));
        cell.setBackgroundColor(BaseColor.GRAY);
        tabellaPdf.addCell(cell);
        //Fine dell'intestazione della tabella
        
        //Inserisco le righe
        int contatoreRiga = 0;
        BaseColor coloreSfondoRiga;
        while (resultSet.next()){
            //evidenzio le righe alternandone lo sfondo
            if (contatoreRiga % 2 == 1)
                coloreSfondoRiga = BaseColor.CYAN;
            else
                coloreSfondoRiga = BaseColor.WHITE;
            //Nome
            cell = new PdfPCell(new Phrase(resultSet.getString("nome")));
            cell.setBackgroundColor(coloreSfondoRiga);
            tabellaPdf.addCell(cell);
            //Cognome
            cell = new PdfPCell(new Phrase(resultSet.getString("cognome")));
            cell.setBackgroundColor(coloreSfondoRiga);
            tabellaPdf.addCell(cell);
            //Data di nascita
            cell = new PdfPCell(new Phrase(Utility.formattaData(resultSet.getDate("data_di_nascita"))));
            cell.setBackgroundColor(coloreSfondoRiga);
            tabellaPdf.addCell(cell);  
            contatoreRiga++;
        }        
        return tabellaPdf;
    }
    
    /**
     * Standalone entry point that generates the file and prints its path, or prints the message of
     * any exception.
     */
    public static void main(String args[]){
        try {            
            String resultProcedure = new QueryToPdf().generaPdf();
            System.out.println("Pdf creato correttamente nel path " + resultProcedure);
        } catch (IOException ex) {
            System.out.println("Errore nella generazione del pdf: " + ex.getMessage());
        } catch (DocumentException ex) {
            System.out.println("Errore nella generazione del pdf: " + ex.getMessage());
        } catch (SQLException ex) {
            System.out.println("Errore nella generazione del pdf: " + ex.getMessage());
        } catch (Exception ex){
            System.out.println("Errore nella generazione del pdf: " + ex.getMessage());
        }
        
    }
}
