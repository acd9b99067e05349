/*
 * Runs the LoginTest program in a temporary folder against the breeze server on port 8931 and
 * expects exactly one output line. It then builds an XMLApiBean with a wrong password and expects
 * its constructor to throw an IllegalStateException whose message contains no-access.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galvovio.connect.XMLApiBean;

/** LoginTest, the command-line program, against the Adobe Connect server stand-in (stubs/breeze, port 8931). */
public class AdobeConnectIT {

	static final String BREEZE = "http://localhost:8931";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loginTestPrintsQuota() throws Exception {
		assertEquals(Arrays.asList("breeze [false]"),
				PageGrabbersIT.run(tmp.newFolder(), "-Dbreeze.server=" + BREEZE, "com.galvovio.connect.test.LoginTest"));
	}

	@Test
	public void wrongPasswordRefused() {
		try {
			new XMLApiBean(BREEZE, "user@mail.example", "wrong", null);
			fail("logged in with a wrong password");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no-access"));
		}
	}
}
