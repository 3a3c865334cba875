/*
 * Builds commons-httpclient GET, POST, DELETE and multipart POST requests, and sends each of them
 * through execute. execute adds the token header when asked, runs the request, wraps the body,
 * status and headers in a Response, and always releases the connection. The token set by setToken
 * applies to every later request on the instance; until it is set, requests go out without the
 * header even when marked authenticated. get and post are authenticated by default, and delete
 * always is.
 */
package com.lanrarex.sinaweibo.http;

import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.ObjectMappers;
import com.lanrarex.error.ErrorCode21332Exception;
import com.lanrarex.error.FoxflyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.codehaus.jackson.JsonNode;

/**
 * Sends the social networks' API requests. An authenticated request carries the token in the
 * Authorization header; a reply other than 200 becomes an exception, error_code 21332 (token
 * invalid or expired) an ErrorCode21332Exception.
 */
public class WeiboHttpClient {

	/**
	 * One HttpClient is shared by every request made through this instance.
	 */
	private HttpClient client = new HttpClient();

	private String token;

	/**
	 * The networks' APIs are reached through the server the API setting names: a domain that
	 * already starts with http:// or https:// is used as it is, otherwise https:// goes before it.
	 */
	public static String getServerRoot() {
		String domain = ApplicationUtil.getDomain();
		return (domain.matches("https?://.*") ? domain : "https://" + domain) + "/";
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Response get(String url, PostParameter[] params) throws FoxflyException {
		return get(url, params, true);
	}

	public Response get(String url, PostParameter[] params, boolean authenticated)
			throws FoxflyException {
		GetMethod method = new GetMethod(url);
		if (params != null) {
			// Parameters go in the query string here; post puts them in the form body instead.
			method.setQueryString(params);
		}
		return execute(method, authenticated);
	}

	public Response post(String url, PostParameter[] params) throws FoxflyException {
		return post(url, params, true);
	}

	public Response post(String url, PostParameter[] params, boolean authenticated)
			throws FoxflyException {
		PostMethod method = new PostMethod(url);
		// Form values such as non-ASCII status text are encoded as UTF-8 rather than in the
		// library's default charset.
		method.getParams().setContentCharset("UTF-8");
		if (params != null) {
			method.setRequestBody(params);
		}
		return execute(method, authenticated);
	}

	public Response delete(String url, PostParameter[] params) throws FoxflyException {
		DeleteMethod method = new DeleteMethod(url);
		if (params != null) {
			method.setQueryString(params);
		}
		return execute(method, true);
	}

	public Response multPartURL(String url, PostParameter[] params, ImageItem item,
			boolean authenticated) throws FoxflyException {
		PostMethod method = new PostMethod(url);
		List<Part> parts = new ArrayList<Part>();
		if (params != null) {
			for (PostParameter param : params) {
				// Each text parameter becomes a UTF-8 part placed ahead of the picture part.
				parts.add(new StringPart(param.getName(), param.getValue(), "UTF-8"));
			}
		}
		// The item's name serves as the field name and, with .jpg appended, as the file name, and
		// the type is always image/jpeg; item must not be null, or getName throws.
		parts.add(new FilePart(item.getName(), new ByteArrayPartSource(item.getName()
				+ ".jpg", item.getContent()), "image/jpeg", null));
		method.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[0]), method
				.getParams()));
		return execute(method, authenticated);
	}

	private Response execute(HttpMethod method, boolean authenticated) throws FoxflyException {
		// A null token skips the header silently instead of failing.
		if (authenticated && token != null) {
			method.setRequestHeader("Authorization", "OAuth2 " + token);
		}
		try {
			int statusCode = client.executeMethod(method);
			// The body is read before the status check because the error text of a failed reply
			// comes from this body.
			Response response = new Response(method.getResponseBody());
			response.setStatusCode(statusCode);
			response.setResponseHeaders(method.getResponseHeaders());
			if (statusCode != 200) {
				// A non-200 body is parsed as JSON. error gives the message, and error_code picks
				// the exception: 21332 raises ErrorCode21332Exception, and any other code raises
				// FoxflyException. A missing error_code reads as 0 through path, and a missing
				// error gives a null message.
				JsonNode error = ObjectMappers.getObjectMapper().readTree(response.asString());
				String message = error.path("error").getTextValue();
				if (error.path("error_code").getIntValue() == 21332) {
					throw new ErrorCode21332Exception(message);
				}
				throw new FoxflyException(message);
			}
			return response;
		} catch (IOException e) {
			// IO failures are wrapped in FoxflyException, and so is an error body that is not
			// JSON, because the mapper's parse exception is an IOException.
			throw new FoxflyException(e);
		} finally {
			// This runs on every path, including the throwing ones; the body is already copied
			// into the Response, so releasing here loses nothing.
			method.releaseConnection();
		}
	}
}
