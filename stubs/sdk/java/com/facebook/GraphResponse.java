/*
 * Stand-in for the Facebook SDK: the response to a Graph request.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
