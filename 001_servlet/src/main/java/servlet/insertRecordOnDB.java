/*
 * Servlet that inserts one person from the request parameters nome, cognome and dataDiNascita into
 * the persona table, commits, and redirects to getRecordOnDB, or to Error on any failure; GET and
 * POST are handled the same way.
 */
package servlet;

import dataAccess.ConnessioneDB;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class insertRecordOnDB extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");        
        Connection connessioneAlDb = null;
        try {
            //Estraggo dalla request i dati con cui valorizzare l'insert            
            String nome = request.getParameter("nome");
            String cognome = request.getParameter("cognome");
            // A missing dataDiNascita parameter gives null, and the equals calls below then throw,
            // which ends in the Error redirect.
            String dataDiNascita = request.getParameter("dataDiNascita");
            //Creo la query con i parametri
            String query = "insert into persona(nome,cognome";
            if (!dataDiNascita.equals("")) {
                query+=",data_di_nascita";
            }            
            query+=") values(";
            query+="?,";
            query+="?";
            if (!dataDiNascita.equals("")) {
                query+=",?";
            }
            query+=")";
            //Apro la connessione al DB, creo lo statement, eseguo la query e faccio il commit            
            connessioneAlDb = new ConnessioneDB().getConnection();
            PreparedStatement st = connessioneAlDb.prepareStatement(query);
            st.setString(1, nome);
            st.setString(2, cognome);
            if (!dataDiNascita.equals("")) {
                // The date is bound as text without being parsed here, so its format is left to
                // the database.
                st.setString(3, dataDiNascita);
            }
            st.executeUpdate();
            // ConnessioneDB turns autocommit off, so the row is only made permanent by this
            // commit.
            connessioneAlDb.commit(); 
            response.sendRedirect("getRecordOnDB");
        }catch (Exception ex){
            response.sendRedirect("Error");
        }finally{
            // Closing runs after both outcomes, and a failure to close also leads to the Error
            // redirect.
            try {
                if (connessioneAlDb != null) {
                    connessioneAlDb.close();
                }
            } catch (SQLException ex) {
                response.sendRedirect("Error");
            }
        }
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
