/*
 * Records each log entry in three places: a TL database row, a per-day in-memory buffer, and a
 * line appended to a per-day text file in the log package. The log methods build the entry text,
 * call setLog for the row and the buffer, then append to the file, skipping the file silently when
 * no log package is known. The exception helpers use the HTML form from Information, and logShow
 * reads a day back, falling back to the buffer.
 */
package ixmelor.txt.common;

import ixmelor.c.ExtendsLoader;
import ixmelor.db.common.SQL;
import ixmelor.db.i.CMD;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.div.Div;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.mvc.RequestSender;
import ixmelor.time.carry.Day;
import ixmelor.time.carry.Time;
import ixmelor.txt.carry.TL;
import ixmelor.txt.exception.TextNotFound;
import ixmelor.txt.sc.RK;

import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;

import oracle.sql.CLOB;

/** 日志记录器
 */
public class Logger{
	protected static String LogPackage;
	/**
	 * Keyed by the day text plus ".txt", the same key that log and logShow build; entries are
	 * never removed, only trimmed.
	 */
	private static Map<String,StringBuilder> LogMapping = new HashMap<String,StringBuilder>();
	/**
	 * Being static synchronized, it locks Logger.class, the same lock setLog takes when appending,
	 * so trimming and appending cannot interleave.
	 */
	private synchronized static StringBuilder initLogMapping(String day){
		StringBuilder s = LogMapping.get(day);
		if(s==null){
			s = new StringBuilder();
			LogMapping.put(day, s);
		}else if(s.toString().length()>(1024*1024*128)){
			s = new StringBuilder("<br/>").append("[内存日志内容过多，需要更多信息请前往DBLOG查询]").append("<br/>")
					.append(s.substring((1024*1024*64)));
			LogMapping.put(day, s);
		}
		return s;
	}
	public static String getLog(String day){
		return initLogMapping(day).toString();
	}
	/**
	 * Builds the row from the time parts, a "[day time]" stamp in t, and the current epoch
	 * milliseconds as text in s; a null value is stored as empty text.
	 */
	private static void setLog(Time time,String day,Object v){
		SQL._CLEANLASTSQLRECORD = true;
		CMD db = EcologyDB.db();
		String g = v==null?"":v.toString();
		TL t = new TL().setId(RK.rk()).setYear(time.getDay().getYear()).setMonth(time.getDay().getMonth())
				.setDay(time.getDay().getDay()).setHour(time.getHour()).setMinite(time.getMinute())
				.setSecond(time.getSecond())
				.setT(new StringBuilder("[").append(time.getDay()).append(" ").append(time).append("]").toString())
				.setS(new StringBuilder().append(System.currentTimeMillis()).toString());
		// Text longer than 1000 characters on an oracle database skips the inline value: the row
		// goes in without x, and the text is then written through a separate JDBC connection.
		if("oracle".equals(db.DataBaseType())&&g.length()>1000){
			// oracle下的长文本先置为empty_clob，再以流写入
			String x = t.getId();
			// The insert must come first so that the update and the locking select below find the
			// row by its id.
			SQL.insert(t, db);
			Connection connection = null;
			PreparedStatement cmd = null;
			PreparedStatement cmd2 = null;
			ResultSet cmd2x = null;
			CLOB cmd2clob = null;
			try{
				connection = EcologyDB.jdbc().connection();
				cmd = connection.prepareStatement(new StringBuilder("update ").append(TL.table())
						.append(" set ").append(TL.Keys.x).append(" = empty_clob() where ")
						.append(TL.pk()).append(" = ?").toString());
				cmd.setString(1, x);
				cmd.executeQuery();
				cmd2 = connection.prepareStatement(new StringBuilder("select ").append(TL.Keys.x)
						.append(" from ").append(TL.table()).append(" where ").append(TL.pk())
						.append(" = ? for update").toString());
				cmd2.setString(1, x);
				cmd2x = cmd2.executeQuery();
				if(cmd2x.next()){
					ResultSetMetaData metaData = cmd2x.getMetaData();
					// Only column x is selected, so this loop writes the CLOB once.
					for(int n=0;n<metaData.getColumnCount();n++){
						cmd2clob = (CLOB)cmd2x.getClob(metaData.getColumnName(n+1));
						Writer writer = cmd2clob.getCharacterOutputStream();
						writer.write(g);
						writer.flush();
						writer.close();
					}
				}
			}catch(Exception e){
			}finally{
				// Failures in the block above are discarded; each close has its own try, so one
				// failing close does not skip the rest.
				try{ if(cmd!=null) cmd.close(); }catch(Exception e){}
				try{ if(cmd2clob!=null) cmd2clob.close(); }catch(Exception e){}
				try{ if(cmd2x!=null) cmd2x.close(); }catch(Exception e){}
				try{ if(cmd2!=null) cmd2.close(); }catch(Exception e){}
				try{ if(connection!=null) connection.close(); }catch(Exception e){}
			}
		}else{
			SQL.insert(t.setX(g), db);
		}
		synchronized(Logger.class){
			// The buffer gets the original value, so a null appears as "null" here while the row
			// stores empty text.
			initLogMapping(day).append(new StringBuilder("\n\t[").append(time).append("]").append(v).toString());
		}
	}
	// LogPackage
	public static String getLogPackage() { return getLogPackage(true); }
	private static boolean LogPackageLoaded = false;
	public static String getLogPackage(boolean needLoad) { return getLogPackage(needLoad,false); }
	public static String getLogPackage(boolean needLoad,boolean force) { 
		System.out.println("getLogPackage");
		// The extension scan runs at most once unless force is set, and only while LogPackage is
		// still null and automatic package scanning is on.
		if(((force||(!LogPackageLoaded))&&LogPackage == null)&&RequestSender.autoAllPackageScan){
			System.out.println("getExtends");
			ExtendsLoader.getExtends(Logger.class);
		}
		LogPackageLoaded = true;
		// With needLoad false, a null package is returned instead of thrown.
		if(needLoad&&LogPackage==null){
			throw new TextNotFound("No Log Package."+"\n"+
					"出现本信息可能有以下原因 > "+"\n"+
					"> 项目中不存在LoggerBase,请使用crivia.src.LoggerBase生成;"+"\n"+
					"> 由于LoggerBase未被调用过而无法加载LogPackage,尝试调用LoggerBase即可;");
		}
		return LogPackage; 
	}
	// LOG
	public static void log(Object v){
		Time now = Time.now();
		String day = new StringBuilder(String.valueOf(now.getDay())).append(".txt").toString();
		setLog(now,day,v);
		String c = new StringBuilder("\n\t[").append(now).append("]").append(v).toString();
		try{
			// TextNotFound here only skips the file; setLog has already written the row and the
			// memory buffer.
			Text.append(getLogPackage(), day, c,true);
		}catch(TextNotFound e){}
	}
	public static void log(Object t,Object v){
		Time now = Time.now();
		String day = new StringBuilder(String.valueOf(now.getDay())).append(".txt").toString();
		// The entry text is "[t][v]"; the file line puts a newline, a tab and the bracketed time
		// before it.
		String c = new StringBuilder("[").append(t).append("][").append(v).append("]").toString();
		setLog(now,day,c);
		c = new StringBuilder("\n\t[").append(now).append("]").append(c).toString();
		try{
			Text.append(getLogPackage(), new StringBuilder(String.valueOf(now.getDay())).append(".txt").toString(),c,true);
		}catch(TextNotFound e){}
	}
	public static void log(Object t,Object splitLine,Object v){
    	Time now = Time.now();
    	String day = new StringBuilder(String.valueOf(now.getDay())).append(".txt").toString();
    	String c = new StringBuilder("[").append(t).append("][").append(v).append("]").toString();
    	setLog(now,day,c);
    	c = new StringBuilder("\n\t[").append(now).append("]").append(c).toString();
    	// A non-empty splitLine goes only into the file, after the entry; it reaches neither the
    	// row nor the buffer.
    	if(splitLine!=null&&!"".equals(String.valueOf(splitLine))) c = new StringBuilder(String.valueOf(c)).append("\n").append(splitLine).toString();
		try{
			Text.append(getLogPackage(), new StringBuilder(String.valueOf(now.getDay())).append(".txt").toString(), c,true);
		}catch(TextNotFound e){}
   }
	@Deprecated
	public static void logExcetion(Object t,Throwable e){ logException(t,e); }
	public static void logException(Object t,Throwable e){
		// Mode 2 yields an HTML fragment with a toggle link, so these entries render as HTML when
		// shown.
		log(t,Information.exceptionInfo(e,2));
	}
	@Deprecated
	public static void logExcetion(Object t,Throwable e,Object v){ logException(t,e,v); }
	public static void logException(Object t,Throwable e,Object v){
		log(t,Information.exceptionInfo(e,2),v);
	}
	@Deprecated
	public static void logExcetionAndSQL(Object t,Throwable e){ logExceptionAndSQL(t,e); }
	public static void logExceptionAndSQL(Object t,Throwable e){
		// SQL.LastSQL travels as the split line, so it reaches the file but not the row or the
		// buffer.
		log(t,Information.exceptionInfo(e,2),SQL.LastSQL);
	}
	
	public static String logShow(Day day){
		String d = new StringBuilder(String.valueOf(day)).append(".txt").toString();
		try{
			// getLogPackage throws when no package is set, which also sends control to the
			// fallback below.
			return new StringBuilder("Current Log Package : <b>").append(getLogPackage()).append("</b>").append("\n").append(Text.get(getLogPackage(), d)).toString();
		}catch(TextNotFound e){
			// The fallback reads the memory buffer under the same day-plus-.txt key, so it holds
			// only entries made since this class loaded, minus any trimmed text.
			return new StringBuilder(String.valueOf(e.getMessage()))
					.append("\n出现本信息可能有以下原因 > ")
					.append("\n").append("> 日志目录Package不存在或未部署;")
					.append("\n").append("> 目标日志文件未生成;")
					.append("\n")
					.append("由于日志目录未部署，因此以下信息为内存中的日志，不会生成实际的日志文件：")
					.append("\n").append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
					.append("\n").append(getLog(d)).toString();
		}
	}
	public static String hiddenBox(String s){ return hiddenBox("展开", "隐藏", s); }
	public static String hiddenBox(String showTitle,String hiddenTitle,String s){
		X x = new X("div",null);
		x.addStyle("border", "1px solid #000");
		return hiddenBox(showTitle,hiddenTitle,s,x);
	}
	/**
	 * Only the style map of con is carried over to the hidden div; its tag and content are not
	 * used.
	 */
	public static String hiddenBox(String showTitle,String hiddenTitle,String s,X con){
		// The key is the id of the hidden div that the link's script toggles; ss is N while hidden
		// and Y while shown, and the link title swaps with it.
		String k = new StringBuilder("HiddenBox_").append(RK.rk(15)).toString();
		return new StringBuilder()
				.append(X.A(new StringBuilder("[").append(showTitle).append("]").toString(), new StringBuilder()
						.append("if('N'==jQuery(this).attr('ss')){jQuery('div#").append(k).append("').show();")
						.append(    "jQuery(this).html('[").append(hiddenTitle).append("]');")
						.append(    "jQuery(this).attr('ss','Y');")
						.append("}else{")
						.append(    "jQuery('div#").append(k).append("').hide();")
						.append(    "jQuery(this).html('[").append(showTitle).append("]');")
						.append(    "jQuery(this).attr('ss','N');")
						.append("}")
						.toString())
						.addAttr("ss", "N"))
				.append(X.hide(Div.createByID(k).setInner(s).setStyleMap(con.getStyleMap())))
				.toString();
	}
	public static X copyBox(String s){
		return new X("textarea",s);
	}
}
