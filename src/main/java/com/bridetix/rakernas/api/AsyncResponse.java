/*
 * Callback through which an HTTP task reports its start, its result or a failure.
 */
package com.bridetix.rakernas.api;

public interface AsyncResponse {

        //Methods Definition
        void processFinish(String status, String output);
        void processFailure(String message);
        void processStart(String message);
}
