/*
 * Wraps one registration id, set by constructor or setter and readable through the getter or the
 * public field.
 */
package com.elleno.model;

public class Registration extends Model {

	public String registrationId;
	
	public Registration(){
		
	}

	public Registration(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
	
	
	
}
