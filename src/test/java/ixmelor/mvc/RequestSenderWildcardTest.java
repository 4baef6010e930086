package ixmelor.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.mvc.a.Executer;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.FloatStringAble;

import org.junit.Test;

/**
 * A registered key with "?" serves every URL key that it covers whole (RequestSender.getPageGroup).
 */
public class RequestSenderWildcardTest {

	/** an executer under a wildcard key; it shows the part the "?" matched */
	public static class Wild extends Executer implements FloatStringAble {
		private String[] floatStrings;
		@Override
		public String pageKey() {
			return "h7wild?key";
		}
		@Override
		public void floatStrings(String[] args) {
			floatStrings = args;
		}
		public Page list() {
			return Page.write("wild:" + floatStrings[0]);
		}
	}

	@Test
	public void wildcardKeyMatchesTheWholeKeyOnly() throws Exception {
		assertEquals("wild:12", Web.get("/c/h7wild12key"));
		assertTrue(Web.get("/c/h7wild12keyx").contains("Ixmelor MVC Error"));
	}
}
