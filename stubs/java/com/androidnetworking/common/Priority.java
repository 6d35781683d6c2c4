// Stand-in for the Fast Android Networking library's Priority: the priority of a request.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
