/*
 * Runs the web application end to end: one Jetty server per class serves it, and each test drives
 * it over HTTP through invia. People are inserted through insertRecordOnDB, so the tests check
 * both what the servlets store and what the listing, PDF and XLS downloads show. The @After method
 * deletes every row with the test's surname directly through JDBC.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import dataAccess.ConnessioneDB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jxl.Sheet;
import jxl.Workbook;

import xls.QueryToXls;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves src/main/webapp through its web.xml on a free port, against the labdb database started by
 * database/start.sh. Each test inserts people with a surname of its own and removes them afterwards.
 */
public class ApplicazioneWebTest {

    private static Server server;
    private static String indirizzo;
    /**
     * JUnit builds a new instance for each test, so every test gets its own surname and its checks
     * find only its own rows among whatever else the table holds.
     */
    private final String cognome = "Web" + System.nanoTime();

    @BeforeClass
    public static void avviaApplicazione() throws Exception {
        // Port 0 lets the operating system pick a free port; the real one is read back from the
        // connector once the server has started.
        server = new Server(new InetSocketAddress("localhost", 0));
        WebAppContext applicazione = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the web application use the classes already on the test
        // classpath, such as ConnessioneDB.
        applicazione.setParentLoaderPriority(true);
        server.setHandler(applicazione);
        server.start();
        indirizzo = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
    }

    @AfterClass
    public static void fermaApplicazione() throws Exception {
        server.stop();
    }

    @After
    public void cancellaPersone() throws Exception {
        Connection connessione = new ConnessioneDB().getConnection();
        PreparedStatement st = connessione.prepareStatement("delete from persona where cognome = ?");
        st.setString(1, cognome);
        st.executeUpdate();
        // commit() throws under JDBC auto-commit, so these connections are expected to have it
        // off; the commit is what makes the delete last.
        connessione.commit();
        connessione.close();
    }

    @Test
    public void inserimentoPortaAllElenco() throws Exception {
        inserisci("Anziano", "1940-02-03");
        // An empty dataDiNascita still stores the person; the POST is redirected, followed to
        // getRecordOnDB, and that page lists both inserts.
        HttpURLConnection risposta = inserisci("SenzaData", "");
        assertEquals(indirizzo + "getRecordOnDB", risposta.getURL().toString());
        String pagina = leggi(risposta);
        assertTrue(pagina, pagina.contains("<td>Anziano</td><td>" + cognome + "</td><td>03/02/1940</td>"));
        assertTrue(pagina, pagina.contains("<td>SenzaData</td><td>" + cognome + "</td><td></td>"));
    }

    @Test
    public void parametroMancanteFinisceSuError() throws Exception {
        // Leaving dataDiNascita out altogether, unlike sending it empty, is expected to end on the
        // Error page.
        HttpURLConnection risposta = invia("insertRecordOnDB", "nome=Mancante&cognome=" + cognome);
        assertEquals(indirizzo + "Error", risposta.getURL().toString());
        assertTrue(leggi(risposta).contains("L'operazione non &egrave; andata a buon fine."));
    }

    @Test
    public void pdfDallaPersonaPiuAnziana() throws Exception {
        // The assertions expect each table row to be extracted as its three cells joined by
        // spaces, below the header and in ascending birth-date order.
        String testo = PdfTextExtractor.getTextFromPage(new PdfReader(scaricaConTrePersone("getPdfFile", "Test.pdf")), 1);
        int anziano = testo.indexOf("Anziano " + cognome + " 03/02/1940");
        assertTrue(testo, anziano > testo.indexOf("Nome Cognome Data di nascita"));
        assertTrue(testo, testo.indexOf("Medio " + cognome + " 05/06/1970") > anziano);
        assertTrue(testo, testo.indexOf("Giovane " + cognome + " 12/11/2001") > testo.indexOf("Medio " + cognome));
    }

    @Test
    public void xlsDallaPersonaPiuGiovane() throws Exception {
        // Only rows with this test's surname are collected, so the expected string fixes their
        // descending order whatever other people the table holds.
        Sheet foglio = Workbook.getWorkbook(scaricaConTrePersone("getXlsFile", "Test.xls")).getSheet(0);
        String righe = "";
        for (int riga = 0; riga < foglio.getRows(); riga++) {
            if (foglio.getCell(1, riga).getContents().equals(cognome)) {
                righe += foglio.getCell(0, riga).getContents() + "=" + foglio.getCell(2, riga).getContents() + ";";
            }
        }
        assertEquals("Giovane=12/11/2001;Medio=05/06/1970;Anziano=03/02/1940;", righe);
    }

    @Test
    public void scaricamentiContemporaneiArrivanoInteri() throws Exception {
        // Forty PDF and forty XLS downloads run on 16 threads, so requests overlap; each response
        // must parse as a complete file containing the surname, and get() rethrows any failure
        // inside a task.
        inserisci("Anziano", "1940-02-03");
        ExecutorService richieste = Executors.newFixedThreadPool(16);
        List<Future<Boolean>> risposte = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            risposte.add(richieste.submit(() -> PdfTextExtractor.getTextFromPage(new PdfReader(scarica("getPdfFile", "Test.pdf")), 1).contains(cognome)));
            risposte.add(richieste.submit(() -> Workbook.getWorkbook(scarica("getXlsFile", "Test.xls")).getSheet(0).findCell(cognome) != null));
        }
        for (Future<Boolean> risposta : risposte) {
            assertTrue(risposta.get());
        }
        richieste.shutdown();
    }

    @Test(expected = FileNotFoundException.class)
    public void xlsSenzaCartellaRiportaLErroreSulFile() throws Exception {
        // Moves the output directory away so QueryToXls cannot create its workbook file; the test
        // expects a FileNotFoundException, and finally moves the directory back even when
        // generateXls fails.
        File cartella = new File("F:/esempio/testXlsOutput");
        File spostata = new File("F:/esempio/testXlsOutput.spostata");
        assertTrue(cartella.renameTo(spostata));
        try {
            new QueryToXls().generateXls();
        } finally {
            spostata.renameTo(cartella);
        }
    }

    /** Inserts three people in an order that is neither by birth date nor its reverse, then downloads the file. */
    private InputStream scaricaConTrePersone(String percorso, String nomeFile) throws IOException {
        inserisci("Medio", "1970-06-05");
        inserisci("Anziano", "1940-02-03");
        inserisci("Giovane", "2001-11-12");
        return scarica(percorso, nomeFile);
    }

    private InputStream scarica(String percorso, String nomeFile) throws IOException {
        HttpURLConnection risposta = invia(percorso, null);
        // The servlet must send the file as an attachment under the expected name, e.g.
        // attachment; filename="Test.pdf".
        assertEquals("attachment; filename=\"" + nomeFile + "\"", risposta.getHeaderField("Content-Disposition"));
        return risposta.getInputStream();
    }

    private HttpURLConnection inserisci(String nome, String dataDiNascita) throws IOException {
        return invia("insertRecordOnDB", "nome=" + nome + "&cognome=" + cognome + "&dataDiNascita=" + dataDiNascita);
    }

    /** Posts the form body, or gets when it is null, following redirects; the final page must answer 200. */
    private HttpURLConnection invia(String percorso, String corpo) throws IOException {
        // HttpURLConnection follows redirects by default, so getURL reports the final page;
        // setDoOutput turns the request into a POST, and getResponseCode sends it and waits for
        // the answer.
        HttpURLConnection connessione = (HttpURLConnection) new URL(indirizzo + percorso).openConnection();
        if (corpo != null) {
            connessione.setDoOutput(true);
            connessione.getOutputStream().write(corpo.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connessione.getResponseCode());
        return connessione;
    }

    private String leggi(HttpURLConnection risposta) throws IOException {
        // Decoded as UTF-8, the charset the servlets declare in their content type.
        return new String(risposta.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
