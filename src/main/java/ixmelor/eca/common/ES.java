/*
 * Finds the base directory above a "classbean/" classpath root by asking the context class loader
 * for every root resource URL.
 */
package ixmelor.eca.common;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;

public class ES
{
    public static String bp()
    {
        ClassLoader tCLD = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> tURLs;
        try {
            tURLs = tCLD.getResources("");

            while (tURLs.hasMoreElements()) {
                URL tURL = tURLs.nextElement();
                String path = URLDecoder.decode(tURL.getFile(), "utf-8");
                if (path.indexOf("jar!") > -1) {continue;}
                // Paths inside jars are skipped, and the first directory root ending in
                // "classbean/" wins. The cut falls at the first occurrence, so
                // "/opt/app/classbean/" yields "/opt/app/"; if no root matches, the
                // RuntimeException below is thrown.
                if (!path.endsWith("classbean/")) {continue;}
                // URL paths always use "/" whatever the platform separator is
                return path.substring(0, path.indexOf("classbean/"));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        throw new RuntimeException("Base Path Not Found.");
    }
}
