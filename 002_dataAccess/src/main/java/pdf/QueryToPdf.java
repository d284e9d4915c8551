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

/**
 * Writes every row of the persona table into a three-column PDF table at a fixed path, overwriting
 * any earlier file of the same name.
 */
public class QueryToPdf {

    public static final String PATH_DIRECTORY_OUTPUT = "/home/utente/Scrivania/";


/**
 * Returns the full path of the written file. Records are ordered by birth date, oldest first. The
 * connection is closed on every exit path.
 */
public String generaPdf() throws IOException, DocumentException, SQLException {

        Connection connessioneAlDb  = null;

        try {

            // Recupero la connessione al DB
            connessioneAlDb = new ConnessioneDB().getConnection();
            if (connessioneAlDb == null) {
                throw new SQLException("Connessione al DB non riuscita");
            }
            Statement st = connessioneAlDb.createStatement();
            // La query da far effettuare al DB
            ResultSet resultSet = st.executeQuery("SELECT * FROM persona order by data_di_nascita asc");

            // Il nome del file pdf
            String nomeFile = "persone.pdf";
            // Il path completo del file
            String pathCompleto = PATH_DIRECTORY_OUTPUT + nomeFile;

            // Creo il documento pdf
            Document documento = new Document(PageSize.A4);
            // Left and right margins are negative, so content may extend up to 40 points past each
            // side edge; top and bottom keep 10 points.
            documento.setMargins(-40, -40, 10, 10);
            // The writer must be attached before open(); the output stream creates or truncates
            // the file at pathCompleto.
            PdfWriter.getInstance(documento,new FileOutputStream(pathCompleto));
            documento.open();

            // Creo la tabella che avrà i dati
            PdfPTable tabellaPdf = creaTabellaConDati(resultSet);
            // aggiungo la tabella al documento
            documento.add(tabellaPdf);

            // Closing the document writes the added table into the file; without it the PDF is
            // left incomplete.
            documento.close();

            return pathCompleto;
            
        }
        finally {
            if (connessioneAlDb != null) {
                connessioneAlDb.close();
            }
        }


}

    /**
     * Consumes the result set. The table always starts with a title row spanning all three columns
     * and a gray header row; an empty result gives just these two rows.
     */
    private PdfPTable creaTabellaConDati(ResultSet resultSet) throws SQLException {
        // 3 colonne per la mia tabella
        PdfPTable tabellaPdf = new PdfPTable(3);

        // La prima riga della tabella e' un titolo che occupa tutte le colonne
        PdfPCell cell = new PdfPCell(new Phrase("Elenco persone salvate nel sistema al "+new Date().toString()));
        // setto quante colonne deve occupare
        cell.setColspan(3);
        cell.setBackgroundColor(BaseColor.WHITE);
        tabellaPdf.addCell(cell);
        // Aggiungo l'intestazione della prima colonna
        cell = new PdfPCell(new Phrase("Nome"));
        cell.setBackgroundColor(BaseColor.GRAY);
        tabellaPdf.addCell(cell);
        // Aggiungo l'intestazione della seconda colonna
        cell = new PdfPCell(new Phrase("Cognome"));
        cell.setBackgroundColor(BaseColor.GRAY);
        tabellaPdf.addCell(cell);
        // Aggiungo l'intestazione della terza colonna
        cell = new PdfPCell(new Phrase("Data di nascita"));
        cell.setBackgroundColor(BaseColor.GRAY);
        tabellaPdf.addCell(cell);

        // Counts data rows only, so the striping starts from the first record, not from the title
        // or header.
        int contatoreRiga = 0;
        
        while(resultSet.next()) {

            // Imposto il colore di sfondo della riga
            BaseColor coloreSfondoRiga;
            // Even counters are white, odd ones cyan: records 0, 1, 2 get white, cyan, white.
            if(contatoreRiga%2==1) {
                coloreSfondoRiga = BaseColor.CYAN;
            }
            else {
                coloreSfondoRiga = BaseColor.WHITE;
            }

            // Aggiungo il nome
            cell = new PdfPCell(new Phrase(resultSet.getString("nome")));
            cell.setBackgroundColor(coloreSfondoRiga);
            tabellaPdf.addCell(cell);
            // Aggiungo il cognome
            cell = new PdfPCell(new Phrase(resultSet.getString("cognome")));
            cell.setBackgroundColor(coloreSfondoRiga);
            tabellaPdf.addCell(cell);
            // Aggiungo data di nascita
            cell = new PdfPCell(new Phrase(  Utility.formattaData( resultSet.getDate("data_di_nascita"))  ));
            cell.setBackgroundColor(coloreSfondoRiga);
            tabellaPdf.addCell(cell);

            // Incremento il contatore
            contatoreRiga++;
        }

        return tabellaPdf;

    }

    public static void main(String [] args) {
        try {
            String result = new QueryToPdf().generaPdf();
            System.out.println("Pdf creato correttamente nel path "+result);
        } catch (IOException ex) {
            System.out.println("Errore nella generazione del pdf: "+ex.getMessage());
        } catch (DocumentException ex) {
            System.out.println("Errore nella generazione del pdf: "+ex.getMessage());
        } catch (SQLException ex) {
            System.out.println("Errore nella generazione del pdf: "+ex.getMessage());
        }  catch (Exception ex) {
            System.out.println("Errore nella generazione del pdf: "+ex.getMessage());
        }
    }
        
        
        


}
