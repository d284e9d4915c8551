package servlet;

import xls.QueryToXls;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Generates a fresh XLS file on every GET or POST and returns it as a download. Any exception,
 * from generation or reading, redirects to Error. Requests are served one at a time, as each of
 * them rewrites the same file.
 */
public class getXlsFile extends HttpServlet {
  
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException  {

        try {
            String pathDaCuiPrelevarelFile = new QueryToXls().generateXls();
            ServletOutputStream output = response.getOutputStream();            
            // The whole file is buffered so that its length can be set as the content length
            // before any byte is written.
            byte[] b = Utility.getBytesArrayDaFile(new File(pathDaCuiPrelevarelFile));
            response.setContentType("application/vnd.ms-excel");
            response.setContentLength(b.length);
            String nomeFilePerClient = "Test.xls";
            // The attachment disposition prompts a download, and the client sees Test.xls whatever
            // the file is called on disk.
            response.setHeader("Content-Disposition","attachment; filename=\"" + nomeFilePerClient + "\"");
            output.write(b);
            output.flush();
        } catch (Exception ex){
            response.sendRedirect("Error");           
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
