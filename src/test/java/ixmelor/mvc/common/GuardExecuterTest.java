/*
 * Calls GuardExecuter.execute directly, with the request and the response built as dynamic
 * proxies. It checks three things: a default method formats an amount read from a parameter, a
 * POST-only method refuses GET while unknown method names fail, and dash-separated parameter names
 * reach nested setters with getters then published as request attributes. The request proxy stores
 * attributes in the field attributes, so a test reads back what execute published.
 */
package ixmelor.mvc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ixmelor.c.exception.ExecuteFail;
import ixmelor.eca.ECADeployer;
import ixmelor.eca.am.carry.ActionModel;
import ixmelor.eca.am.page.ActionModelEdit;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.Executer;
import ixmelor.txt.common.MoneyFormat;
import ixmelor.txt.sc.RK;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * Executer methods run through GuardExecuter, with a request fake (parameters, attributes, HTTP method).
 */
public class GuardExecuterTest {

	/** Attributes of the last request made. */
	private Map<String, Object> attributes;

	/**
	 * nameValues alternates name, value; an odd count throws ArrayIndexOutOfBoundsException at i +
	 * 1. Each name maps to a one-element array, and a repeated name keeps its last value.
	 */
	private HttpServletRequest request(final String httpMethod, String... nameValues) {
		// Each call replaces the field, so attributes always belongs to the most recently built
		// request.
		final Map<String, Object> attributes = this.attributes = new HashMap<String, Object>();
		final Map<String, String[]> ps = new HashMap<String, String[]>();
		for (int i = 0; i < nameValues.length; i += 2) {
			ps.put(nameValues[i], new String[] { nameValues[i + 1] });
		}
		// Only the six methods in the switch are answered; any other call throws
		// UnsupportedOperationException, which shows up at once if execute starts needing more of
		// the request.
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getMethod":
				return httpMethod;
			case "getParameterNames":
				return Collections.enumeration(ps.keySet());
			case "getParameterValues":
				return ps.get(a[0]);
			case "getAttributeNames":
				// The names are copied so that a setAttribute made while the enumeration is read
				// cannot disturb it.
				return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
			case "getAttribute":
				return attributes.get(a[0]);
			case "setAttribute":
				attributes.put((String) a[0], a[1]);
				return null;
			}
			throw new UnsupportedOperationException(m.getName());
		});
	}

	private Page run(Class<? extends Executer> type, String method, HttpServletRequest request) throws Throwable {
		// Every call on the response throws, so the paths tested here must not touch it.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
					throw new UnsupportedOperationException(m.getName());
				});
		return GuardExecuter.execute(type, null, method, request, response, null, null, null);
	}

	/** "_MF" runs its default method list with n loaded from the request. */
	@Test
	public void moneyFormatWritesTheAmount() throws Throwable {
		Page page = run(MoneyFormat.class, null, request("GET", "n", "1234.5"));
		assertEquals("Write", page.getType());
		// A Write page holds the written text in getURL; 1234.5 comes out with a thousands
		// separator and two decimals.
		assertEquals("1,234.50", page.getURL());
		// a negative amount whose fraction carries into the integer part
		assertEquals("-6.00", run(MoneyFormat.class, null, request("GET", "n", "-5.999")).getURL());
		// without n the amount is 0
		assertEquals("0.00", run(MoneyFormat.class, null, request("GET")).getURL());
	}

	/** saveText is @ExecuteMethod(Post); unknown names fail too. */
	@Test
	public void postMethodRefusesGet() throws Throwable {
		try {
			run(ECADeployer.class, "saveText", request("GET"));
			fail("GET ran a Post method");
		} catch (ExecuteFail e) {
			assertTrue(e.getMessage(), e.getMessage().contains("GET"));
		}
		// Under POST the method runs; with no package or file given it reports that as the page
		// text.
		assertEquals("No Package Or No File.", run(ECADeployer.class, "saveText", request("POST")).getURL());
		try {
			run(ECADeployer.class, "noSuchMethod", request("POST"));
			fail("an unknown method ran");
		} catch (ExecuteFail e) {
			assertTrue(e.getMessage(), e.getMessage().contains("noSuchMethod"));
		}
	}

	/** p-name reaches getP().setName; afterwards getP() is published as attribute "p". */
	@Test
	public void beanPathLoadedAndGettersPublished() throws Throwable {
		// an id that matches no row: save updates nothing
		String id = RK.rk();
		// p-name and p-id are paths into getP(), reaching setName and setId.
		Page page = run(ActionModelEdit.class, "save", request("POST", "p-name", "Job3", "p-id", id));
		assertEquals("Forword", page.getType());
		ActionModel p = (ActionModel) attributes.get("p");
		assertEquals("Job3", p.getName());
		assertEquals(id, p.getId());
	}

}
