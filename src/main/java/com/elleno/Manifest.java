/*
 * Holds one custom permission name as a constant in a nested class named permission.
 */
package com.elleno;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.elleno.gcm.permission.C2D_MESSAGE";
	}
}
