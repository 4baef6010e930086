/*
 * String conversion helpers for request data: numbers through ECR.toNumber, single-quote doubling,
 * and saving encoded files as document records. The document path decodes each file's Base64
 * content to disk, inserts ImageFile, DocDetail and DocImageFile rows through one transaction
 * command, and returns the new document IDs joined by commas.
 */
package ixmelor.eca.service;

import ixmelor.db.common.SQL;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.common.ES;
import ixmelor.eca.common.RequestByXML;
import ixmelor.eca.service.exception.RequestByXMLException;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.time.carry.Time;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.codehaus.xfire.util.Base64;

import weaver.conn.RecordSet;
import weaver.docs.docs.DocImageManager;
import weaver.docs.docs.DocManager;
import weaver.docs.docs.ImageFileIdUpdate;

/**
 * 数据转化函数集合
 */
public class WDTCR {
	public static String toInt(String s) {
		return new StringBuilder()
			.append(ECR.toNumber(s, int.class))
		.toString();
	}
	public static String toDouble(String s) {
		return new StringBuilder()
			.append(ECR.toNumber(s, double.class))
		.toString();
	}
	/**
	 * s holds name and Base64 content pairs split by the flag; w is the workflow ID whose
	 * docCategory supplies the category numbers. Returns "" when s fails ECR.hasCondition.
	 */
	@SuppressWarnings("resource")
	public static String toEcologyDocument(String s,String w) {
		if(!ECR.hasCondition(s)){
			return "";
		}
		// docCategory must split into exactly three parts, used as main, sub and sec category in
		// DocDetail.
		String[] dvd = SQL.relation(w,"workflow_Base","docCategory","id",EcologyDB.db()).split(",");
		if(dvd.length!=3){
			throw new RequestByXMLException(new StringBuilder().append("Workflow [").append(w).append("] Document Category Not Found.").toString());
		}
		// Files go under ES.bp() plus cxredd; mkdir creates only that last level, and an existing
		// non-directory stops the call.
		File dir= new File(new StringBuilder().append(ES.bp()).append("cxredd").toString());
		if(!dir.exists()){
			dir.mkdir();
		}
		if(!dir.isDirectory()){
			throw new RequestByXMLException("[cxredd] is Exists But Not A Directory.");
		}
		// Example: "a.pdf<flag>C1<flag>b.txt<flag>C2" gives four parts and two files; under two
		// parts throws, and a trailing name without content is skipped by k<length-1.
		String[] ss = ECR.ns(s).split(":::::::CXREDISF:::::::");
		if(ss.length<2){
			throw new RequestByXMLException(new StringBuilder()
					.append("Unable File Format;")
					.append("\nThe File Format Should Split FileName & Content With Flag [:::::::CXREDISF:::::::]")
					.append("\nLike 'FileName:::::::CXREDISF:::::::Content';")
					.append("\nThe Flag Mean : 'Ixmelor XML Request Ecology Document Information Split Flag';")
			.toString());
		}
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		cmd.begin();
		cmd.isThrow=true;
		FileOutputStream fos;
		String fk,fp;
		Time now;
		byte[] fc;
		try{
			StringBuilder docIDs=new StringBuilder();
			for(int k = 0;k<ss.length-1;k+=2){
				// The stored name fk is RK.rk(17) plus day and time digits; it names the file on
				// disk and later finds this file's imageFileID.
				now=Time.now();
				/**文件存储名：随机串加日期时间*/
				fk = new StringBuilder().append(RK.rk(17))
					.append(now.getDay().toString().replaceAll("-", ""))
					.append(now.toString().replaceAll(":", ""))
				.toString();
				fp = new StringBuilder().append(dir.getPath()).append(System.getProperty("file.separator")).append(fk).toString();
				fc = Base64.decode(ss[k+1]);
				try {
					fos=new FileOutputStream(fp);
					try {
						fos.write(fc);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					throw new RequestByXMLException(e);
				}
				// With WDTRLogger on, each file's three inserts and new document ID are logged;
				// recorder failures are swallowed.
				if(RequestByXML.WDTRLogger){
					try {
						SQL.SQLRecorderBegin();
					}catch(Throwable e){
						
					}
				}
				SQL.edit(
					SQL.sql.array(
						"insert into ImageFile "
						+ "(imageFileID , imageFileName , fileRealPath , isZip , isEncrypt , fileSize) values "
						+ "(?,?,?,?,?,?)"
						,new ImageFileIdUpdate().getImageFileNewId()
						,fk
						,fp
						,0
						,0
						,fc.length
					)
				,cmd);
				String newDocID=new StringBuilder().append(new DocManager().getNextDocId(new RecordSet())).toString();
				SQL.edit(
					SQL.sql.array("insert into DocDetail "
						+ "(id , docStatus , mainCategory , subCategory , secCategory , docType , docLangurage , docReplyAble , replyDocID , ownerID , docCreateDate , docCreateTime , docCreaterID , docDepartmentID , docLastModDate , docLastModTime , docLastModUserID , parentids) values "
						+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
						,newDocID
						,1
						,ECR.toNumber(dvd[0], int.class)
						,ECR.toNumber(dvd[1], int.class)
						,ECR.toNumber(dvd[2], int.class)
						,1
						,6
						,1
						,0
						,1
						,now.getDay()
						,now
						,1
						,0
						,now.getDay()
						,now
						,1
						,newDocID
					),
				cmd);
				// The subquery takes the highest imageFileID named fk, linking this row to the
				// ImageFile row above; ss[k] keeps the original file name.
				SQL.edit(
						SQL.sql.array("insert into DocImageFile "
							+ "(id , docID , imageFileID , imageFileName , docFileType) values "
							+ "(?,?,(select max(imageFileID) from ImageFile where imageFileName = ?),?,?)"
							,new DocImageManager().getNextDocImageFileId()
							,newDocID
							,fk
							,ss[k]
							,2
						),
					cmd);
				if(RequestByXML.WDTRLogger){
					try {
						for(String sql:SQL.SQLRecorderEnd()){
							Logger.log(new StringBuilder().append("DOC SQL").append(" > ").append(sql).toString());
						}
						Logger.log("NEW DOC ID",newDocID);
					}catch(Throwable e){
				
					}
				}
				// IDs join in input order, e.g. "101,102" for two files.
				if(docIDs.length()==0){
					docIDs=new StringBuilder(newDocID);
				}else{
					docIDs.append(",").append(newDocID);
				}
			}
			if(RequestByXML.WDTRLogger){
				try {
					Logger.log("LAST DOC IDs",docIDs);
				}catch(Throwable e){
			
				}
			}
			// Commits only after every file; a failure clears isThrow, ends with false and
			// rethrows.
			cmd.end(true);
			return docIDs.toString();
		}catch(Exception e){
			cmd.isThrow=false;
			cmd.end(false);
			throw new RequestByXMLException("File Save Fail(Data Base Operation Fail).",e);
		}
	}
	/**过滤单引号，防止SQL错误*/
	public static String quoteRepeater(String s){
		// A null s is appended as "null" before quotes double; O'Neil becomes O''Neil.
		return new StringBuilder().append(s).toString().replaceAll("'", "''");
	}
	public static void main(String[] args) {
		// Builds one DocDetail insert with SQL.sql.array and prints its text.
		Time now = Time.now();
		String s = SQL.sql.array("insert into DocDetail "
			+ "(id , docStatus , mainCategory , subCategory , secCategory , docType , docLangurage , docReplyAble , replyDocID , ownerID , docCreateDate , docCreateTime , docCreaterID , docDepartmentID , docLastModDate , docLastModTime , docLastModUserID , parentids) values "
			+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
			,-201700107
			,1
			,-2017
			,-2017
			,-2017
			,1
			,6
			,1
			,0
			,1
			,now.getDay()
			,now
			,1
			,0
			,now.getDay()
			,now
			,1
			,-201700107
		).toString();
		System.out.println(s);
	}
}
