/*
 * Checks strings for IPv4 or IPv6 address syntax using precompiled regular expressions. It also
 * tells whether a syntactically valid address falls in a private IPv4 range or the fc00::/7 IPv6
 * block. isLocalIP validates the address with the full pattern first and only then applies a short
 * prefix pattern, so the prefix patterns never see malformed input. All methods are static and
 * share the pattern constants.
 */
package de.quavaro.validators;

import java.util.regex.Pattern;

public class IPAddress
{
	/**
	 * Each octet accepts 0 to 255, leading zeros included. "256" fails: 25[0-5] and 2[0-4]\d
	 * reject the 6, and [01]?\d?\d consumes only "25". "010" passes.
	 */
	private static final String       IPv4_STRING    = "((25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)";
	private static final Pattern      IPv4_REGEXP    = Pattern.compile("^"+IPv4_STRING+"$");
	// private IPv4 ranges: 10/8, 192.168/16, 172.16/12
	private static final Pattern      IPv4_REGEXP_LOCAL	= Pattern.compile("^(10|192\\.168|172\\.(1[6-9]|2\\d|3[01]))\\..+");

	/**
	 * One IPv6 group of one to four hex digits, in either case.
	 */
	private static final String       H              = "[0-9a-fA-F]{1,4}";
	/**
	 * Covers the last 32 bits of an address: one or two groups, or a dotted IPv4 address.
	 */
	private static final String       H4             = String.format("(%s(:%s)?|%s)", H, H, IPv4_STRING);
	// alternatives for full, "::"-compressed and IPv4-embedded notations
	private static final Pattern      IPv6_REGEXP    = Pattern.compile(String.format(
			                                                      "^(%s:){6}(%s:%s|%s)|" +
			                                                      "::(%s:){0,5}%s|" +
			                                                      "%s::(%s:){0,4}%s|" +
			                                                      "%s(:%s){0,1}::(%s:){0,3}%s|" +
			                                                      "%s(:%s){0,2}::(%s:){0,2}%s|" +
			                                                      "%s(:%s){0,3}::(%s:){0,1}%s|" +
			                                                      "%s(:%s){0,4}::%s|" +
			                                                      "%s(:%s){0,5}::%s|" +
			                                                      "%s(:%s){0,6}::$"   ,
			                                                      H, H, H, IPv4_STRING,
			                                                      H, H4,
			                                                      H, H, H4,
			                                                      H, H, H, H4,
			                                                      H, H, H, H4,
			                                                      H, H, H, H4,
			                                                      H, H, H4,
			                                                      H, H, H, H, H
			                                                      )
			                                                      );
	// unique local IPv6 addresses (fc00::/7)
	private static final Pattern      IPv6_REGEXP_LOCAL	= Pattern.compile("^[fF][dDcC][0-9a-fA-F]{2}:.+");

	/**
	 * IPv4 is tried first; no IPv4 string can match the IPv6 pattern, since every IPv6 alternative
	 * needs a colon.
	 */
	public static boolean isIP(String address)
	{
		return isIPv4(address) || isIPv6(address);
	}

	public static boolean isIPv4(String address)
	{
		return IPv4_REGEXP.matcher(address).matches();
	}

	/**
	 * matches() demands the whole string, so the ^ and $ attached only to the first and last
	 * alternatives still cannot let an alternative match a substring. For example, "fe80::1"
	 * matches the third alternative as group "fe80", then "::", then "1" as the final H4. The bare
	 * "::" matches no alternative, because each one needs at least one group.
	 */
	public static boolean isIPv6(String address)
	{
		return IPv6_REGEXP.matcher(address).matches();
	}

	public static boolean isLocalIP(String address)
	{
		if (isIPv4(address))
			return IPv4_REGEXP_LOCAL.matcher(address).matches();
		else if (isIPv6(address))
			return IPv6_REGEXP_LOCAL.matcher(address).matches();
		// Any string that is neither kind of address, such as "10.999", ends here even if its
		// prefix looks private.
		return false;
	}
}
