/*
 * Declares an HTTP client contract of GET, POST and HTTPS POST calls that send name-value pairs,
 * multipart entities, string entities or a file to a server URL. Each call returns an untyped
 * result, and overloads taking a Jackson TypeReference name the type the result should be read as.
 * Every method reports failure through FoxflyException.
 */
package com.lanrarex.http;

import com.lanrarex.error.FoxflyException;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.codehaus.jackson.type.TypeReference;

public interface JacksonPlainHttpManager {

    String LOG_TAG = "http";

    int TIMEOUT_SHORT = 10000;
    int TIMEOUT_LONG = 30000;

    Object httpGet(String serverUrl, List<? extends NameValuePair> nvps) throws FoxflyException;

    Object httpPost(String serverUrl, List<? extends NameValuePair> nvps) throws FoxflyException;

    Object httpsPost(String serverUrl, List<? extends NameValuePair> nvps) throws FoxflyException;

    /**
     * A TypeReference names the type the result is read as; the overloads without one leave the
     * result's form to the implementation.
     */
    Object httpGet(String serverUrl, List<? extends NameValuePair> nvps, TypeReference<?> classType) throws FoxflyException;

    Object httpPost(String serverUrl, List<? extends NameValuePair> nvps,TypeReference<?> classType) throws FoxflyException;

    Object httpsPost(String serverUrl,MultipartEntity mPart,TypeReference<?> classType) throws FoxflyException;

    Object httpPostMultiPart(String serverUrl, MultipartEntity mPart) throws FoxflyException;

    Object httpsPostMultiPart(String serverUrl, MultipartEntity mPart) throws FoxflyException;

    Object httpPostMultiPart(String serverUrl, StringEntity string) throws FoxflyException;

    Object httpPostMultiPart(String serverUrl, StringEntity string, TypeReference<?> classType) throws FoxflyException;

    Object httpPostMultiPart(String serverUrl, MultipartEntity multiPart, TypeReference<?> classType) throws FoxflyException;

    /**
     * Takes the contacts as a File rather than an entity, so building the request body is left to
     * the implementer.
     */
    Object UploadContacts(String serverUrl, File FileContact,TypeReference<?> classType)  throws FoxflyException;

}
