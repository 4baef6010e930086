/*
 * Runtime-retained annotation for methods, carrying a Type of All, Get or Post; the Type defaults
 * to All when omitted.
 */
package ixmelor.mvc.i;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ExecuteMethod {

	public enum Type {
		All, Get, Post
	}

	Type value() default Type.All;

}
