/*
 * Downloads HTTP resources either into files under external storage or into a string. downFile,
 * downFile2 and downFile3 use HttpURLConnection and write to <storage>/dir/savename, returning 0
 * on success or -1 on failure. downFile_ex and download_ex2 use Apache HttpClient with a 6000 ms
 * connect timeout. Progress is shared through static state: progress and mHandler here for
 * downFile_ex, and dfwio.downall and dfwio.downcount for downFile2. readAsFile and readData are
 * static helpers that drain a stream to its end and then close it.
 */
package dfw.ifast;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class xdown 
{
	private URL url=null;
	
	/**
	 * When set, receives empty message 1 once before the copy and again after every chunk in
	 * downFile_ex.
	 */
	public static Handler mHandler=null;
	public static Activity main=null;
	/**
	 * Percent complete of the current downFile_ex download, held at 1 or more once the copy
	 * starts.
	 */
	public static int progress;
	/**
	 * Copies the stream to the file in 1 KB chunks; FileOutputStream truncates any existing file
	 * first.
	 */
	public static void readAsFile(InputStream inStream,File file) throws Exception
	{
		FileOutputStream outStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024]; 
        int len = -1; 
		while( (len = inStream.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
	}
	
	/**
	 * Buffers the whole body in memory, may save a copy to outfile, then decodes the bytes with
	 * charsetName. The copy is written only when more than 100 bytes arrived, so an 80-byte reply
	 * is returned as text but never saved.
	 */
	public static String readData(InputStream inStream, String charsetName,String outfile) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
        byte[] buffer = new byte[1024]; 
        int len = -1; 
        int total=0;
		while( (len = inStream.read(buffer)) != -1)
		{
			total+=len;
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		if(total>100&&outfile!=null)
		{
			File f=new File(outfile);
			FileOutputStream fo=new FileOutputStream(f);
			fo.write(data,0,total);
			fo.flush();
			if(fo!=null)
			{
				fo.close();
			}
		}
		outStream.close();
		inStream.close();
		return new String(data, charsetName); 
	}
	
	/**
	 * Streams urlpath to <external storage>/dir/savename in 4 KB chunks and returns 0. A malformed
	 * URL or an I/O error returns -1.
	 */
	public int downFile(String urlpath, String dir,String savename)
	{
        OutputStream output = null;

		try
		{
			URL url = new URL(urlpath);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();

			String path = Environment.getExternalStorageDirectory()+"/"+dir+"/"+savename;
			
			File file = new File(path);
            // The input stream is opened before the old file is deleted, so a request that fails
            // here leaves any existing file in place.
            InputStream input = conn.getInputStream();
			if (file.exists()) 
            {   
                System.out.println("exits");   
                file.delete();   
            }   

			String path2=Environment.getExternalStorageDirectory()+"/"+dir;
			File  file2 = new File(path2);	
			// mkdir creates only the last directory level. If a parent is missing, createNewFile
			// throws an IOException, which is reported as -1.
			file2.mkdir();
            
            file.createNewFile();   
                   
            output = new FileOutputStream(file);   

			//读取大文件
			byte[] buffer = new byte[4 * 1024];
			while (true)
			{
			    int temp = input.read(buffer);
			    if (temp==-1)
			    {
			        break;
			    }
				output.write(buffer,0,temp);
				System.out.println(temp);
			}   
			output.flush(); 
			input.close();
			return 0;


        }
		
			
		
		catch (MalformedURLException e) 
        {
            e.printStackTrace();
        }
        catch (IOException e) 
        {
            e.printStackTrace();
        }
		finally
		{
			// Runs on both success and failure, so the file stream is closed even after a mid-copy
			// error.
			if (output != null)
			{
				try 
				{
				    output.close();
				    System.out.println("success");
				}
				catch (IOException e)
				{
					System.out.println("fail");
				    e.printStackTrace();
				}
			}
		}
		
		return -1;
	}
	/**
	 * Uses the same target path as downFile, but rejects non-200 replies and publishes progress
	 * through dfwio.downall and dfwio.downcount.
	 */
	public int downFile2(String urlpath, String dir,String savename)
	{
		try
		{
			URL url = new URL(urlpath);
			//提供远程资源服务器的 url地址，远程资源的文件路径；
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			//获取conn连接对象；
			conn.setConnectTimeout(6*1000);
			//设置连接时间为 6000ms；
		    conn.setRequestMethod("GET");
		    conn.setDoOutput(true);
			// getResponseCode already performs the request. A non-200 status throws, and the
			// generic catch below turns it into -1.
			if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK)
			{
			    throw new RuntimeException("\u7487\u950b\u7730url\u6fb6\u8fab\u89e6");
			}

		    conn.connect();
		    File externalStorageDirectory = Environment.getExternalStorageDirectory();
		    File targetFile = new File(externalStorageDirectory, dir+"/"+savename);
		    if (targetFile.exists()) 
            {
                System.out.println("exits");   
                targetFile.delete();   
            }   
		    FileOutputStream outputStream = new FileOutputStream(targetFile);
		    InputStream inputStream = conn.getInputStream();

			//下面开始向sdcard下载文件；
		    int temp = 0;
		    int totalcount=0;
		    int total = conn.getContentLength();//保存文件的字节总数
		    byte[] buffer = new byte[4 * 1024];
		    // downall takes the Content-Length, which is -1 when the server omits it. downcount is
		    // raised after every chunk so readers of those fields can follow the copy.
		    dfwio.downall=total;
		    dfwio.downcount=0;
		    //把inputStream中的数据读入到缓存区中作为temp的值；
		    while((temp = inputStream.read(buffer)) > 0)
		    {
		        outputStream.write(buffer,0,temp);
		        totalcount+=temp;
		        dfwio.downcount=totalcount;
		    }
		    outputStream.close();
		    inputStream.close();
		    return 0;
		}
		catch (MalformedURLException e)
		{
		    e.printStackTrace();
		}
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Checks for HTTP 200, then hands the body to readAsFile. Any exception, including a non-200
	 * status, yields -1.
	 */
	public int downFile3(String urlpath, String dir,String savename)
	{
		try
		{
			URL url = new URL(urlpath);
			//提供远程资源服务器的 url地址，远程资源的文件路径；
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			//获取conn连接对象；
			conn.setConnectTimeout(6*1000);
			//设置连接时间为 6000ms；
			if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK)
			{
			    throw new RuntimeException("\u7487\u950b\u7730url\u6fb6\u8fab\u89e6");
			}
		    InputStream inputStream = conn.getInputStream();
		    
		    String path = Environment.getExternalStorageDirectory()+"/"+dir+"/"+savename;

			File file = new File(path);
		    readAsFile(inputStream,file);
		    return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Downloads urlpath with Apache HttpClient into the fixed file ifasttest123456789.apk at the
	 * external storage root. It returns 0 on success or on an empty body, -1 on a non-200 status
	 * or a protocol error, and -2 on an I/O error.
	 */
	public int downFile_ex(String urlpath)
	{
		int retv=0;
		BasicHttpParams httpParams=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpClient httpClient=new DefaultHttpClient(httpParams);
		HttpGet httpGet=new HttpGet(urlpath);
		try 
		{
			HttpResponse resp=httpClient.execute(httpGet);
			HttpEntity entity=resp.getEntity();
			
			long len=entity.getContentLength();

			int code =resp.getStatusLine().getStatusCode();   
			if(code != HttpStatus.SC_OK)
			{
				len=0;
				retv=-1;
			}

			// A non-200 status forces len to 0, so the body is skipped. An unknown length is
			// negative, so the download still proceeds.
			if(len!=0)
			{
				InputStream ins=entity.getContent();
				FileOutputStream os=null;
				if(ins!=null)
				{
					File f=new File(Environment.getExternalStorageDirectory(),"ifasttest123456789.apk");
					os =new FileOutputStream(f);
					int tmp=0;
					int totalcnt=0;
					
					byte[] buf=new byte[1024];
					
					// Sets progress to 1 and sends a message before any data arrives, so listeners
					// get an update straight away.
					progress=1;
					if(mHandler!=null)
					{
						mHandler.sendEmptyMessage(1);
					}					
					while((tmp=ins.read(buf))!=-1)
					{
						totalcnt+=tmp;
						os.write(buf, 0, tmp);
						
						// The 100L literal widens the product to long, which avoids int overflow
						// on large files. For example, 512 of 2048 bytes gives 512*100/2048 = 25.
						progress=(int) (totalcnt*100L/len);
						
						// When the length is unknown, len is negative and the quotient comes out
						// negative, so it is clamped to 1.
						if(progress<=0)
						{
							progress=1;
						}
						if(mHandler!=null)
						{
							mHandler.sendEmptyMessage(1);
						}
						try {
							// Pauses 1 ms per chunk, which paces the handler messages sent for
							// every 1 KB read.
							Thread.sleep(1);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
					
				}
				os.flush();
				if(os!=null)
				{
					os.close();
				}
			}
		} 
		catch (ClientProtocolException e) 
		{
			retv=-1;
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			retv=-2;
			e.printStackTrace();
		}
		return retv;
	}
	public String download(String url)
	{
		return "";
	}
	
	/**
	 * Fetches urlpath as text decoded with charset, optionally saving it through readData. The
	 * result is the body or "error=N": -1 for a non-200 status or a protocol error, -2 for an I/O
	 * error, -3 for other exceptions, and -5 when a 200 reply has zero length or no content
	 * stream.
	 */
	public String download_ex2(String urlpath,String charset,String outfile)
	{
		String retv="error=-5";
		int errorcode=0;
		BasicHttpParams httpParams=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpClient httpClient=new DefaultHttpClient(httpParams);
		HttpGet httpGet=new HttpGet(urlpath);
		try 
		{
			HttpResponse resp=httpClient.execute(httpGet);
			HttpEntity entity=resp.getEntity();
			
			long len=entity.getContentLength();

			int code =resp.getStatusLine().getStatusCode();   
			if(code != HttpStatus.SC_OK)
			{
				len=0;
				errorcode=-1;
			}

			if(len!=0)
			{
				InputStream ins=entity.getContent();
				if(ins!=null)
				{
					retv=readData(ins,charset,outfile);
				}
			}
		} 
		catch (ClientProtocolException e) 
		{
			errorcode=-1;
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			errorcode=-2;
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			errorcode=-3;
			e.printStackTrace();
		}
		if(errorcode!=0)
		{
			retv="error="+errorcode;
		}
		return retv;
	}
}
