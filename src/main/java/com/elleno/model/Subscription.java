/*
 * Holds one subscription: product, paid-from and paid-till values kept as plain strings, and a
 * subscription type id. Every field except the type id is also public, so it can be read or
 * changed without the accessors.
 */
package com.elleno.model;

public class Subscription extends Model {

	public String product;
	public String paidFrom;
	public String paidTill;
	private String subscriptionTypeId;
	
	public Subscription(){
		
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getPaidFrom() {
		return paidFrom;
	}

	public void setPaidFrom(String paidFrom) {
		this.paidFrom = paidFrom;
	}

	public String getPaidTill() {
		return paidTill;
	}

	public void setPaidTill(String paidTill) {
		this.paidTill = paidTill;
	}

	public String getSubscriptionTypeId() {
		return subscriptionTypeId;
	}

	public void setSubscriptionTypeId(String subscriptionTypeId) {
		this.subscriptionTypeId = subscriptionTypeId;
	}

	
}
