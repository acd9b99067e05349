/*
 * A JAX-RS resource that fetches a page feed as JSON from a remote graph API and returns the raw
 * body unchanged. The base URL comes from the GRAPH_API_URL context parameter, with a built-in
 * default when it is unset. A successful response may be cached privately for a day.
 */
package com.galvovio.itherapeutics.web.service;

import com.galvovio.util.SourceStream;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/facebook")
public class SocialService {

	@Context
    private HttpServletRequest request;
	
    
	@GET
	@Path("getposts")
	@Consumes({"application/json"})
	public Response getFacebookResults(){
		
		String result = "";
		CacheControl cc = new CacheControl();
		// 60 * 60 * 24 = 86400 seconds, one day. Private means only the client, not shared caches,
		// may store the response.
		int cacheTime = 60 * 60 * 24;
		cc.setMaxAge(cacheTime);
		cc.setPrivate(true); 
	
		String graphApiUrl = request.getServletContext().getInitParameter("GRAPH_API_URL");
		String url = (graphApiUrl != null ? graphApiUrl : "https://graph.facebook.com") + "/examplepage/feed?limit=20&locale=en_GB&access_token=APP_ID|APP_SECRET&fields=id,from,created_time,message,picture,link,caption,actions,status_type,likes";
		String jsonData = null;
		
		try {
			// Any IOException from the fetch turns into a 503 response with no body.
			byte[] streamData = SourceStream.getSourceStream(url, 20000);
			// The bytes are decoded with the platform default charset.
			jsonData = new String(streamData);
			result = jsonData;
		} catch (IOException e) {
			e.printStackTrace();
			return Response.status(Response.Status.SERVICE_UNAVAILABLE).build();
		}
		
		Response.ResponseBuilder builder = Response.ok(result);
        builder.cacheControl(cc);

		return builder.build();
		
	}
	
}
