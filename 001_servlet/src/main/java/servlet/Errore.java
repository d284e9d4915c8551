package servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Error page, where every servlet redirects when its operation fails. It is not called Error,
 * so that java.lang.Error keeps its name in this package.
 */
public class Errore extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().print("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Errore</title></head>"
                + "<body><h1>Errore</h1><p>L'operazione non &egrave; andata a buon fine.</p>"
                + "<p><a href=\"index.html\">Torna all'inserimento</a></p></body></html>");
    }

}
