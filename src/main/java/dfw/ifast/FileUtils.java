/*
 * File helpers over two roots. One is SDPATH, the external storage directory plus "/", set in the
 * constructor; the other is the fixed directory in datapath. Readers return the whole file decoded
 * with a charset, an array of lines, or the marker "NO FILE". Writers return 0 or -9001
 * (savefile), or a File or null (the stream copiers). Errors are printed, not thrown, except by
 * the create methods, which throw IOException.
 */
package dfw.ifast;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class FileUtils { 
  /**
   * isFileExist, read2SD and createSD* prepend this, so names passed to them must be relative,
   * e.g. "a.txt" becomes the storage root + "/a.txt".
   */
  public String SDPATH; 
  /**
   * Ends in "/" and is prepended by createdataDir and createdataFile.
   */
  private String datapath="/data/data/ifast.com.game12.HUAWEI/lib/"; 
  /**
   * Size of the copy buffer, 4096 bytes, used by both stream copiers.
   */
  private int FILESIZE = 4 * 1024; 
  /**
   * Checks a relative path made of a's decimal text, resolved against the process working
   * directory; e.g. 42 checks "42".
   */
  public static boolean isFileExis_zyx(int a)
  {
      if (new File(String.valueOf(a)).exists() == false)
      { 
       return false; 
      }else{
             return true;
          }
      
  }
  
  public static boolean isFileExis_zyx(String fn)
  {
      if (new File(fn).exists() == false)
      { 
       return false; 
      }else{
             return true;
          }
      
  }
  
  public FileUtils() { 
       SDPATH = Environment.getExternalStorageDirectory() + "/"; 
  } 
  
  /**
   * mkdir creates only the last level and its result is ignored, so the File comes back whether
   * the directory already existed, was created, or could not be made because a parent is missing.
   */
  public File createSDDir(String dirName) { 
       File dir = new File(SDPATH + dirName); 
       dir.mkdir(); 
       return dir; 
  } 
  
  /**
   * createNewFile leaves an existing file as it is, and the File is returned either way. It throws
   * IOException when the parent directory is missing.
   */
  public File createSDFile(String fileName) throws IOException { 
       File file = new File(SDPATH + fileName); 
       file.createNewFile(); 
       return file; 
  } 
  
  public File createdataDir(String dirName) { 
      File dir = new File(datapath + dirName); 
      dir.mkdir(); 
      return dir; 
  } 
  
  public File createdataFile(String fileName) throws IOException { 
      File file = new File(datapath + fileName); 
      file.createNewFile(); 
      return file; 
  } 
  
  public String getSDPATH() { 
       return SDPATH; 
  } 
  
  public boolean isFileExis_all(String fn)
  {
      if (new File(fn).exists() == false)
      { 
       return false; 
      }else{
              
           return true;
          }
      
  }
  
  /**
   * Resolves fileName against SDPATH, unlike isFileExis_all, which takes a full path.
   */
  public boolean isFileExist(String fileName){ 
       File file = new File(SDPATH + fileName); 
       return file.exists(); 
  } 
  
  /**
   * Returns "NO FILE" when the file is absent, the GBK-decoded contents when it is read, and null
   * if reading throws. A single read call fills a buffer sized from file.length().
   */
  public String read2SD(String fileName) { 
       String fileContent = null; 
       try { 
            if (!isFileExist(fileName)) { 
                 fileContent = "NO FILE"; 
            } else { 
                 File file = new File(SDPATH + fileName); 
                 FileInputStream inputStream = new FileInputStream(file); 
                 byte[] buff = new byte[(int) file.length()]; 
                 inputStream.read(buff, 0, buff.length); 
                 fileContent = EncodingUtils.getString(buff, "GBK");
                 inputStream.close();
            } 
       } catch (Exception e) { 
            e.printStackTrace(); 
       } 
       return fileContent; 
  } 
  
  
  /**
   * Decodes as GBK line by line. It returns null both for a missing file and for an empty one.
   * Lines read before an IOException are still returned.
   */
  public String[] readFile (String fileName){
      String[] lines = null;
      File file = new File(fileName);  
      BufferedReader reader = null;  
      ArrayList<String> lineTxtList = new ArrayList<String>();
      String lineTxt = null;
      try {  
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "GBK"));   
          while ((lineTxt = reader.readLine()) != null) {  
        	  
        	  lineTxtList.add(lineTxt);
         
          }  
          
      } catch (FileNotFoundException e) {  
          e.printStackTrace();  
      } catch (IOException e) {  
          e.printStackTrace();  
      } finally {  
          if (reader != null) {  
              try {  
                  reader.close();  
              } catch (IOException e1) {  
                  e1.printStackTrace();  
              }  
          }  
      }
      
      if(lineTxtList.size() != 0)
      {
          lines = new String[lineTxtList.size()];
          lineTxtList.toArray(lines);
      }
      
      return lines;
  }
  /**
   * Same as read2SD, but it takes a full path and a charset name chosen by the caller.
   */
  public String  readfile(String fn,String bianma){ 
       String fileContent = null; 
       try { 
            if (!isFileExis_all(fn)) { 
                 fileContent = "NO FILE"; 
            } else { 
                 File file = new File(fn); 
                 FileInputStream inputStream = new FileInputStream(file); 
                 byte[] buff = new byte[(int) file.length()]; 
                 inputStream.read(buff, 0, buff.length); 
                 fileContent = EncodingUtils.getString(buff, bianma); 
                 inputStream.close();
            } 
       } catch (Exception e) { 
            e.printStackTrace(); 
       } 
       return fileContent; 
  } 
  
  /**
   * Returns 0 on success or -9001 on any exception. The file is opened, and so truncated, before
   * getBytes runs, so an unsupported charset leaves it empty.
   */
  public int savefile(String ss,String fn,String bianma){ 
         int ret=0;      
            try { 
                     
                       File file = new File(fn); 
                       FileOutputStream outputStream = new FileOutputStream(file);   
                         byte[] b=ss.getBytes(bianma);
                 
                       outputStream.write(b, 0, b.length);
                       outputStream.close();   
                 
            } catch (Exception e) { 
                 e.printStackTrace(); 
                 ret=-9001;
            } 
            return ret; 
       } 
  public int savefile(byte[] b,String fn, String bianma){ 
         int ret=0;      
            try { 
                     
                       File file = new File(fn); 
                       FileOutputStream outputStream = new FileOutputStream(file);   
                       outputStream.write(b, 0, b.length);
                       outputStream.close();   
                 
            } catch (Exception e) { 
                 e.printStackTrace(); 
                 ret=-9001;
            } 
            return ret; 
       } 
  /**
   * Creates SDPATH+path as one directory level, then SDPATH+path+fileName, so path needs a
   * trailing slash; e.g. "game/" and "a.so" give root/game/a.so. It copies in 4096-byte chunks
   * until read returns -1 and returns null on any exception. The input stream is not closed here.
   */
  public File write2SDFromInput(String path, String fileName, InputStream input) { 
       File file = null; 
       OutputStream output = null;
       try { 
            createSDDir(path); 
            file = createSDFile(path + fileName); 
            output = new FileOutputStream(file); 
            byte buffer[] = new byte[FILESIZE]; 
            int temp;
            
            while ((temp = input.read(buffer)) != -1) { 
                 output.write(buffer, 0, temp); 
            } 
            output.flush();
       } catch (Exception e) { 
            e.printStackTrace(); 
            file = null;
       } finally { 
            try {
                 if (output != null) {
                      output.close();
                 }
            } catch (IOException e) {
                 e.printStackTrace();
            }
       }
       return file; 
  }
  
  /**
   * The file is created as datapath + fileName, then filled in the same 4096-byte loop; any
   * exception yields null.
   */
  public File write2dataFromInput(String path, String fileName, InputStream input) { 
      File file = null; 
      OutputStream output = null; 
      try { 
           file = createdataFile(fileName); 
           output = new FileOutputStream(file); 
           byte buffer[] = new byte[FILESIZE]; 
           int temp;
           
           while ((temp = input.read(buffer)) != -1) { 
                output.write(buffer, 0, temp); 
           } 
           output.flush();
      } catch (Exception e) { 
           e.printStackTrace(); 
           file = null;
      } finally { 
           try {
                if (output != null) {
                     output.close();
                }
           } catch (IOException e) {
                e.printStackTrace();
           }
      }
      return file; 
 }
}
