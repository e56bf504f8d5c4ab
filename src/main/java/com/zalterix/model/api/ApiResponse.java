/*
 * Every API answer type extends this with its own payload fields.
 */
package com.zalterix.model.api;

/**
 * Fields every API answer may carry.
 */
public class ApiResponse {
    public String message;
    /**
     * When the server answered, ISO 8601.
     */
    public String timestamp;
}
