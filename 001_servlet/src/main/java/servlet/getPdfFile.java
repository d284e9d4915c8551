/*
 * Servlet that hands the report built by QueryToPdf to the client: the PDF is written to disk,
 * read back whole through Utility.getBytesArrayDaFile, and copied to the response body.
 */
package servlet;

import pdf.QueryToPdf;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Generates a fresh PDF on every GET or POST and sends it as a download. Any exception redirects
 * to Error. Requests are served one at a time, as each of them rewrites the same file.
 */
public class getPdfFile extends HttpServlet {

    
    /**
     * synchronized locks the single servlet instance, and that lock is what makes requests wait
     * for one another.
     */
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException  {
        try {
            String pathDaCuiPrelevarelFile = new QueryToPdf().generaPdf();
            ServletOutputStream outputStream = response.getOutputStream();     
            File fileDaScaricare = new File(pathDaCuiPrelevarelFile);
            byte[] b = Utility.getBytesArrayDaFile(fileDaScaricare);
            response.setContentType("application/pdf");
            // The length comes from the array read back, and headers are set before any byte is
            // written, since they cannot change once the body starts.
            response.setContentLength(b.length);
            String nomeFilePerClient = "Test.pdf";
            // attachment asks the browser to save the bytes as Test.pdf instead of showing them,
            // whatever the server-side file is called.
            response.setHeader("Content-Disposition","attachment; filename=\"" + nomeFilePerClient + "\"");
            outputStream.write(b);
            outputStream.flush();            
        }catch (Exception ex){
            // Redirects to the relative path Error without logging the exception.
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
