/*
 * Error payload with a factory that turns a Retrofit failure into one; network separates
 * connectivity failures from server replies.
 */
package com.elleno.model;

import retrofit.RetrofitError;

public class Error extends Model {
	
	public String error;
	public String description;
	public boolean network;
	
	public String getError() {
		return error;
	}
	
	public void setError(String error) {
		this.error = error;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public static Error getErrorFromRetrofit(RetrofitError err) {
		Error error = null;

		if (err.isNetworkError()) {
			error = new Error();
			error.network = true;
			error.description = "No stable internet connection";
		}
		else if (err.getResponse() != null) {
			// Statuses 404, 500 and 503 get fixed texts whatever the body holds.
			if (err.getResponse().getStatus() == 404) {
				error = new Error();
				error.error = "NGSN unreachable";
				error.description = "NGSN is unreachable at the moment, please check back in a few minutes ";
				error.network = false;
			} else if (err.getResponse().getStatus() == 500 || err.getResponse().getStatus() == 503) {
				error = new Error();
				error.error = "NGSN unreachable - Internal server error";
				error.description = "NGSN is unreachable at the moment, please check back in a few minutes ";
				error.network = false;
			} else {
				// Any other status is parsed from the response body, which may give null; a
				// failure that is neither a network error nor carries a response also returns
				// null.
				error = (Error) err.getBodyAs(Error.class);
				if (error != null)
					error.network = false;
			}
		}
			
		return error;
	}
}
