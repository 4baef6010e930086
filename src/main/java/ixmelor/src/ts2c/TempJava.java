/*
 * Compiles Java source strings with the system compiler and loads the results through the class
 * loader of TempJavaClassLoaderWrapper. Each x method builds the source objects, runs one compile
 * task, takes the loader, and closes the file manager. It then loads the classes by name.
 */
package ixmelor.src.ts2c;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class TempJava {
	
	public static Class<?> x(String className , String source) throws ClassNotFoundException, IOException {
		
		TempJavaSource javaFileObject = new TempJavaSource(className , source);
        // Returns null when the running Java has no compiler, and the next line then fails.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        TempJavaClassLoaderWrapper fileManager = new TempJavaClassLoaderWrapper(compiler.getStandardFileManager(null, null,null));
        // The boolean from call() is not checked, so a failed compile shows up only when loadClass
        // runs. Diagnostics go to the default output because no listener is given.
        compiler.getTask(null, fileManager, null, null, null, Arrays.asList(javaFileObject)).call();
        // The loader is taken before close, and loadClass runs after it.
        ClassLoader classLoader = fileManager.getClassLoader(null);
        fileManager.close();
        return classLoader.loadClass(className);
        
	}
	
	/**
	 * All sources go into one task, so they can refer to one another. The map keys serve both as
	 * source names and as the names to load.
	 */
	public static Map<String , Class<?>> x(Map<String , String> nameVSsource) throws ClassNotFoundException, IOException {
		
		Map<String , Class<?>> classes = new HashMap<String, Class<?>>();
		Map<String , TempJavaSource> sources = new HashMap<String, TempJavaSource>();
		
		for(String name : nameVSsource.keySet()) sources.put(name, new TempJavaSource(name , nameVSsource.get(name)));
		
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        TempJavaClassLoaderWrapper fileManager = new TempJavaClassLoaderWrapper(compiler.getStandardFileManager(null, null,null));
        compiler.getTask(null, fileManager, null, null, null, sources.values()).call();
        ClassLoader classLoader = fileManager.getClassLoader(null);
        fileManager.close();

        for(String name : nameVSsource.keySet()) classes.put(name, classLoader.loadClass(name));
        
        return classes;
        
	}
	
	
	public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, IOException {
		
		// The cast holds because WOW extends TempJava, so a() here runs WOW's override and prints.
		TempJava t = (TempJava) x("WOW" , "public class WOW extends ixmelor.src.ts2c.TempJava \r\t\n{ public void a(){System.out.println(\"AAABBB\");} }").newInstance();
		
		t.a();
		
	}
	
	/**
	 * A no-op, there so compiled subclasses can be called through a TempJava reference.
	 */
	public void a(){}
	
}
