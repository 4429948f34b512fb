/*
 * Tests Security's two helpers. The root bundle must hold every issuer the default trust manager
 * accepts, in the same order, each as a PEM block followed by a blank line. The device id is built
 * from a secure setting, the separator 16, the serial and an optional salt.
 */
package com.dravaren.sparkpromo.kernel;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest
{
	@Test
	public void bundleHoldsEveryTrustedRootAsPemAndBlankLine() throws Exception
	{
		TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trust store.
		f.init((KeyStore)null);
		Object[] roots = ((X509TrustManager)f.getTrustManagers()[0]).getAcceptedIssuers();
		String bundle = Security.getRootCertificatesBundle();
		// Limit -1 keeps the trailing empty piece, so N blocks that each end in the END line and a
		// blank line split into N + 1 pieces, the last one empty.
		String[] blocks = bundle.split("-----END CERTIFICATE-----\n\n", -1);
		assertEquals(roots.length + 1, blocks.length);
		assertEquals("", blocks[roots.length]);
		assertTrue(blocks[0].startsWith("-----BEGIN CERTIFICATE-----\n"));
		// Parsing the bundle back must yield the same certificates in the same order.
		assertArrayEquals(roots, new ArrayList<>(CertificateFactory.getInstance("X.509")
				.generateCertificates(new ByteArrayInputStream(bundle.getBytes()))).toArray());
	}

	// The hash algorithm's name (1300) and the id key (1295) are placeholders: no algorithm has
	// that name, so the id comes back unhashed: android id, separator 16, serial, salt.
	@Test
	public void deviceIdWithAndWithoutSalt()
	{
		Context c = RuntimeEnvironment.getApplication();
		// Storing "id" under "1295" makes "id" the first part of the result.
		Settings.Secure.putString(c.getContentResolver(), "1295", "id");
		assertEquals("id16" + Build.SERIAL, Security.getUniqueDeviceId(c));
		assertEquals("id16" + Build.SERIAL + "salt", Security.getUniqueDeviceId(c, "salt"));
	}
}
