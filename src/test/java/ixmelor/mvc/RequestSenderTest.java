/*
 * Sends requests through the started web program (Web.get, with Web.status holding the last
 * status) to check how RequestSender maps URL keys to pages. A key holding "?" matches only a URL
 * key it covers whole. Every key in its private pageGroups map must answer a full page. A
 * registered key keeps answering while other threads ask for unknown keys.
 */
package ixmelor.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.mvc.a.Executer;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.FloatStringAble;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Every registered page answers; a key with "?" serves every URL key that it covers whole (RequestSender.getPageGroup).
 */
public class RequestSenderTest {

	/** an executer under a wildcard key; it shows the part the "?" matched */
	public static class Wild extends Executer implements FloatStringAble {
		/**
		 * Filled before list runs; the first test shows "/c/wild12key" arriving here as "12" at
		 * index 0.
		 */
		private String[] floatStrings;
		@Override
		public String pageKey() {
			return "wild?key";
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
		assertEquals("wild:12", Web.get("/c/wild12key"));
		// The trailing "x" leaves part of the URL key uncovered, so the error page comes back.
		assertTrue(Web.get("/c/wild12keyx").contains("Ixmelor MVC Error"));
	}

	@Test
	public void everyRegisteredKeyAnswersAWholePage() throws Exception {
		assertTrue(Web.get("/_MF.list.c?n=1").contains("1.00"));
		assertTrue(Web.get("/c/_MF/list?n=2").contains("2.00"));
		assertTrue(Web.get("/NoSuchKey.c").contains("Unable To Load Page Group"));
		Field f = RequestSender.class.getDeclaredField("pageGroups");
		f.setAccessible(true);
		List<String> bad = new ArrayList<String>();
		// The keys are copied before looping because requests for unknown keys rebuild the map
		// (see the last test).
		for (String k : new ArrayList<String>(((Map<String, ?>) f.get(null)).keySet())) {
			// 通配键只在 /c/ 形式下匹配; _MF 与测试的通配页只写出文字
			String h = Web.get(k.contains("?") ? "/c/" + k.replace("?", "1") + "?inTopTab=1" : "/" + k + ".c?inTopTab=1");
			// A key fails on status 400 or more or on the error page. A 200 answer for an ordinary
			// key also fails unless it is a whole HTML page or text starting with "["; _MF and
			// wildcard keys skip that last check.
			if (Web.status >= 400 || h.contains("<title>Ixmelor MVC Error</title>") || (Web.status == 200 && !k.equals("_MF") && !k.contains("?") && !h.contains("</html>") && !h.startsWith("[")))
				bad.add(k + " " + Web.status + " " + h.substring(0, Math.min(300, h.length())));
		}
		assertTrue(bad.toString(), bad.isEmpty());
	}

	/** unknown keys rebuild the table while a registered key is asked for: that key still answers every time */
	@Test
	public void registeredKeyAnswersWhileUnknownKeysRebuildTheTable() throws Exception {
		final List<String> bad = Collections.synchronizedList(new ArrayList<String>());
		List<Thread> threads = new ArrayList<Thread>();
		// Even threads ask for unknown keys and odd threads ask for _MF with n=1, 40 times each,
		// so lookups of a registered key overlap rebuilds.
		for (int i = 0; i < 8; i++) {
			final int n = i;
			threads.add(new Thread(() -> {
				try {
					for (int k = 0; k < 40; k++) {
						String r = Web.get(n % 2 == 0 ? "/NoKey" + n + "x" + k + ".c" : "/_MF.c?n=1");
						if (n % 2 == 1 && !"1.00".equals(r)) bad.add(r.substring(0, Math.min(200, r.length())));
					}
				} catch (Exception e) {
					bad.add(String.valueOf(e));
				}
			}));
		}
		for (Thread t : threads) t.start();
		for (Thread t : threads) t.join();
		assertTrue(bad.toString(), bad.isEmpty());
	}
}
