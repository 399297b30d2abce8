package com.elleno.model;

/**
 * Answer of the location check. Only its arrival matters; no member is read.
 */
public class Validation extends Model {
}
