/*
 * Copies multipart form parameters onto an Executer by calling its setters through CarryIO. A
 * plain name maps to one setter, so userName calls setUserName. A name with dots or dashes, such
 * as order.item.name, becomes getter and setter chains for the leading parts and a final setter,
 * which are handed to CarryIO.subCarryBuilder. A single value is tried first as a String and then
 * as a String[]; several values go as a String[]. Failures are ignored, and names ending in _back
 * are retried without the suffix.
 */
package ixmelor.ecp.common;

import ixmelor.c.CarryIO;
import ixmelor.mvc.RequestSender;
import ixmelor.mvc.i.Executer;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import weaver.file.FileUpload;
import weaver.file.FileUploadToPath;

/**
 * 此方法是封装了http接收上传文件的方法，一般不需要调用
 */
public class FileRecever {
	
	/**
	 * Both overloads use the same rules; they differ only in how they read the parameter values
	 * from the upload.
	 */
	public static void rec(Executer executer , FileUpload request){
		Enumeration<String> paramKeys = request.getParameterNames();
		String key;
		String[] valueObject;
		while(paramKeys.hasMoreElements()){
			key = paramKeys.nextElement();
			valueObject = request.getParameterValues(key);
			
			if(valueObject == null){
				continue;
			}
			
			// An empty value array sets nothing, and a single value falls back to the array form
			// only when the String setter fails.
			if(valueObject.length > 1){
				pageDataReady(executer , key , valueObject);
			}else if(valueObject.length > 0 && !pageDataReady(executer , key , valueObject[0])){
				pageDataReady(executer , key , valueObject);
			}
		}
	}
	
	public static void rec(Executer executer , FileUploadToPath request){
		Enumeration<String> paramKeys = request.getParameterNames();
		String key;
		String[] valueObject;
		while(paramKeys.hasMoreElements()){
			key = paramKeys.nextElement();
			valueObject = request.getParameters(key);
			
			if(valueObject == null){
				continue;
			}
			
			if(valueObject.length > 1){
				pageDataReady(executer , key , valueObject);
			}else if(valueObject.length > 0 && !pageDataReady(executer , key , valueObject[0])){
				pageDataReady(executer , key , valueObject);
			}
		}
	}
	
	/**
	 * Capitalises only the first letter, so name becomes setName.
	 */
	private static String setter(String key){
		return new StringBuilder("set").append(key.substring(0 , 1).toUpperCase()).append(key.substring(1)).toString();
	}
	
	private static String getter(String key){
		return new StringBuilder("get").append(key.substring(0 , 1).toUpperCase()).append(key.substring(1)).toString();
	}
	
	private static String cutBack(String key){
		if(key.endsWith("_back")){
			return key.substring(0 , key.length() - 5);
		}else{
			return key;
		}
	}
	
	private static boolean pageDataReady(Executer executer , String key , Object valueObject){
		boolean isSuccess = true;
		
		// A dash works as a path separator, so user-name means the same as user.name.
		key = key.replaceAll("-" , ".");
		String[] keys = key == null ? null : key.split("[.]");
		
		if(keys == null || keys.length < 1){
			isSuccess = false;
		}else if(keys.length == 1){
			try{
				CarryIO.setterRunner(executer , setter(keys[0]) , valueObject);
			}catch(Exception e){
				isSuccess = false;
			}
		}else{
			// For order.item.name this gives getters [getOrder, getItem], setters [setOrder,
			// setItem] and the final setter setName.
			String[] getters = new String[keys.length - 1];
			String[] setters = new String[keys.length - 1];
			for(int k = 0 ; k < keys.length - 1 ; k ++){
				getters[k] = getter(keys[k]);
				setters[k] = setter(keys[k]);
			}
			String setter = setter(keys[keys.length - 1]);
			try {
				CarryIO.subCarryBuilder(executer , getters , setters , setter , valueObject);
			} catch (InvocationTargetException e) {
				// Stack traces are printed only when RequestSender.pageDataLog is on; the
				// single-segment branch never prints them.
				if(RequestSender.pageDataLog){
					e.getTargetException().printStackTrace();
				}
				isSuccess = false;
			}catch(Exception e){
				if(RequestSender.pageDataLog){
					e.printStackTrace();
				}
				isSuccess = false;
			}
		}
		/*如果以“_back”结尾，是兼容机制，去掉后缀再尝试一次*/
		if(!isSuccess && key.endsWith("_back")){
			isSuccess = pageDataReady(executer , cutBack(key) , valueObject);
		}
		return isSuccess;
	}
}
