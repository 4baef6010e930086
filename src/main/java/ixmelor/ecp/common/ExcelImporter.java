/*
 * Reads an uploaded .xls workbook from an HTTP multipart request and turns sheet rows into objects
 * by reflection. getExcelFirstSheet and getExcelSheets save the upload to a server path, can copy
 * the other form parameters into caller maps, parse the file with POI and delete it before
 * returning. list walks the rows and columns of a sheet and assigns each cell's trimmed text, read
 * through getValue and getCellValue, to the next public non-static, non-final field of the target
 * type. Reflection failures in list are rethrown as WrongExcelFormat.
 */
package ixmelor.ecp.common;

import ixmelor.ecp.exception.WrongExcelFormat;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import weaver.file.FileManage;
import weaver.file.FileUploadToPath;

/**
 * 此类是用来处理excel的工具类
 */
public class ExcelImporter {
	
	private ExcelImporter(){}
	
	/**
	 * 根据excel表获得list数据
	 * @param <T> 目标数据类型
	 * @param tSheet excel表的一个Sheet
	 * @param type 数据的类型
	 * @param base 如果type类型是内部类，这里就写他的外部类
	 * @return list数据
	 */
	public static <T> List<T> list(HSSFSheet tSheet , Class<T> type , Class<?> base ){
		// Defaults: start at row 0, read through the sheet's last row, and read each row from
		// column 0 to its own last cell.
		return list(tSheet , type , base , 0 ,  -1 , 0 , -1);
	}
	
	/**
	 * 根据excel表获得list数据
	 * @param <T> 目标数据类型
	 * @param tSheet excel表的一个Sheet
	 * @param type 数据的类型
	 * @param base 如果type类型是内部类，这里就写他的外部类
	 * @param beginRow 起始行，行号从0开始
	 * @return list数据
	 */
	public static <T> List<T> list(HSSFSheet tSheet , Class<T> type , Class<?> base , int beginRow ){
		// Reads from beginRow to the last row, with every column of each row.
		return list(tSheet , type , base , beginRow ,  -1 , 0 , -1);
	}
	
	/**
	 * 根据excel表获得list数据
	 * @param <T> 目标数据类型
	 * @param tSheet excel表的一个Sheet
	 * @param type 数据的类型
	 * @param base 如果type类型是内部类，这里就写他的外部类
	 * @param beginRow 起始行，行号从0开始
	 * @param endRow 结束行，行号从0开始
	 * @return list数据
	 */
	public static <T> List<T> list(HSSFSheet tSheet , Class<T> type , Class<?> base , int beginRow , int endRow){
		// Reads rows beginRow to endRow inclusive, with every column of each row.
		return list(tSheet , type , base , beginRow , endRow , 0 , -1);
	}
	
	/**
	 * 根据excel表获得list数据
	 * @param <T> 目标数据类型
	 * @param tSheet excel表的一个Sheet
	 * @param type 数据的类型
	 * @param base 如果type类型是内部类，这里就写他的外部类
	 * @param beginRow 起始行，行号从0开始
	 * @param endRow 结束行，行号从0开始
	 * @param beginCell 起始列，列数从0开始
	 * @param endCell 结束列，列数从0开始
	 * @return list数据
	 */
	public static <T> List<T> list(HSSFSheet tSheet , Class<T> type , Class<?> base , int beginRow , int endRow , int beginCell , int endCell){		
		List<T> list = new ArrayList<T>();
		// A null sheet gives an empty list instead of an exception.
		if(tSheet == null){
			return list;
		}
		try{
			// A negative endRow means up to getLastRowNum, the zero-based index of the last row,
			// so rows 0..9 give 9 and the inclusive loop reads all ten.
			int intEndRow = endRow < 0 ? tSheet.getLastRowNum() :endRow;
			Field[] fields = null;
			T row = null;
			HSSFRow tRow = null;
			int intEndCell = -1;
			String strValue = "";
			Field field = null;
			int modifier = -1;
			int fieldIndex = 0;
			for(int rowIndex = beginRow ; rowIndex <= intEndRow ; rowIndex ++){
				fieldIndex = 0;
				// With a base class, the single argument passed to the first public constructor is
				// a fresh base instance, which fits a non-static inner class whose constructor
				// takes the enclosing instance; base needs a no-arg constructor.
				if(base == null){
					row = type.newInstance();
				}else{
					row = (T)type.getConstructors()[0].newInstance(base.newInstance());
				}
				// Columns map to fields in the order of this array, which holds public fields
				// only, inherited ones included.
				fields = type.getFields();
				tRow = tSheet.getRow(rowIndex);
				
				// The first missing row ends the whole import and returns what was collected, so
				// rows after a gap are never read and the instance just built is dropped.
				if(tRow == null){
					return list;
				}
				
				// POI's getLastCellNum is one past the last cell index, so with the inclusive loop
				// the extra column is read through getValue as an empty string.
				intEndCell = endCell < 0 ? (int)tRow.getLastCellNum() : endCell;
				// Stops when either columns or fields run out: extra columns are ignored and extra
				// fields keep their defaults.
				for (int cellIndex = beginCell; cellIndex <= intEndCell && fieldIndex < fields.length; cellIndex++) {
					// isThrow is false, so a cell that cannot be read becomes an empty string
					// instead of aborting the row.
					strValue = getValue(tSheet , rowIndex , cellIndex , false);
					
					/*第一步：取当前字段，跳过static或final字段，下一列对应下一个字段*/
					field = null;
					// Each column uses exactly one writable field; for fields [static X, a, final
					// b, c], columns 0 and 1 go to a and c.
					while(field == null && fieldIndex < fields.length){
						field = fields[fieldIndex ++];
						modifier = field.getModifiers();
						if(Modifier.isStatic(modifier) || Modifier.isFinal(modifier)){
							field = null;
						}
					}
					// No writable field is left, so the rest of this row's columns are ignored.
					if(field == null) break;
					
					field.setAccessible(true);
					/*第二步处理数据*/
					if("int".equals(field.getType().getName()) || Integer.class.getName().equals(field.getType().getName())){
						field.set(row, ECR.toNumber(strValue, int.class));
					}else if("double".equals(field.getType().getName()) || Double.class.getName().equals(field.getType().getName())){
						field.set(row, ECR.toNumber(strValue, double.class));
					}else if(String.class.equals(field.getType())){
						field.set(row, strValue);
					}
					field.setAccessible(false);
				}
				list.add(row);
			}
			return list;
		}catch(IllegalArgumentException e){
			throw new WrongExcelFormat(e);
		} catch (IllegalAccessException e) {
			throw new WrongExcelFormat(e);
		} catch (SecurityException e) {
			throw new WrongExcelFormat(e);
		} catch (InstantiationException e) {
			throw new WrongExcelFormat(e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the constructor so it, not the reflection
			// wrapper, is the cause.
			throw new WrongExcelFormat(e.getTargetException());
		}
	}
	
	/**
	 * 获取Excel表的第一个Sheet表，此方法接收的request请求，参数为上传excel文件名字，为<code>filename</code>
	 * @param request Http请求
	 * @return Excel表的第一个Sheet表
	 * @throws IOException Excel文件上传的时候出现IO错误
	 */
	public static HSSFSheet getExcelFirstSheet(HttpServletRequest request) throws IOException{
		// Reads only the workbook and copies none of the other form parameters.
		return getExcelFirstSheet(request , null , null);
	}
	
	/**
	 * 获取Excel表的第一个Sheet表，此方法接收的request请求，参数为上传excel文件名字，为<code>filename</code>
	 * @param request Http请求
	 * @param pM 返回的从request获得除Excel以外的参数map
	 * @return Excel表的第一个Sheet表
	 * @throws IOException Excel文件上传的时候出现IO错误
	 */
	public static HSSFSheet getExcelFirstSheet(HttpServletRequest request,Map<String, String> pM) throws IOException{
		return getExcelFirstSheet(request , pM , null);
	}
	
	/**
	 * 获取Excel表的第一个Sheet表，此方法接收的request请求，参数为上传excel文件名字，为<code>filename</code>
	 * @param request Http请求
	 * @param pM 返回的从request获得除Excel以外的参数map
	 * @param psM 返回的从request获得除Excel以外的多值参数map
	 * @return Excel表的第一个Sheet表
	 * @throws IOException Excel文件上传的时候出现IO错误
	 */
	public static HSSFSheet getExcelFirstSheet(HttpServletRequest request,Map<String, String> pM,Map<String , String[]> psM) throws IOException{
		HSSFWorkbook tempFile = null;
		HSSFSheet tempSheet = null;
		FileInputStream tempInputStream = null;
		POIFSFileSystem tempPOIFile = null;
		// The file must arrive in the form field named filename.
		FileUploadToPath fu=new FileUploadToPath(request);
		String strPath=fu.uploadFiles("filename"); //文件存放在服务器的路径
		// The form parameters are copied only when a map is given; a ClassCastException on a
		// parameter is swallowed and that parameter is skipped in that map, while the other map
		// may still get it.
		if(pM != null || psM != null){
			Enumeration<String> e = fu.getParameterNames();
			String s;
			while(e.hasMoreElements()){
				s = e.nextElement();
				if(pM != null){
					try{
						pM.put(s,fu.getParameter(s));
					}catch(ClassCastException  ee){
					}
				}
				if(psM != null){
					try{
						psM.put(s, fu.getParameters(s));
					}catch(ClassCastException  ee){
					}
				}
			}
		}
		// The finally block closes the stream and deletes the uploaded file even when parsing
		// fails; POI has already read the whole file into memory, so the returned sheet stays
		// usable after deletion.
		try{
			tempInputStream=new FileInputStream(strPath);
			tempPOIFile = new POIFSFileSystem(tempInputStream);
			tempFile = new HSSFWorkbook(tempPOIFile);
			tempSheet = tempFile.getSheetAt(0);
		}finally{
			if(tempInputStream != null){
				tempInputStream.close();
			}
			FileManage.DeleteFile(strPath);
		}
		return tempSheet;
	}
	
	/**
	 * 获取Excel表中所有的Sheet表的列表，此方法接收的request请求，参数为上传excel文件名字，为<code>filename</code>
	 * @param request Http请求
	 * @return Excel表中所有Sheet表的列表
	 * @throws IOException Excel文件上传的时候出现IO错误
	 */
	public static List<HSSFSheet> getExcelSheets(HttpServletRequest request) throws IOException{
		return getExcelSheets(request , null , null);
	}
	
	/**
	 * 获取Excel表中所有的Sheet表的列表，此方法接收的request请求，参数为上传excel文件名字，为<code>filename</code>
	 * @param request Http请求
	 * @param pM 返回的从request获得除Excel以外的参数map
	 * @return Excel表中所有Sheet表的列表
	 * @throws IOException Excel文件上传的时候出现IO错误
	 */
	public static List<HSSFSheet> getExcelSheets(HttpServletRequest request,Map<String, String> pM) throws IOException{
		return getExcelSheets(request , pM , null);
	}
	
	/**
	 * 获取Excel表中所有的Sheet表的列表，此方法接收的request请求，参数为上传excel文件名字，为<code>filename</code>
	 * @param request Http请求
	 * @param pM 返回的从request获得除Excel以外的参数map
	 * @param psM 返回的从request获得除Excel以外的多值参数map
	 * @return Excel表中所有Sheet表的列表
	 * @throws IOException Excel文件上传的时候出现IO错误
	 */
	public static List<HSSFSheet> getExcelSheets(HttpServletRequest request,Map<String, String> pM,Map<String, String[]> psM) throws IOException{
		// Same upload, parameter copy and cleanup as getExcelFirstSheet, but it keeps every sheet.
		List<HSSFSheet> sheets = new ArrayList<HSSFSheet>();
		HSSFWorkbook tempFile = null;
		FileInputStream tempInputStream = null;
		POIFSFileSystem tempPOIFile = null;
		FileUploadToPath fu=new FileUploadToPath(request);
		String strPath=fu.uploadFiles("filename"); //文件存放在服务器的路径
		if(pM != null || psM != null){
			Enumeration<String> e = fu.getParameterNames();
			String s;
			while(e.hasMoreElements()){
				s = e.nextElement();
				if(pM != null){
					try{
						pM.put(s,fu.getParameter(s));
					}catch(ClassCastException  ee){
					}
				}
				if(psM != null){
					try{
						psM.put(s, fu.getParameters(s));
					}catch(ClassCastException  ee){
					}
				}
			}
		}
		try{
			tempInputStream=new FileInputStream(strPath);
			tempPOIFile = new POIFSFileSystem(tempInputStream);
			tempFile = new HSSFWorkbook(tempPOIFile);
			// The sheets are added in workbook index order, so list index k is sheet k.
			for(int k = 0 ; k < tempFile.getNumberOfSheets() ; k++){
				sheets.add(tempFile.getSheetAt(k));
			}
		}finally{
			if(tempInputStream != null){
				tempInputStream.close();
			}
			FileManage.DeleteFile(strPath);
		}
		return sheets;
	}
	
	/**
	 * 获得表格中对应坐标单元格的值
	 * @param tSheet
	 * @param row
	 * @param cell
	 * @param isThrow 当出现异常时是否抛出异常
	 * @return 单元格的值
	 */
	public static String getValue(HSSFSheet tSheet , int row , int cell , boolean isThrow) {
		// Returns an empty string for a null sheet, a missing row or a missing cell, so callers
		// never see null.
		if(tSheet == null){
			return "";
		}
		HSSFRow r = tSheet.getRow(row);
		if (r == null) {
			return "";
		}
		HSSFCell c = r.getCell((short) cell);
		if (c == null)
			return "";
		// Trims the result, so leading and trailing spaces in text cells are lost.
		return getCellValue(c , isThrow).trim();
	}
	
	/**
	 * 根据单元格的格式，获得相应的值
	 * @param cell
	 * @param isThrow 当出现异常时是否抛出异常
	 * @return 单元格的值
	 */
	public static String getCellValue(HSSFCell cell , boolean isThrow) {
		if (cell == null)
			return "";
		String value = "";
		try {
			// Cell types not handled here, such as blank, boolean and error, leave the value as an
			// empty string.
			switch (cell.getCellType()) {
			case HSSFCell.CELL_TYPE_NUMERIC:
				if (HSSFDateUtil.isCellDateFormatted(cell)) {
					// Date-formatted numbers are rendered as yyyy-MM-dd HH:mm:ss in the JVM's
					// default time zone.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = cell.getDateCellValue();
					value = format.format(date);
					break;
				} else {
					// BigDecimal drops the binary noise of the double and strips trailing zeros
					// without an exponent: 3.0 gives "3", 1.50 gives "1.5" and 1.0E10 gives
					// "10000000000".
					value = String.valueOf(BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString());
				}
				break;
			case HSSFCell.CELL_TYPE_STRING:
				value = cell.getStringCellValue();
				break;
			case HSSFCell.CELL_TYPE_FORMULA:
				try {
					// A formula is first read as its cached numeric or date result.
					if (HSSFDateUtil.isCellDateFormatted(cell)) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = cell.getDateCellValue();
						value = format.format(date);
					} else {
						value = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
					}
				} catch (IllegalStateException ee) {
					// A cached string result makes the numeric getters throw
					// IllegalStateException, so the text result is used instead.
					value = cell.getStringCellValue();
				}
				break;
			}
		} catch (Exception e) {
			// Without isThrow the failure is swallowed and whatever value was set before it,
			// usually an empty string, is returned.
			if(isThrow) {
				throw new WrongExcelFormat(e);
			}
		}
		return value;
	}
}
