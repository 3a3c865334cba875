/*
 * Wraps HTTP calls to a REST API rooted at the server root plus "sina/2/", using one shared
 * WeiboHttpClient and an access token. Each protected get, post, delete and postMultiPart overload
 * takes a path relative to getBaseURL, prefixes it and hands it to the client. The typed overloads
 * then read the Response body as text and bind it with Jackson's ObjectMapper to a Class or
 * TypeReference. The token is pushed into the client when it is set, so it lands in whichever
 * client getClient returns at that moment.
 */
package com.lanrarex.sinaweibo;

import android.text.TextUtils;

import com.lanrarex.android.util.ObjectMappers;
import com.lanrarex.error.ErrorCode21332Exception;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.http.ImageItem;
import com.lanrarex.sinaweibo.http.PostParameter;
import com.lanrarex.sinaweibo.http.Response;
import com.lanrarex.sinaweibo.http.WeiboHttpClient;
import com.lanrarex.sinaweibo.http.oauth.AccessToken;
import com.lanrarex.sinaweibo.util.URLEncodeUtils;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class WeiboClient {

	/**
	 * Shared mapper from ObjectMappers; setMapper can swap it, and both parseResponse methods read
	 * it through getMapper.
	 */
	private ObjectMapper mapper = ObjectMappers.getObjectMapper();

	/**
	 * Created by getClient on first use, whether that is the first request or the first token
	 * assignment.
	 */
	private WeiboHttpClient client;

	/**
	 * Read only by getAccessToken; the requests made here never read this field and rely on the
	 * copy handed to the client.
	 */
	private String accessToken;

	public WeiboClient() {
		super();
	}

	/**
	 * Rejects a null or empty token string with ErrorCode21332Exception, exactly as the String
	 * constructor does.
	 */
	public WeiboClient(AccessToken accessToken) throws ErrorCode21332Exception {
		super();
		setAccessToken(accessToken);
	}

	public WeiboClient(String accessToken) throws ErrorCode21332Exception {
		super();
		setAccessToken(accessToken);
	}

	/**
	 * Only replaces the field and does not pass an earlier token to the new client, so call this
	 * before setAccessToken when both are needed.
	 */
	public void setClient(WeiboHttpClient client) {
		if (client == null) {
			throw new IllegalArgumentException(
					"we can't accept empty http client!");
		}

		this.client = client;
	}

	public WeiboHttpClient getClient() {
		if (client == null) {
			client = new WeiboHttpClient();
		}
		return client;
	}

	/**
	 * TextUtils.isEmpty rejects both null and "", while " " passes; the token is then stored and
	 * given to the client, which is created here if none exists yet.
	 */
	public void setAccessToken(String accessToken)
			throws ErrorCode21332Exception {
		if (TextUtils.isEmpty(accessToken)) {
			throw new ErrorCode21332Exception();
		}
		this.accessToken = accessToken;
		this.getClient().setToken(accessToken);
	}

	/**
	 * Delegates with the token's string, so the same emptiness rule applies.
	 */
	public void setAccessToken(AccessToken accessToken)
			throws ErrorCode21332Exception {
		setAccessToken(accessToken.getToken());
	}

	public String getAccessToken() {
		return accessToken;
	}

	protected void setMapper(ObjectMapper mapper) {
		this.mapper = mapper;
	}

	protected ObjectMapper getMapper() {
		return this.mapper;
	}

	private static final String OAUTH2_BASE_URL = "sina/2/";

	/**
	 * The uri is appended with no separator handling, so "a/b.json" becomes the server root
	 * followed by "sina/2/a/b.json".
	 */
	protected String getBaseURL() {
		return WeiboHttpClient.getServerRoot() + OAUTH2_BASE_URL;
	}

	/**
	 * A null parameter array means no parameters are passed to the client.
	 */
	protected Response get(String uri) throws FoxflyException {
		return this.getClient().get(getBaseURL() + uri, null);
	}

	protected Response get(String uri, PostParameter[] postParams)
			throws FoxflyException {

		return this.getClient().get(getBaseURL() + uri, postParams);
	}

	protected Response get(String uri, PostParameter[] postParams,
			boolean authenticated) throws FoxflyException {
		return this.getClient().get(getBaseURL() + uri, postParams,
				authenticated);
	}

	protected Response post(String uri, PostParameter[] postParams)
			throws FoxflyException {
		return this.getClient().post(getBaseURL() + uri, postParams);

	}

	protected Response post(String uri, PostParameter[] postParams,
			boolean authenticated) throws FoxflyException {
		return this.getClient().post(getBaseURL() + uri, postParams,
				authenticated);

	}

	protected Response post(String uri) throws FoxflyException {
		return this.getClient().post(getBaseURL() + uri, null);
	}

	/**
	 * Single-parameter overloads, here and for delete and get, wrap the value in a one-element
	 * array; a null argument gives {null}, not a null array.
	 */
	protected Response post(String uri, PostParameter postParams)
			throws FoxflyException {
		return this.getClient().post(getBaseURL() + uri,
				new PostParameter[] { postParams });
	}

	protected Response delete(String uri, PostParameter[] postParams)
			throws FoxflyException {
		return this.getClient().delete(getBaseURL() + uri, postParams);
	}

	protected Response delete(String uri) throws FoxflyException {
		return this.getClient().delete(getBaseURL() + uri, null);
	}

	protected Response delete(String uri, PostParameter postParams)
			throws FoxflyException {
		return this.getClient().delete(getBaseURL() + uri,
				new PostParameter[] { postParams });
	}

	protected Response get(String uri, PostParameter postParams)
			throws FoxflyException {
		return this.getClient().get(getBaseURL() + uri,
				new PostParameter[] { postParams });
	}

	/**
	 * The cast picks the array overload; a bare null would match both the PostParameter and the
	 * PostParameter[] forms and fail to compile.
	 */
	protected <T> T get(String uri, Class<T> clazz) throws FoxflyException {
		return get(uri, (PostParameter[]) null, clazz);
	}

	protected <T> T get(String uri, PostParameter postParams, Class<T> clazz)
			throws FoxflyException {
		return get(uri, new PostParameter[] { postParams }, clazz);
	}

	/**
	 * Sends the request first, then parses the whole body into clazz.
	 */
	protected <T> T get(String uri, PostParameter[] postParams, Class<T> clazz)
			throws FoxflyException {
		Response response = this.get(uri, postParams);
		return parseResponse(response, clazz);
	}

	protected <T> T get(String uri, PostParameter[] postParams, Class<T> clazz,
			boolean authenticated) throws FoxflyException {
		Response response = this.get(uri, postParams, authenticated);
		return parseResponse(response, clazz);
	}

	protected <T> T get(String uri, TypeReference<T> typeRef)
			throws FoxflyException {
		return get(uri, (PostParameter[]) null, typeRef);
	}

	protected <T> T get(String uri, PostParameter postParams,
			TypeReference<T> typeRef) throws FoxflyException {
		return get(uri, new PostParameter[] { postParams }, typeRef);
	}

	/**
	 * TypeReference carries generic types such as a List of a model class, which a plain Class
	 * cannot express.
	 */
	protected <T> T get(String uri, PostParameter[] postParams,
			TypeReference<T> typeRef) throws FoxflyException {
		Response response = this.get(uri, postParams);
		return parseResponse(response, typeRef);
	}

	protected <T> T post(String uri, Class<T> clazz) throws FoxflyException {
		return post(uri, (PostParameter[]) null, clazz);
	}

	protected <T> T post(String uri, PostParameter postParams, Class<T> clazz)
			throws FoxflyException {
		return post(uri, new PostParameter[] { postParams }, clazz);
	}

	protected <T> T post(String uri, PostParameter[] postParams, Class<T> clazz)
			throws FoxflyException {
		Response response = this.post(uri, postParams);
		return parseResponse(response, clazz);
	}

	protected <T> T post(String uri, PostParameter[] postParams,
			Class<T> clazz, boolean authenticated) throws FoxflyException {
		Response response = this.post(uri, postParams, authenticated);
		return parseResponse(response, clazz);
	}

	protected <T> T post(String uri, TypeReference<T> typeRef)
			throws FoxflyException {
		return post(uri, (PostParameter[]) null, typeRef);
	}

	protected <T> T post(String uri, PostParameter postParams,
			TypeReference<T> typeRef) throws FoxflyException {
		return post(uri, new PostParameter[] { postParams }, typeRef);
	}

	protected <T> T post(String uri, PostParameter[] postParams,
			TypeReference<T> typeRef) throws FoxflyException {
		Response response = this.post(uri, postParams);
		return parseResponse(response, typeRef);
	}

	/**
	 * Uploads one ImageItem with the parameters and parses the reply like the typed post
	 * overloads.
	 */
	protected <T> T postMultiPart(String uri, PostParameter[] postParams,
			ImageItem item, Class<T> clazz, boolean authenticated)
			throws FoxflyException {
		Response response = this.postMultiPart(uri, postParams, item,
				authenticated);
		return parseResponse(response, clazz);
	}

	/**
	 * Reads the body through asString, which caches it and has already resolved numeric character
	 * references, so Jackson sees unescaped text; any failure, mapping errors included, becomes a
	 * FoxflyException.
	 */
	private <T> T parseResponse(Response response, Class<T> clazz)
			throws FoxflyException {
		try {
			String content = response.asString();

			return getMapper().readValue(content, clazz);
		} catch (Exception e) {
			throw new FoxflyException(e);
		}
	}

	/**
	 * Only IOException is wrapped here; Jackson's mapping exceptions extend it and are covered,
	 * while runtime exceptions pass through unchanged.
	 */
	private <T> T parseResponse(Response response, TypeReference<T> typeRef)
			throws FoxflyException {
		try {
			String content = response.asString();

			return getMapper().readValue(content, typeRef);
		} catch (IOException e) {
			throw new FoxflyException(e);
		}
	}

	protected Response postMultiPart(String uri, PostParameter[] postParams,
			ImageItem item, boolean authenticated) throws FoxflyException {
		return this.getClient().multPartURL(getBaseURL() + uri, postParams,
				item, authenticated);
	}

	protected String extractResponseBody(Response response)
			throws FoxflyException {
		if (response == null) {
			throw new IllegalArgumentException(
					"the response object must not be null!");
		}

		return response.asString();
	}

	/**
	 * Null, empty and whitespace-only input is rejected; input that URLEncodeUtils reports as
	 * already encoded is returned as is, so it is not encoded twice.
	 */
	protected String encodeURL(String pureURL) {
		if (pureURL == null || "".equals(pureURL.trim())) {
			throw new IllegalArgumentException(
					"param to be url encoded must not be empty!");
		}

		return (!URLEncodeUtils.isURLEncoded(pureURL)) ? URLEncodeUtils
				.encodeURL(pureURL) : pureURL;
	}
}
