/*
 * Mutable holder for an RA id, certificate serial, notAfter date and DN string, each with a plain
 * getter and setter and no checks.
 */
package de.quavaro.datatypes;

import java.math.BigInteger;
import java.util.Date;

/**
 * Container für extrahierte Zertifikatsinformationen
 *
 */
public class ShortCertInfo {
	/**
	 * This is 0 until setRaID is called.
	 */
	private int raID;
	private BigInteger serial;
	private Date notAfter;
	private String DN;
	
	public int getRaID() {
		return raID;
	}
	public void setRaID(int raID) {
		this.raID = raID;
	}
	public BigInteger getSerial() {
		return serial;
	}
	public void setSerial(BigInteger serial) {
		this.serial = serial;
	}
	public Date getNotAfter() {
		return notAfter;
	}
	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}
	public String getDN() {
		return DN;
	}
	public void setDN(String dN) {
		DN = dN;
	}
}
