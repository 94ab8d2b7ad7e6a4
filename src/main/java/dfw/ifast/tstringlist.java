/*
 * Provides static string helpers (substring replacement, HTML escaping, format checks) and a
 * splitter whose last result is kept in shared static state. split breaks text on a delimiter,
 * stores the pieces in one of ss0..ss3 chosen by usess, and also in temp. Strings and Values read
 * temp, so each lookup must follow the split that produced the lines it should search. The file
 * helpers wrap FileUtils with GBK as the default encoding; savetodfwsystem and loadfromdfwsystem
 * write and read a small descriptor file in the app's files directory.
 */
package dfw.ifast;

import android.app.Activity;
import android.os.Environment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class tstringlist {

	/**
	 * Line separator used between the fields savetodfwsystem writes.
	 */
	public static String del = "\r\n";
 public static String replace(String strSource, String strFrom, String strTo) {
	  // 如果原始字符串为空，则直接返回
	  if (strSource == null) {
	   return strSource;
	  }
	  String str_return = null;
	  // 在原始字符串中查找要替换的字符串
	  int i = strSource.indexOf(strFrom, 0);
	  if (i >= 0) {
	   char[] charSrc = strSource.toCharArray();
	   char[] charTo = strTo.toCharArray();
	   int len = strFrom.length();
	   // 初始化一个字符串缓冲器
	   StringBuffer buf = new StringBuffer(charSrc.length);
	   // 将要替换的字符串以前的部分加入缓冲器
	   buf.append(charSrc, 0, i).append(charTo);
	   i += len;
	   // j表示上次替换到的位置
	   int j = i;
	   // 替换掉所有的strFrom
	   while ((i = strSource.indexOf(strFrom, i)) > 0) {
	    buf.append(charSrc, j, i - j).append(charTo);
	    j = (i += len);
	   }
	   buf.append(charSrc, j, charSrc.length - j);
	   str_return = buf.toString();
	  }else{
		  str_return = strSource;
	  }
	  return str_return;
 
}  
	/**
	 * A null encode becomes GBK before FileUtils.savefile is called; its int result is passed
	 * back.
	 */
	public static int savetofile(String text, String filePath, String encode) {
		FileUtils FileUtil = new FileUtils();
		if (encode == null)
			encode = "GBK";
		return FileUtil.savefile(text, filePath, encode);
	}
	
	public static int savetofile(byte[] data, String filePath, String encode) {
		FileUtils FileUtil = new FileUtils();
		if (encode == null)
			encode = "GBK";
		return FileUtil.savefile(data, filePath, encode);
	}
	
	/**
	 * Escapes & first, so the & inside the &lt; and &quot; it adds afterwards is not escaped
	 * again.
	 */
	public static String htmlencode(String strHtml) {
	    if (strHtml==null) return null;
	    strHtml = replace(strHtml, "&", "&amp;");
	    strHtml = replace(strHtml, "<", "&lt;");
	    strHtml = replace(strHtml, "\"", "&quot;");
	    return strHtml;
	  }
	/**
	 * Decodes &amp; last, so "&amp;lt;" becomes the literal text "&lt;" instead of "<".
	 */
	public static String htmldecode(String strHtml) {
		if (strHtml==null) return null;
	    strHtml = replace(strHtml, "&quot;", "\"");
	    strHtml = replace(strHtml, "&lt;", "<");
	    strHtml = replace(strHtml, "&amp;", "&");
	    return strHtml;
	  }
/**
 * Returns the text before the first "=", or "" when there is none, so lines without "=" never
 * match a non-empty name in Values.
 */
public static String getCmdDataFromString(String str) {
		int i = 0;
		StringBuffer sb = new StringBuffer("");
		 i = str.indexOf("=");
		  for (int j = 0; j < i; j++) {
		    sb.append(str.charAt(j));
		  }
		  return sb.toString();
	}
	/**
	 * Copies from just past cmd and the character after it (the "=" in Values' use) to the end,
	 * e.g. "port=80" with cmd "port" gives "80".
	 */
	public static String getDataFromCmdString( String str, String cmd ) {
		int i = 0;
		StringBuffer sb = new StringBuffer("");
		i = str.indexOf(cmd);
		int len = str.length();
		
		// charAt(len-1) throws only for an empty string; len then becomes -1 and the copy loop
		// does not run.
		try {
			str.charAt(len-1);
		}catch(Exception e)
		{
			len=len-1;
		}
		for (int j = i + cmd.length()+1 ; j < len; j++) {
			sb.append(str.charAt(j));
		}
		return sb.toString();
	}
/**
 * Escapes "<" before adding <br/> so the inserted tags stay intact, and converts "\r\n" before
 * "\n" so a CRLF yields one <br/>, not two.
 */
public static String htmlshow(String strHtml) {
    if (strHtml==null) return null;
    strHtml = replace(strHtml, "<", "&lt;");
    strHtml = replace(strHtml, " ", "&nbsp;");
    strHtml = replace(strHtml, "\r\n", "<br/>");
    strHtml = replace(strHtml, "\n", "<br/>");
    strHtml = replace(strHtml, "\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
    return strHtml;
  }
	public static boolean isBlank(String str) {
		if ((str == null) || (str.trim().length() == 0)) {
			return true;
		}
		return false;

	}
	/**
	 * True only when the string has at least one character and every character lies between U+0391
	 * and U+FFE5.
	 */
	public static boolean isChinese(String str) {
		String regEx = "[\u0391-\uFFE5]+$"; // 书写正则表达式
		boolean flag = Pattern.compile(regEx).matcher(str)
				.matches();
		return flag;
	}
	/**
	 * Accepts an optional sign and then digits with an optional point and fraction, or a point and
	 * digits: "3.", "-2.5" and ".5" match, "." does not.
	 */
	public static boolean isDouble(String amount) {
		String regEx = "^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$"; // 书写正则表达式
		boolean flag = Pattern.compile(regEx).matcher(amount)
				.matches();
		return flag;
	}

	public static boolean isEmail(String email) {

		String regEx1 = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
		boolean flag = Pattern.compile(regEx1).matcher(email).matches();

		return flag;
	}
	/**
	 * Requires a leading "1", exactly 11 characters and digits only; null or empty input throws
	 * inside the try and falls through to false.
	 */
	public static boolean isHandset(String handset) {
		boolean flag = false;
		try {
			if (!handset.substring(0, 1).equals("1")) {
				return flag;
			}

			if (handset == null || handset.length() != 11) {
				return flag;
			}
			String regEx = "^[0123456789]+$";
			flag = Pattern.compile(regEx).matcher(handset)
					.matches();
		} 
		catch ( RuntimeException e )
		{
			
		}

		return flag;

	}
	
	/**
	 * Optional sign followed by one or more digits; "+7" matches, "" and "1.0" do not.
	 */
	public static boolean isInteger(String amount) {
		String regEx = "^[-\\+]?[\\d]+$"; // 书写正则表达式
		boolean flag = Pattern.compile(regEx).matcher(amount)
				.matches();
		return flag;
	}

	/**
	 * Splits on CRLF by default.
	 */
	public static String[] split(String sourceStr) {
		return split(sourceStr, "\r\n");
	}
	static 	String[] ss0=null;
	static	String[] ss1=null;
	static	String[] ss2=null;
	static	String[] ss3=null;
	static 	String[] name0=null;
	static	String[] name1=null;
	static	String[] name2=null;
	static	String[] name3=null;
	/**
	 * Selects which of ss0..ss3 the next split fills: 0, 1 and 2 pick their own array and any
	 * other value picks ss3.
	 */
	static int usess = 0;
	/**
	 * Returns null for null arguments without touching temp; otherwise the result keeps empty
	 * pieces, so "a\r\nb\r\n" gives ["a", "b", ""].
	 */
	public static String[] split(String sourceStr, String delimiter) {
		if ((sourceStr == null) || (delimiter == null)) {
			return null;
		}
		ArrayList<String> split = new ArrayList<String>();
		while (true) {
			int index = sourceStr.indexOf(delimiter);
			if (index == -1) {
				break;
			}
			split.add(sourceStr.substring(0, index));
			sourceStr = sourceStr.substring(index
					+ delimiter.length());
		}
		split.add(sourceStr);
		
		if (usess == 0 ) {
			ss0 = split.toArray(new String[0]);
			temp = ss0;
		} else {
			if ( usess == 1 )
			{
			ss1 = split.toArray(new String[0]);
			temp = ss1;
			}
			else
			{
				if ( usess == 2 )
				{
				ss2 = split.toArray(new String[0]);
				temp = ss2;
				}
				else
				{
					ss3 = split.toArray(new String[0]);
					temp = ss3;
					
				}
			}
		}
		return temp;
	}
	
	// 最近一次split的结果，Strings和Values从这里读取
	static String[] temp;
	/**
	 * Returns "" when index is at or past the end of the last split result.
	 */
	public static String Strings(int index) {
		String name = "";
		if ( index < temp.length ) {
			name = temp[index];
		}
		return name;
	}
	/**
	 * Same splitting as split but leaves the shared static arrays untouched.
	 */
	public String[] tempsplit(String sourceStr, String delimiter) {
		if ((sourceStr == null) || (delimiter == null)) {
			return null;
		}
		ArrayList<String> split = new ArrayList<String>();
		while (true) {
			int index = sourceStr.indexOf(delimiter);
			if (index == -1) {
				break;
			}
			split.add(sourceStr.substring(0, index));
			sourceStr = sourceStr.substring(index
					+ delimiter.length());
		}
		split.add(sourceStr);

		return split.toArray(new String[0]);
	}
	/**
	 * Scans the last split result and returns the value of the first line whose name matches, so a
	 * duplicate name later in the list is ignored; "" when none matches.
	 */
	public static String Values(String name) {
		String value = "";
		for ( int i = 0 ; i < temp.length ; i=i+1 )
		{
			if ( getCmdDataFromString(temp[i]).equals(name) ) {
				value = getDataFromCmdString(temp[i], name);
				break;
			}
		}
		
		
		return value;
	}

	/**
	 * Reads the descriptor written by savetodfwsystem; split on del it yields the five fields in
	 * order.
	 */
	public static String loadfromdfwsystem(Activity m) {
		return tstringlist.loadfromfile(m.getFilesDir() + "/dfwsystem.txt", "GBK");
	}
	public static String loadfromfile(String filePath, String encode) {
		FileUtils FileUtil = new FileUtils();
		if (encode == null)
			encode = "GBK";

		return FileUtil.readfile(filePath, encode);

	}
	
/**
 * Writes package name, files directory, external storage directory, "ifast" and g, joined by del
 * with no trailing separator; returns -1 if GBK encoding fails, else the save result.
 */
public static int savetodfwsystem(Activity m, int g) {
		
		String text = "";
		text = text +  m.getPackageName() + del;
		text = text +  m.getFilesDir().getAbsolutePath() + del;
		text = text +  Environment.getExternalStorageDirectory()+ del;
		text = text +  "ifast"+ del;
		text = text + String.valueOf(g);
		
		int s = -1;
				
try {
			s = savetofile(text.getBytes("GBK"), m.getFilesDir() + "/dfwsystem.txt", "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
	
}
