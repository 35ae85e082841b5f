/*
 * Exchanges a server auth code for OAuth tokens and returns a Google People API client that is
 * authorized with them. setUp builds one HTTP transport and one JSON factory, posts the code to
 * the token endpoint named in resources, loads the reply into a credential built with the same
 * client id and secret, and passes that credential to the People builder. The exchange is a
 * blocking network call and an IOException from it propagates to the caller.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.People;

import java.io.IOException;

public class PeopleHelper {
    public static People setUp(Context mContext, String authCode) throws IOException {

        HttpTransport httpTransport = new NetHttpTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The out-of-band redirect URI has to match the one used when the auth code was issued,
        // otherwise the token endpoint rejects the exchange.
        GoogleAuthorizationCodeTokenRequest request = new GoogleAuthorizationCodeTokenRequest(httpTransport,
                jsonFactory,
                mContext.getString(R.string.google_webClientServer_id),
                mContext.getString(R.string.googleSecretKey),
                authCode, "urn:ietf:wg:oauth:2.0:oob");
        request.setTokenServerUrl(new GenericUrl(mContext.getString(R.string.google_token_url)));

        // Make the request.
        GoogleTokenResponse response = request.execute();
        // The client id and secret are set on the credential as well so that it can use the
        // refresh token from the response to renew the access token.
        GoogleCredential credential = new GoogleCredential.Builder().setClientSecrets(mContext.getString(R.string.google_webClientServer_id),
                mContext.getString(R.string.googleSecretKey)).setTransport(httpTransport).setJsonFactory(jsonFactory).build();
        credential.setFromTokenResponse(response);
        // The root URL from resources replaces the library's default endpoint for every People
        // request.
        return new People.Builder(httpTransport, jsonFactory, credential).setApplicationName("Nortetix")
                .setRootUrl(mContext.getString(R.string.google_people_api_url)).build();
    }
}
