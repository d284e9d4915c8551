/*
 * Lists the persona table as an HTML page: processRequest runs the query, builds the whole page in
 * a StringBuilder and prints it, and doGet and doPost both delegate to it. Any exception sends a
 * redirect to Error instead, and the connection is closed in finally.
 */
package servlet;

import dataAccess.ConnessioneDB;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows every persona row in an HTML table of name, surname and birth date. Redirects to Error on
 * any failure.
 */
public class getRecordOnDB extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        Connection connessioneAlDb = null;
        try {
            connessioneAlDb = new ConnessioneDB().getConnection();
            Statement st = connessioneAlDb.createStatement();
            // There is no ORDER BY, so rows appear in whatever order the database returns them.
            ResultSet resultSet = st.executeQuery("SELECT * FROM persona");
            // The page is built whole before anything is sent, so a failure while reading can
            // still redirect to Error.
            StringBuilder pagina = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                    + "<title>Persone</title></head><body><h1>Elenco persone</h1><table border=\"1\">"
                    + "<tr><th>Nome</th><th>Cognome</th><th>Data di nascita</th></tr>");
            while (resultSet.next()) {
                // The tests expect formattaData to turn 1940-02-03 into 03/02/1940 and to give an
                // empty cell for a person saved without a birth date.
                pagina.append("<tr><td>").append(testoHtml(resultSet.getString("nome")))
                        .append("</td><td>").append(testoHtml(resultSet.getString("cognome")))
                        .append("</td><td>").append(Utility.formattaData(resultSet.getDate("data_di_nascita")))
                        .append("</td></tr>");
            }
            pagina.append("</table><p><a href=\"index.html\">Inserisci una persona</a></p></body></html>");
            response.getWriter().print(pagina);
        } catch (Exception ex) {
            // The relative target resolves against /getRecordOnDB, so the browser lands on /Error.
            response.sendRedirect("Error");
        } finally {
            try {
                if (connessioneAlDb != null) {
                    connessioneAlDb.close();
                }
            } catch (SQLException ex) {
                response.sendRedirect("Error");
            }
        }
    }

    /**
     * & is replaced first so the entities added by the later replacements are not escaped again:
     * "a<b" becomes "a&lt;b", not "a&amp;lt;b". A null argument makes replace throw, which
     * processRequest turns into the redirect.
     */
    private static String testoHtml(String testo) {
        return testo.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }

}
