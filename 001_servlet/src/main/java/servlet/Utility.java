/*
 * Helpers shared by the servlets and report generators: reading a whole file into memory and
 * formatting dates as day/month/year text.
 */
package servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {
    
       
    public static byte[] getBytesArrayDaFile (File file) throws IOException{        
        
        FileInputStream fileStream = new FileInputStream(file);
        long length = file.length();
        // A file too large for a Java array is not read, and the caller gets null.
        if (length > Integer.MAX_VALUE) {
            return null;
        }
        //Leggo in un byte array il file
        byte[] byteArrayResult = new byte[(int)length];
        int offset = 0;
        int numeroByteLetti = 0;
        // read may return fewer bytes than asked, so reading continues into the remaining space
        // until the array is full or the stream ends; an empty file yields an empty array.
        while ((offset < byteArrayResult.length)
          && ((numeroByteLetti = fileStream.read(byteArrayResult, offset, byteArrayResult.length-offset)) >= 0)){
            offset+= numeroByteLetti;        
        }
        
        if (offset < byteArrayResult.length) {
            throw new IOException("File "+file.getName()+" non letto completamente.");
        }
        
        fileStream.close();        
        return byteArrayResult;
    }
    
    public static String formattaData(Date d){
        if (d == null) {
            return "";
        }
        String formato = "dd/MM/yyyy";        
        SimpleDateFormat sdf = new SimpleDateFormat(formato);        
        return sdf.format(d);
    }
    
    
}
