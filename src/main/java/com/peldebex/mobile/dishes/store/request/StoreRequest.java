/*
 * Builds the network request for one page of stores. GetStoreRequest keeps the location string,
 * sort type and page number it is given. Its create method turns them into a URL through Config
 * and into a Volley string request that reports to the listener from useInterfaceListener.
 */
package com.peldebex.mobile.dishes.store.request;

import com.android.volley.Request;
import com.android.volley.core.RequestInterface;
import com.android.volley.request.StringRequest;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.contants.Result;

public class StoreRequest{
    public static class GetStoreRequest extends RequestInterface<String , Result>{
        private String jw;
        private String sorttype;
        private int pageID;
        public GetStoreRequest(String jw , String sorttype , int pageID){
            this.jw = jw;
            this.sorttype = sorttype;
            this.pageID = pageID;
        }
        
        @Override
        public Request<String> create() {
            // The page number is passed as its decimal text, for example 3 becomes "3".
            return new StringRequest(Config.getStoreUrl(jw , sorttype , String.valueOf(pageID)) , useInterfaceListener());
        }
    }
}
