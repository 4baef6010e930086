/*
 * Tests that WDTCR.toEcologyDocument turns a string of file names and Base64 contents, all joined
 * by F, into stored documents and returns their ids joined by commas. The first test reads each
 * document back from docdetail, docimagefile and imagefile, then checks the written file on disk.
 * The second test checks that bad input is refused with RequestByXMLException.
 */
package ixmelor.eca.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.eca.common.ES;
import ixmelor.eca.service.exception.RequestByXMLException;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.sc.RK;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

/**
 * WDTCR.toEcologyDocument stores name/content pairs as documents of the sample workflow 1 (category 1,1,1).
 */
public class WDTCRTest {

	/**
	 * Separator between each name and its content and between pairs, so two files are sent as name
	 * F content F name F content.
	 */
	static final String F = ":::::::CXREDISF:::::::";

	/**
	 * Encodes the UTF-8 bytes, so the non-ASCII names and texts read back with UTF-8 equal the
	 * originals.
	 */
	static String b64(String s) throws Exception {
		return Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
	}

	@Test
	public void pairsBecomeDocumentsWithTheirFiles() throws Exception {
		// The random suffix keeps names unique between runs, so each document matches only this
		// run's text.
		String m = "doc" + RK.rk(8);
		String[] ids = WDTCR.toEcologyDocument("甲" + m + ".txt" + F + b64("一 " + m) + F + "b" + m + ".txt" + F + b64("two " + m), "1").split(",");
		assertEquals(2, ids.length);
		String[] names = { "甲" + m + ".txt", "b" + m + ".txt" }, texts = { "一 " + m, "two " + m };
		for (int i = 0; i < 2; i++) {
			DataSet d = SQL.select(SQL.sql.array("select d.maincategory c1, d.subcategory c2, d.seccategory c3, i.imagefilename n, f.filerealpath p, f.filesize s"
					+ " from docdetail d join docimagefile i on i.docid = d.id join imagefile f on f.imagefileid = i.imagefileid where d.id = ?", ids[i]), EcologyDB.db());
			assertEquals(1, d.size());
			assertEquals("1,1,1|" + names[i], d.get("c1") + "," + d.get("c2") + "," + d.get("c3") + "|" + d.get("n"));
			File f = new File(d.get("p"));
			// The file must sit directly in the cxredd folder under ES.bp(). Canonical paths keep
			// relative parts from failing the comparison.
			assertEquals(new File(ES.bp(), "cxredd").getCanonicalPath(), f.getParentFile().getCanonicalPath());
			assertEquals(texts[i], new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			// The stored filesize, read as text, must equal the byte length on disk.
			assertEquals(f.length() + "", d.get("s"));
		}
	}

	@Test
	public void badFormatOrNoDocumentCategoryIsRefused() throws Exception {
		// Each case holds the input, the category argument and the expected message part. The
		// first input has no separator, and the second names a category id expected to be absent.
		for (String[] c : new String[][] { { "a.txt", "1", "Unable File Format" }, { "a.txt" + F + b64("x"), "987654", "Document Category Not Found" } }) {
			try {
				WDTCR.toEcologyDocument(c[0], c[1]);
				fail(c[2]);
			} catch (RequestByXMLException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(c[2]));
			}
		}
	}
}
