/*
 * Holds a role string that toString returns unchanged.
 */
package de.quavaro.datatypes;

public class Role {
	final private String roleString;
	
	public Role(String roleString){
		this.roleString = roleString;
	}
	
	public String toString(){
		return roleString;
	}
}
