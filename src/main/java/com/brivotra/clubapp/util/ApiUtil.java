package com.brivotra.clubapp.util;

/**
 * The club API's addresses. They are all built on BASE_URL, the one setting that says where the API
 * runs: the system property "clubapp.api", or else the stand-in server on this machine.
 */
public class ApiUtil {

    public static final String BASE_URL = System.getProperty("clubapp.api", "http://127.0.0.1:8080/api/");

    public static final String BASE_LOGIN = BASE_URL + "login";
    public static final String BASE_ADDITIONAL_DETAILS = BASE_URL + "additional-details";
    public static final String BASE_USER_PROFILE = BASE_URL + "profile";
    public static final String BASE_GET_MODULES = BASE_URL + "modules";
    public static final String BASE_UPDATE_DEVICE = BASE_URL + "device";
    public static final String BASE_GET_ADS = BASE_URL + "ads";
}
