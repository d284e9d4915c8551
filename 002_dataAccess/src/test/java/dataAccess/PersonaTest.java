/*
 * Tests ConnessioneDB, QueryToPdf and QueryToXls directly against the database, without a server.
 * @Before inserts the rows through eseguiSuPersona, each test calls a generator and reads the
 * written file back with the iText or JXL reader, and @After deletes by surname. The generators
 * write to fixed paths, so each run overwrites the same files.
 */
package dataAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import jxl.Sheet;
import jxl.Workbook;

import pdf.QueryToPdf;
import xls.QueryToXls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the labdb database started by database/start.sh. Each test inserts three people
 * with a surname of its own, one of them without a birth date, in an order that is neither by
 * birth date nor its reverse, and removes them afterwards.
 */
public class PersonaTest {

    /**
     * A new instance per test gives each test a distinct surname, which every insert, check and
     * delete keys on.
     */
    private final String cognome = "Prova" + System.nanoTime();

    @Before
    public void inserisciPersone() throws Exception {
        // data_di_nascita is left out, so this person has no birth date.
        eseguiSuPersona("insert into persona(cognome,nome) values(?,?)", "SenzaData");
        eseguiSuPersona("insert into persona(cognome,nome,data_di_nascita) values(?,?,?)", "Giovane", "2001-11-12");
        eseguiSuPersona("insert into persona(cognome,nome,data_di_nascita) values(?,?,?)", "Anziano", "1940-02-03");
    }

    @After
    public void cancellaPersone() throws Exception {
        // With no extra values, only parameter 1, the surname, is bound.
        eseguiSuPersona("delete from persona where cognome = ?");
    }

    @Test
    public void connessioneApertaSenzaAutocommit() throws Exception {
        Connection connessione = new ConnessioneDB().getConnection();
        assertFalse(connessione.isClosed());
        // Auto-commit is off, which is why every write in this class is followed by commit.
        assertFalse(connessione.getAutoCommit());
        connessione.close();
    }

    @Test
    public void pdfElencaLePersoneDallaPiuAnziana() throws Exception {
        String path = new QueryToPdf().generaPdf();
        String testo = PdfTextExtractor.getTextFromPage(new PdfReader(path), 1);
        // The title cell spans the first row, so its text starts the page.
        assertTrue(testo.startsWith("Elenco persone salvate nel sistema al"));
        int anziano = testo.indexOf("Anziano " + cognome + " 03/02/1940");
        int giovane = testo.indexOf("Giovane " + cognome + " 12/11/2001");
        assertTrue(testo, anziano > testo.indexOf("Nome Cognome Data di nascita"));
        assertTrue(testo, giovane > anziano);
    }

    @Test
    public void xlsSenzaIntestazioneDalPiuGiovane() throws Exception {
        Sheet foglio = Workbook.getWorkbook(new File(new QueryToXls().generateXls())).getSheet(0);
        // The count covers every person, not just this test's, so equality shows the sheet has one
        // row per record and no header.
        assertEquals(contaPersone(), foglio.getRows());
        String righe = "";
        for (int riga = 0; riga < foglio.getRows(); riga++) {
            if (foglio.getCell(1, riga).getContents().equals(cognome)) {
                righe += foglio.getCell(0, riga).getContents() + "=" + foglio.getCell(2, riga).getContents() + ";";
            }
        }
        // Descending order puts Giovane before Anziano; the person without a date is expected
        // last, with an empty date cell.
        assertEquals("Giovane=12/11/2001;Anziano=03/02/1940;SenzaData=;", righe);
    }

    /**
     * Parameter 1 is always the surname and the values follow from 2, matching the column order of
     * the insert statements; each call opens, commits and closes its own connection.
     */
    private void eseguiSuPersona(String query, String... valori) throws Exception {
        Connection connessione = new ConnessioneDB().getConnection();
        PreparedStatement st = connessione.prepareStatement(query);
        st.setString(1, cognome);
        for (int i = 0; i < valori.length; i++) {
            st.setString(i + 2, valori[i]);
        }
        st.executeUpdate();
        connessione.commit();
        connessione.close();
    }

    private int contaPersone() throws Exception {
        Connection connessione = new ConnessioneDB().getConnection();
        ResultSet resultSet = connessione.createStatement().executeQuery("select count(*) from persona");
        // count(*) returns exactly one row, so a single next() reaches it.
        resultSet.next();
        int totale = resultSet.getInt(1);
        connessione.close();
        return totale;
    }
}
