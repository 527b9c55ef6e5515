// Stand-in for Fast Android Networking's ANError (see AndroidNetworking): a request that failed.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }
}
