// Stand-in for Fast Android Networking's Priority (see AndroidNetworking); the stand-in runs every
// request at once, so the priority is only recorded.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
