package com.ZaltaDex.Space.AppSolution.config;

/**
 * Where the web service answers. Every screen, service and receiver builds its URLs from it.
 */
public class ApiConfig {
    public static String BASE_URL = "http://localhost:8080";
}
