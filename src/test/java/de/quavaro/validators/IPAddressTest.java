/*
 * Tests the IPv4 and IPv6 literal checks of IPAddress and its private-range check.
 */
package de.quavaro.validators;

import static org.junit.Assert.*;

import org.junit.Test;

public class IPAddressTest {

	@Test
	public void literalsAndPrivateRanges() {
		assertTrue(IPAddress.isIPv4("192.0.2.255"));
		assertFalse(IPAddress.isIPv4("192.0.2.256"));
		// Full, compressed, loopback, trailing :: and IPv4-suffixed forms are accepted, as is ::
		// between groups.
		for (String v6 : new String[] { "2001:db8:0:0:0:0:0:1", "2001:db8::1", "::1", "fe80::", "::ffff:192.0.2.1", "1:2:3:4:5::6:7" }) {
			assertTrue(v6, IPAddress.isIPv6(v6));
		}
		// Rejected: a triple colon, :: when eight groups are already present, and IPv4 before ::.
		for (String bad : new String[] { "2001:db8:::1", "1:2:3:4:5:6:7::8", "192.0.2.1::1" }) {
			assertFalse(bad, IPAddress.isIPv6(bad));
		}
		assertFalse(IPAddress.isIP("www.example.de"));

		// Private: 10.x, 172.16 through 172.31, 192.168.x and fc00::/7 in either case, while
		// 172.32, 192.0.2, link-local and host names are not.
		for (String local : new String[] { "10.1.2.3", "172.16.0.1", "172.31.255.255", "192.168.1.1", "fc00::1", "FD12:3456::1" }) {
			assertTrue(local, IPAddress.isLocalIP(local));
		}
		for (String global : new String[] { "172.32.0.1", "192.0.2.1", "fe80::1", "localhost" }) {
			assertFalse(global, IPAddress.isLocalIP(global));
		}
	}
}
