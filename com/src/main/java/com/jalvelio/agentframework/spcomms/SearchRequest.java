/*
 * Request carrying a query string and a password requestor; getRequestGroupID always reports
 * SEARCH_REQUEST (6).
 */
package com.jalvelio.agentframework.spcomms;

public class SearchRequest extends LbpRequest {
    private String queryString;
    
    public SearchRequest(String queryString,PasswordRequestor requestor) {
        super(requestor);
        this.queryString = queryString;
    }
    
    public String getQueryString() {
        return queryString;
    }
    
    public int getRequestGroupID() {
        return SEARCH_REQUEST;
    }

}
