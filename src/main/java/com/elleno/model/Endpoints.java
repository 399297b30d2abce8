package com.elleno.model;

public class Endpoints {
	
	private String authentication;
	private String content;
	private String user_management;
	
	public String getUser_management() {
		return containsProtocol(user_management);
	}
	
	public void setUser_management(String user_management) {
		this.user_management = user_management;
	}
	
	public String getContent() {
		return containsProtocol(content);
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getAuthentication() {
		return containsProtocol(authentication);
	}
	
	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}
	
	private String containsProtocol(String host) {
		// The scheme test is a substring check, and a null host is returned as null.
		return host != null && !host.contains("https://") && !host.contains("http://") ? ("https://" + host) : host;
	}
}
