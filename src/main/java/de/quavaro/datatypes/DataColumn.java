/*
 * Converts a text record made of a key=value header block, a body and an optional PKCS7 signature
 * block to and from a sorted key-value map plus body and signature strings. fromString splits the
 * text into these three parts, and toString writes them back in the same layout. A parsed record
 * can therefore be edited through the typed put and get methods and serialized again. Body values
 * are reached by scanning the body text line by line rather than through the map.
 */
package de.quavaro.datatypes;

import de.quavaro.errors.ProgrammingError;
import de.quavaro.utils.UtilsFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.TreeMap;

/**
 * The class is an implementation of a container for PCAAdmin's data columns that is used to
 * convert them from a String in the special PCAAdmin format to a type-value Pairs in a TreeMap
 * and vice versa.
 * The values for the different data types (string, date, int from the PCAAdmin) are accessible
 * via getters and setters.
 * 
 *
 */
public class DataColumn {
	
	/**
	 * Header entries, kept sorted by key so that toString writes them in alphabetical order.
	 */
	private TreeMap<String, String> values = new TreeMap<String, String>();
	
	private String body, signature;
	
	/** @see Object#toString() */
	public static DataColumn fromString(String input){		
		DataColumn inst = new DataColumn();
		
		StringBuilder bodyBuilder = new StringBuilder();
		StringBuilder signatureBuilder = new StringBuilder();
		
		BufferedReader in = new BufferedReader(new StringReader(input));
		try {
			
			String line = in.readLine();
			// Every header line containing '=' is split at its first '=' and both sides are
			// trimmed. Other lines, such as the BEGIN line, are skipped, and a repeated key keeps
			// its last value.
			while (line!= null && !line.startsWith("-----END HEADER")){
				int eqPos = line.indexOf("=");
				if (eqPos > -1){
					String key = line.substring(0, eqPos).trim();
					
					String value = line.substring(eqPos+1).trim();
					if (value.isEmpty()) value = null;
					
					inst.values.put(key, value);
				}
				line = in.readLine();
			}
			
			
			// This read consumes the line after the END HEADER line, which is where the body
			// starts. If the input has no such line, all of it is read as header and the body ends
			// up empty.
			line = in.readLine();
			// Everything from the first line starting with '-----BEGIN PKCS7' to the end becomes
			// the signature, including that marker line.
			while (line != null && !line.startsWith("-----BEGIN PKCS7")){
				bodyBuilder.append(line);
				bodyBuilder.append("\n");
				line = in.readLine();
			}
			while (line != null){
				signatureBuilder.append(line);
				signatureBuilder.append("\n");
				line = in.readLine();
			}
			inst.body = bodyBuilder.toString().trim();
			if (signatureBuilder.length() == 0){
				inst.signature = null;
			}else{
				inst.signature = signatureBuilder.toString().trim();
			}
				
			
			in.close();
		} catch (IOException ex) {
			throw new ProgrammingError("Der (buffered) Stringreader hat sich verschluckt.", ex);
		}
		return inst;
	}
	
	public DataColumn(){}
	
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }

	public String getBody(){ return body.toString(); }
	public void setBody(String body) { this.body = body.trim(); }
	
	public String getBodyValue(String key) throws IOException{
		BufferedReader lines = new BufferedReader(new StringReader(body));
		String line = lines.readLine();
		while (line != null){
			// Matches a line whose text before "=" is the key, so key "SERIAL" does not hit a
			// line "SERIAL_NO = ..."; the first matching line wins.
			int index = line.indexOf("=");
			if (index > -1 && line.substring(0, index).trim().equals(key)){
				return line.substring(index+1).trim();
			}
			line = lines.readLine();
		}
		return null;
	}
	
	public void setBodyValue(String key, String value) throws IOException{
		String newBody = "";
		BufferedReader lines = new BufferedReader(new StringReader(body));
		String line = lines.readLine();
		// Every line whose key matches is rewritten, not just the first one as in getBodyValue. A
		// missing key leaves the body unchanged apart from trimming.
		while (line != null){
			int index = line.indexOf("=");
			if (index > -1 && line.substring(0, index).trim().equals(key)){
				// Only the value after "=" changes; an empty or null value leaves the key empty.
				line = line.substring(0, index+1) + " " + (value == null ? "" : value);
			}
			newBody += line + "\n";
			line = lines.readLine();
		}
		setBody(newBody);
	}
	
	public String getString(String key){
		return values.get(key);
	}
	
	public String[] getStringArray(String key){
		
		String str = values.get(key);
		
		if (str == null)
			return null;
		
		if (str.isEmpty())
			return null;
		
		// Splits on a comma plus any following spaces, e.g. 'a, b,c' gives [a, b, c]; an empty or
		// missing value gives null rather than an empty array.
		return str.split(", *");
	}
	
	public Date getDate(String key) throws ParseException{
		String value = values.get(key);
		if (value == null || "".equals(value)){
			return null;
		}
		return UtilsFormat.opencaDateToDate(value);
	}
	
	public Integer getInt(String key){
		String value = values.get(key);
		if (value == null || "".equals(value)){
			return null;
		}
		return Integer.parseInt(values.get(key));
	}
	
	public long getLong(String key){
		// Unlike getInt there is no empty check; a missing or empty value makes Long.parseLong
		// throw NumberFormatException.
		return Long.parseLong(values.get(key));
	}
	
	public boolean getBool(String key){
		// The guard is needed because the map uses natural key order, under which
		// TreeMap.get(null) throws NullPointerException. Only the exact value 'on' counts as true.
		if (key == null){
			return false;
		}
		return ("on").equals(values.get(key));
	}
	
	public void put(String key, String value){
		// Removing on null means put never stores a null; null header values come only from
		// fromString.
		if (value != null){
			values.put(key, value);
		} else {
			values.remove(key);
		}
	}
	
	public void put(String key, String[] value){
		if (value == null){
			values.remove(key);
			return;
		}
		StringBuilder out = new StringBuilder();
		// Values are joined with ',' and no space, which getStringArray splits back; an empty
		// array stores an empty string that reads back as null.
		for (int i=0; i < value.length; i++){
			out.append(value[i]);
			if (i < value.length-1){
				out.append(",");
			}
		}
		put(key, out.toString());
	}
	
	public void put(String key, Date date){
		// A null date leaves any existing entry unchanged, unlike a null String, String[] or
		// Integer, which removes it.
		if (date != null){
			put(key, UtilsFormat.dateToOpenCA(date));
		}
	}
	
	public void put(String key, Integer value){
		if (value == null){
			values.remove(key);
			return;
		}
		put(key, value.toString());
	}
	
	public void put(String key, int integer){
		put(key, Integer.toString(integer));
	}
	
	public void put(String key, long longValue){
		put(key, Long.toString(longValue));
	}
	
	public void put(String key, BigInteger bigInt){
		put(key, bigInt.toString());
	}
	
	public void remove(String key){
		values.remove(key);
	}
	
	public boolean containsKey(String key){
		return values.containsKey(key);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		
		out.append("-----BEGIN HEADER-----");
		out.append("\n");
		
		// write other attributes
		for (String key:values.keySet()){
			String value = values.get(key);
			out.append(key);
			out.append(" = ");
			out.append( (value != null) ? value : "");
			out.append("\n");
		}
		
		out.append("-----END HEADER-----");
		// '\r' followed by the next '\n' forms a CRLF, which BufferedReader.readLine treats as a
		// single line end, so fromString reads the body from the following line.
		out.append("\r");
		if (body != null){
		out.append("\n");
			out.append(body);
		}
		if (signature != null){
			// This puts the signature on its own line when the body does not already end with a
			// line break.
			if (body == null || !body.endsWith("\n")){
				out.append("\n");
			}
			out.append(signature);
		}
		return out.toString();
	}
}
